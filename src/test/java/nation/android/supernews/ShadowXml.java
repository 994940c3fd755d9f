/*
 * Robolectric shadow that replaces android.util.Xml.parse. It feeds the stream to the JDK's SAX
 * parser and sends the parser's events to the caller's ContentHandler.
 */
package nation.android.supernews;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The host's part: a phone parses Xml.parse's SAX events with its native Expat, which Robolectric
 * lacks; here the JDK's SAX parser does the same, namespace-aware, so handlers get local names.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		// Without namespace awareness, SAX may pass an empty localName to startElement and
		// endElement.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		InputSource source = new InputSource(in);
		// Only UTF_8 is named. Any other encoding leaves this null, so the parser detects the
		// encoding from the document itself.
		source.setEncoding(encoding == Xml.Encoding.UTF_8 ? "UTF-8" : null);
		reader.parse(source);
	}
}
