/*
 * A SAX handler that turns each nbc-tweet-timeline element into a NationTweetTimeLineData.
 * startDocument creates the result list and text buffer, characters appends every text chunk to
 * the buffer, and endElement copies the buffered text into the field named by the closing tag,
 * matching names case-insensitively, and then empties the buffer. When a record's own closing tag
 * arrives, setShowText runs and the record is added to the list. Every start tag name is also
 * logged in tagList, which no method clears.
 */
package nation.android.supernews.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NationTweetTimeLineHandler extends DefaultHandler{
	 // ===========================================================
	 // Fields
	 // ===========================================================
	 
	 private List<NationTweetTimeLineData> timelines;
	 /**
	  * Collects character data between element ends. SAX may deliver one element's text in several
	  * chunks, so the text has to accumulate.
	  */
	 private StringBuilder builder;
	 /**
	  * Null until the first record begins. After that it keeps pointing at the last record, even
	  * after that record has closed.
	  */
	 private NationTweetTimeLineData currentTimeLine;
	 
	 /**
	  * Only some of these names are matched in endElement. An element with any other name inside a
	  * record sets no field but still empties the buffer.
	  */
	 String NBC_TWEET_TIMELINE 				= "nbc-tweet-timeline";
	 String ID 								= "id";
	 String TIMELINE_ID 					= "timeline_id";
	 String TEXT 							= "text";
	 String GEO 							= "geo";
	 String COORDINATES 					= "coordinates";
	 String CONTRIBUTORS 					= "contributors";
	 String FAVORITED 						= "favorited";
	 String TRUNCATED 						= "truncated";
	 String SOURCE 							= "source";
	 String CREATED_AT 						= "created_at";
	 String PLACE 							= "place";
	 String IN_REPLY_TO_SCREEN_NAME 		= "in_reply_to_screen_name";
	 String IN_REPLY_TO_STATUS_ID 			= "in_reply_to_status_id";
	 String IN_REPLY_TO_USER_ID 			= "in_reply_to_user_id";
	 String USER_GEO_ENABLED 				= "user_geo_enabled";
	 String USER_NOTIFICATIONS 				= "user_notifications";
	 String USER_FOLLOWERS_COUNT 			= "user_followers_count";
	 String USER_PROFILE_IMAGE_URL 			= "user_profile_image_url";
	 String USER_DESCRIPTION 				= "user_description";
	 String USER_LANG 						= "user_lang";
	 String USER_FRIENDS_COUNT 				= "user_friends_count";
	 String USER_VERIFIED 					= "user_verified";
	 String USER_PROFILE_BACKGROUND_COLOR 	= "user_profile_background_color";
	 String USER_SCREEN_NAME 				= "user_screen_name";
	 String USER_FAVOURITES_COUNT 			= "user_favourites_count";
	 String USER_FOLLOWING 					= "user_following";
	 String USER_CREATED_AT 				= "user_created_at";
	 String USER_PROFILE_TEXT_COLOR 		= "user_profile_text_color";
	 String USER_TIME_ZONE 					= "user_time_zone";
	 String USER_PROFILE_LINK_COLOR 		= "user_profile_link_color";
	 String USER_PROFILE_BACKGROUND_IMAGE_URL = "user_profile_background_image_url";
	 String USER_PROTECTED 					= "user_protected";
	 String USER_URL 						= "user_url";
	 String USER_STATUSES_COUNT 			= "user_statuses_count";
	 String USER_PROFILE_SIDEBAR_FILL_COLOR = "user_profile_sidebar_fill_color";
	 String USER_NAME 						= "user_name";
	 String USER_PROFILE_BACKGROUND_TILE 	= "user_profile_background_tile";
	 String USER_LOCATION 					= "user_location";
	 String USER_ID 						= "user_id";
	 String USER_CONTRIBUTORS_ENABLED 		= "user_contributors_enabled";
	 String USER_UTC_OFFSET 				= "user_utc_offset";
	 String USER_PROFILE_SIDEBAR_BORDER_COLOR = "user_profile_sidebar_border_color";
	 String RETWEETED_STATUS_TIMELINE_ID 	= "retweeted_status_timeline_id";
	 String ENTITIES_HASHTAGS 				= "entities_hashtags";
	 String ENTITIES_USER_MENTIONS 			= "entities_user_mentions";
	 String ENTITIES_URLS 					= "entities_urls";
	 String STATUS 							= "status";
	 String CREATE_DATE 					= "create_date";
	 String COMMENT_COUNT 					= "comment_count";
	 
	 /**
	  * Grows by one entry per start tag across every parse this instance handles, and duplicates
	  * are kept.
	  */
	 private List<String> tagList = new ArrayList<String>();
	 
	 public List<String> getTagList() {
		return tagList;
	 }
	 
	 public List<NationTweetTimeLineData> getTimelines() {
		// Null before startDocument, and a fresh list each time a new parse begins.
		return timelines;
	 }
	 
	 // ===========================================================
	 // Methods
	 // ===========================================================

	 @Override
	 public void characters(char[] ch, int start, int length) throws SAXException {
		 super.characters(ch, start, length);
		 builder.append(ch, start, length);
	 }
	 
	 @Override
	 public void endElement(String uri, String localName, String name) throws SAXException {
		 super.endElement(uri, localName, name);
		 // Before the first record, text is not cleared here. startElement replaces the buffer
		 // when the record begins, so that earlier text is discarded.
		 if (this.currentTimeLine != null) {
			 
			 if (localName.equalsIgnoreCase(TIMELINE_ID)) {
				 // Because the buffer is emptied at each end tag, it holds the whitespace and text
				 // since the previous end tag. trim strips the whitespace left between tags.
				 this.currentTimeLine.setTimeline_id(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(ID)) {
				 this.currentTimeLine.setId(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(USER_ID)) {
				 this.currentTimeLine.setUser_id(builder.toString().trim());
			 } else  if (localName.equalsIgnoreCase(TEXT)) {
				 this.currentTimeLine.setText(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(USER_PROFILE_IMAGE_URL)) {
				 this.currentTimeLine.setUser_profile_image_url(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(SOURCE)) {
				 this.currentTimeLine.setSource(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(CREATED_AT)) {
				 this.currentTimeLine.setCreated_at(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(USER_SCREEN_NAME)) {
				 this.currentTimeLine.setUser_screen_name(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(USER_URL)) {
				 this.currentTimeLine.setUserUrl(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(ENTITIES_URLS)) {
				 this.currentTimeLine.setEntities_urls(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(ENTITIES_USER_MENTIONS)) {
				 this.currentTimeLine.setEntities_user_mentions(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(ENTITIES_HASHTAGS)) {
				 // Unlike the other fields, the hashtags are stored untrimmed. The hashtag flags
				 // come from substring matching, so surrounding whitespace does not change them.
				 this.currentTimeLine.setEntitiesHashTags(builder.toString());
			 } else if (localName.equalsIgnoreCase(CREATE_DATE)) {
				 this.currentTimeLine.setCreate_date(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(COMMENT_COUNT)) {
				 this.currentTimeLine.setComment_count(builder.toString().trim());
			 } else if (localName.equalsIgnoreCase(NBC_TWEET_TIMELINE)) {
				// setShowText needs create_date, text and entities_urls already set, so those
				// elements must close before the record does, or it throws.
				this.currentTimeLine.setShowText();
				this.timelines.add(this.currentTimeLine);
			 }
			 // Runs for every closing tag once a record has started, including tags after the last
			 // record, such as the root's.
			 builder.setLength(0);
		 }
	 }
	 
	 @Override
	 public void startDocument() throws SAXException {
		 super.startDocument();
		 this.timelines = new ArrayList<NationTweetTimeLineData>();
		 this.builder = new StringBuilder();
	 }
	 
	 @Override
	 public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		 super.startElement(uri, localName, name, attributes);
		 // Every tag is recorded, not only the tags inside records.
		 tagList.add(localName);
		 if (localName.equalsIgnoreCase(NBC_TWEET_TIMELINE)) {
			 currentTimeLine = new NationTweetTimeLineData();
			 // A new buffer drops any text collected before the record, such as whitespace after
			 // the previous one.
			 builder = new StringBuilder();
		 }
	 }
}
