/*
 * One tweet-like timeline record, filled field by field from parsed XML and then prepared for
 * display. setEntitiesHashTags derives four boolean flags from the hashtag text, setCreate_date
 * parses the timestamp into mDate, and setShowText turns the screen name and one URL into HTML
 * links and builds short and long "time ago" labels. setShowText reads mDate, text and
 * entities_urls, so those setters must run first, while pText and pUser_screen_name keep plain
 * copies of the text and name. Records sort newest first by mDate.
 */
package nation.android.supernews.xml;

import java.util.Date;

import nation.android.supernews.utils.Utils;

public class NationTweetTimeLineData implements Comparable<NationTweetTimeLineData>{
	private String timeline_id;
	private String id;
	private String text;
	private String pText;
	private String source;
	private String created_at;
	private String user_profile_image_url;
	private String user_screen_name;
	private String pUser_screen_name;
	private String user_id;
	private String entities_urls;
	private String entities_user_mentions;
	private String entitiesHashTags;
	private String create_date;
	private String comment_count;
	/**
	 * Both labels start empty because setShowText appends to them rather than assigning them.
	 */
	private String time_ago = "";
	private String time_ago_long = "";
	private String userUrl;
	private boolean nsn = false;
	private boolean audio = false;
	private boolean video = false;
	private boolean photo = false;
	
	private Date mDate;
	
