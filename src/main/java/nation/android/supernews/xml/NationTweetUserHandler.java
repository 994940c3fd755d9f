/*
 * Builds the reporter list during a SAX parse. A user start tag opens an entry, each child's end
 * tag stores its trimmed text, and the closing user tag appends the entry to the list that
 * getUsers returns.
 */
package nation.android.supernews.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each user element of a reporter list into one NationTweetUserData.
 */
public class NationTweetUserHandler extends DefaultHandler {
	private ArrayList<NationTweetUserData> users = new ArrayList<NationTweetUserData>();
	private NationTweetUserData user;
	private StringBuilder text = new StringBuilder();

	public ArrayList<NationTweetUserData> getUsers() {
		return users;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equalsIgnoreCase("user")) {
			user = new NationTweetUserData();
		}
		// The buffer is cleared at every start tag, so text seen before a child element does not
		// leak into that child's value.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (user == null) {
			return;
		}
		// This case is checked first; each other branch sets one field, and unknown child tags
		// leave the entry untouched.
		if (localName.equalsIgnoreCase("user")) {
			users.add(user);
			user = null;
		} else if (localName.equalsIgnoreCase("user_id")) {
			user.setUser_id(text.toString().trim());
		} else if (localName.equalsIgnoreCase("screen_name")) {
			user.setScreen_name(text.toString().trim());
		} else if (localName.equalsIgnoreCase("user_profile_image_url")) {
			user.setUser_profile_image_url(text.toString().trim());
		} else if (localName.equalsIgnoreCase("group")) {
			user.setGroup(text.toString().trim());
		}
	}
}
