/*
 * Parses a JSON array string of comment objects into NationTweetCommentData items, trimming the
 * comment, name and create_date values.
 */
package nation.android.supernews.utils;

import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.xml.NationTweetCommentData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJSON {
	String NBC_COMMENTS = "NBC-comments";
	String COMMENT_INFO = "comment-info";
	String COMMENT = "comment";
	String NAME = "name";
	String CREATE_DATE = "create_date";

	/**
	 * An empty array gives an empty list. A malformed string, or an element missing one of the
	 * three keys, stops parsing: the stack trace is printed, and the items read before the failure
	 * are returned.
	 */
	public List<NationTweetCommentData> parseComment(String comment) {
		List<NationTweetCommentData> list = new ArrayList<NationTweetCommentData>();
		try {
			JSONArray allComments = new JSONArray(comment);
			for (int i = 0; i < allComments.length(); i++) {
				JSONObject obj = allComments.getJSONObject(i);
				NationTweetCommentData data = new NationTweetCommentData();
				data.setComment(obj.getString(COMMENT).trim());
				data.setName(obj.getString(NAME).trim());
				data.setCreate_date(obj.getString(CREATE_DATE).trim());
				list.add(data);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}


}
