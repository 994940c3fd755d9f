/*
 * Base for parsers that build a list of Checkpriv entries from an XML feed: a subclass implements
 * parse, reads from getInputStream and matches tags by the constant names. The stream is either
 * opened from the feed address at construction or handed in by the caller.
 */
package nation.android.supernews.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import nation.android.supernews.nation.Checkpriv;

import org.xmlpull.v1.XmlPullParserException;

public abstract class CheckprivParser {

	// names of the XML tags
	static final String CODE = "code";
	static final String NAME = "name";
	static final String LINK = "link";
	static final String GRP = "grp";
	static final String USER_PRIV = "user_priv";
	static final String DESCRIPTION = "description";
	private URL url;

	private InputStream is;

	public CheckprivParser(String feedUrl) {
		try {
			url = new URL(feedUrl);
			// Connecting in the constructor means a network failure surfaces when the object is
			// built, not later in parse.
			URLConnection conn = url.openConnection();
            is = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e); // not the null stream that parse() would trip on
		}
	}

	public CheckprivParser(InputStream is) {
		this.is = is;
	}

	protected InputStream getInputStream() {
		try {
			return is;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	abstract List<Checkpriv> parse() throws IOException, XmlPullParserException;
}
