/*
 * Collects ad entries while a SAX parser walks the banner XML. startElement opens an entry on ad
 * and clears the text buffer at every element, and characters adds text to the buffer. endElement
 * stores the trimmed text in the open entry, or on ad appends the entry to the list that getAds
 * returns.
 */
package nation.android.supernews.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the banner list: one NationTweetAdsData per ad element. Setting ads_image
 * downloads that image, so NationTweetAdsData.setDisplay must have been called.
 */
public class NationTweetAdsHandler extends DefaultHandler {
	private List<NationTweetAdsData> ads = new ArrayList<NationTweetAdsData>();
	private NationTweetAdsData ad;
	private StringBuilder text = new StringBuilder();

	public List<NationTweetAdsData> getAds() {
		return ads;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equalsIgnoreCase("ad")) {
			ad = new NationTweetAdsData();
		}
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// Elements outside an ad element are ignored, because no entry is open to take their text.
		if (ad == null) {
			return;
		}
		if (localName.equalsIgnoreCase("ads_image")) {
			ad.setAds_image(text.toString().trim());
		} else if (localName.equalsIgnoreCase("ads_link")) {
			ad.setAds_link(text.toString().trim());
		} else if (localName.equalsIgnoreCase("ad")) {
			ads.add(ad);
			ad = null;
		}
	}
}
