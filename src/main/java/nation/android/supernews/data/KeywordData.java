/*
 * Pairs a database row id with its keyword text; only the text has a setter, and getId returns the
 * public id field.
 */
package nation.android.supernews.data;

/**
 * One saved keyword with its row id; id 0 stands for "No keyword".
 */
public class KeywordData {

	public long id;
	private String keyword;

	public KeywordData(long id, String keyword) {
		this.id = id;
		this.keyword = keyword;
	}

	public long getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