	private static final String NSN = "nsn";
	private static final String AUDIO = "audio";
	private static final String VIDEO = "video";
	private static final String PHOTO = "photo";
	
	
	public String getEntitiesHashTags() {
		return entitiesHashTags;
	}
	public void setEntitiesHashTags(String entitiesHashTags) {
		this.entitiesHashTags = entitiesHashTags;
		// The -1 limit keeps trailing empty parts, so any occurrence yields at least two parts:
		// "Photo,News" lowercases to "photo,news", and splitting on "photo" gives ["", ",news"],
		// length 2. Matching is by substring, so a tag such as "nsnsports" also sets nsn.
		String[] nsnHT = this.entitiesHashTags.toLowerCase().split(NSN, -1);
		String[] audioHt = this.entitiesHashTags.toLowerCase().split(AUDIO, -1);
		String[] videoHt = this.entitiesHashTags.toLowerCase().split(VIDEO, -1);
		String[] photoHT = this.entitiesHashTags.toLowerCase().split(PHOTO, -1);
		
		// Flags are only ever set to true here and never cleared, so a later call can add flags
		// but not remove them.
		if(nsnHT.length > 1){
			nsn = true;
		}
		if(audioHt.length > 1){
			audio = true;
		}
		if(videoHt.length > 1){
			video = true;
		}
		if(photoHT.length > 1){
			photo = true;
		}
	}
	public boolean isNsn() {
		return nsn;
	}
	public void setNsn(boolean nsn) {
		this.nsn = nsn;
	}
	public boolean isAudio() {
		return audio;
	}
	public void setAudio(boolean audio) {
		this.audio = audio;
	}
	public boolean isVideo() {
		return video;
	}
	public void setVideo(boolean video) {
		this.video = video;
	}
	public boolean isPhoto() {
		return photo;
	}
	public void setPhoto(boolean photo) {
		this.photo = photo;
	}
	public String getUserUrl() {
		return userUrl;
	}
	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	/**
	 * Each call wraps the name again and appends to the time labels again, so it gives the
	 * intended result only once per record. The handler calls it when the record's closing tag
	 * arrives.
	 */
	public void setShowText() {
		user_screen_name = "<a href=\"http://twitter.com/" + user_screen_name
				+ "\"><b>" + user_screen_name + "</b></a>";
		
		text = text.replaceAll("\n\t\t\t", " ");
		// pText keeps the text as it is before the link markup below is added.
		pText = text;
		
		String[] urls = this.entities_urls.split(",");
		if (urls.length > 1) {
			String aUrls = "<a href=\"" + urls[1] + "\" >" + urls[1]
					+ "</a>";
			text = text.replace(urls[1], aUrls);
		}
		
		// Index 0 is labelled days, index 1 hours and index 2 minutes. Each nonzero part is
		// appended in that order, so {1, 2, 0} gives "1d2hr" and "1 days 2 hours ".
		int[] diffTime = Utils.DateDiffFromNow(mDate.getTime());
		if(diffTime[0] > 0){
			time_ago = time_ago +  String.valueOf(diffTime[0]) + "d";
			time_ago_long = time_ago_long +  String.valueOf(diffTime[0]) +" days ";
		}
		if(diffTime[1] > 0){
			time_ago = time_ago +  String.valueOf(diffTime[1]) + "hr";
			time_ago_long = time_ago_long +  String.valueOf(diffTime[1]) +" hours ";
		}
		if(diffTime[2] > 0){
			time_ago = time_ago +  String.valueOf(diffTime[2]) + "m";
			time_ago_long = time_ago_long +  String.valueOf(diffTime[2]) +" minutes ";
		}
		// A difference whose three parts are all zero leaves both labels empty, so they default to
		// one minute.
		if(time_ago.equals("") || time_ago_long.equals("")){
			time_ago = "1m";
			time_ago_long = "1 minutes";
		}
		// For {1, 2, 0} the long label ends as "1 days 2 hours  ago", keeping the trailing space
		// of the last part. The default gives "1 minutes ago".
		time_ago_long = time_ago_long + " ago";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getpText() {
		return pText;
	}
	public String getpUser_screen_name() {
		return pUser_screen_name;
	}
	public String getTime_ago_long() {
		return time_ago_long;
	}
	public String getTime_ago() {
		return time_ago;
	}
	public String getTimeline_id() {
		return timeline_id;
	}
	public void setTimeline_id(String timeline_id) {
		this.timeline_id = timeline_id;
	}
	public String getText() {
		// The text is trimmed on every read, while the stored text, including any link markup,
		// stays untrimmed.
		return text.trim();
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}	
	public String getCreate_date() {
		return create_date;
	}
	/**
	 * Expects "date time" with '-' and ':' separators and at least year-month-day and hour:minute.
	 * Any seconds are ignored. A missing part throws ArrayIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException. Year and month are turned into Date's own (from 1900,
	 * from 0).
	 */
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
		String[] date_time = create_date.split(" ");
		String[] cre_date = date_time[0].split("-");
		String[] cre_time = date_time[1].split(":");
		// For "2012-03-05 14:30:15" this builds Date(112, 2, 5, 14, 30) and drops the seconds. The
		// deprecated constructor reads the values in the device's default time zone.
		mDate = new Date(Integer.parseInt(cre_date[0].trim()) - 1900, Integer.parseInt(cre_date[1].trim()) - 1, Integer.parseInt(cre_date[2].trim()), 
				Integer.parseInt(cre_time[0].trim()), Integer.parseInt(cre_time[1].trim()));
	}
	public String getUser_profile_image_url() {
		return user_profile_image_url;
	}
	public void setUser_profile_image_url(String user_profile_image_url) {
		this.user_profile_image_url = user_profile_image_url;
	}
	public String getUser_screen_name() {
		// After setShowText this returns the HTML-wrapped name, while getpUser_screen_name gives
		// the plain one.
		return user_screen_name ;
	}
	public void setUser_screen_name(String user_screen_name) {
		this.user_screen_name = user_screen_name;
		// A plain copy is kept because setShowText later replaces user_screen_name with markup.
		this.pUser_screen_name = user_screen_name;
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getEntities_urls() {
		return entities_urls;
	}
	public void setEntities_urls(String entities_urls) {
		this.entities_urls = entities_urls;
	}
	public String getEntities_user_mentions() {
		return entities_user_mentions;
	}
	public void setEntities_user_mentions(String entities_user_mentions) {
		this.entities_user_mentions = entities_user_mentions;
	}
	
	public Date getmDate() {
		return mDate;
	}
	@Override
	public int compareTo(NationTweetTimeLineData another) {
		if(another == null){
			return 1;
		}
		
		// Returns -1 when this record is later than the other, so the newer record sorts first,
		// and equal dates give 0. Both records need mDate set before comparing.
		return another.mDate.equals(mDate) ? 0 : another.mDate.before(mDate) ? -1 : 1;
	}
}
