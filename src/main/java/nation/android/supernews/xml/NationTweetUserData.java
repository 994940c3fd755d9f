/*
 * Holds one user's screen name, id, profile image URL, group and a checked flag. toString shows
 * the screen name upper-cased while the user is checked, and users sort by the user_id string in
 * descending order.
 */
package nation.android.supernews.xml;

public class NationTweetUserData implements Comparable<NationTweetUserData>{

	private String screen_name;
	private String user_id;
	private String user_profile_image_url;
	private String group;
	private boolean check = false;

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUser_profile_image_url() {
		return user_profile_image_url;
	}

	public void setUser_profile_image_url(String user_profile_image_url) {
		this.user_profile_image_url = user_profile_image_url;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String toString() {
		return (check ? screen_name.toUpperCase() : screen_name);
	}

	@Override
	public int compareTo(NationTweetUserData another) {
		if (another == null) {
			return 1;
		}
		// The comparison is by text, not by number: "9" sorts before "10", because "9" is greater
		// than "10" as a string.
		return another.user_id.compareTo(this.user_id);
	}

}
