/*
 * A mutable holder that NationTweetCommentHandler fills field by field; each field stays null
 * until its element is seen, and create_date is kept as raw text.
 */
package nation.android.supernews.xml;

/**
 * One comment on a news item.
 */
public class NationTweetCommentData {
	private String name;
	private String comment;
	private String create_date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
