/*
 * Builds the comment list during a SAX parse. Text is gathered across characters calls, because a
 * parser may split one text node into several calls. The buffer is reset at every start tag, so a
 * leaf element's end tag reads only its own text. A comment is added only when its comment-info
 * element closes, so a comment cut off before that is dropped.
 */
package nation.android.supernews.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each comment-info element of NBC-comments into one
 * NationTweetCommentData.
 */
public class NationTweetCommentHandler extends DefaultHandler {
	private List<NationTweetCommentData> comments = new ArrayList<NationTweetCommentData>();
	private NationTweetCommentData current;
	private StringBuilder builder = new StringBuilder();

	public List<NationTweetCommentData> getComments() {
		return comments;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		builder.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equalsIgnoreCase("comment-info")) {
			current = new NationTweetCommentData();
		}
		builder.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// Tags outside a comment-info element are skipped.
		if (current == null) {
			return;
		}
		String value = builder.toString().trim();
		if (localName.equalsIgnoreCase("comment")) {
			current.setComment(value);
		} else if (localName.equalsIgnoreCase("name")) {
			current.setName(value);
		} else if (localName.equalsIgnoreCase("create_date")) {
			current.setCreate_date(value);
		} else if (localName.equalsIgnoreCase("comment-info")) {
			comments.add(current);
			current = null;
		}
	}
}
