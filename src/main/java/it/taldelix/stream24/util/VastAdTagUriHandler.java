/*
 * SAX handler that collects character data into one buffer, clears it at each opening tag and, at
 * each closing VASTAdTagURI tag, keeps the buffered text as vastAdTagUri for the caller to read
 * after parsing. Every callback swallows its own exceptions, so a failure in one callback never
 * stops the parse.
 */
package it.taldelix.stream24.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * Class that extracts the VASTAdTagURI from a VAST XML document
 */
public final class VastAdTagUriHandler extends DefaultHandler {

	/**
	 * Cleared at every start tag, so only text after the latest opening tag is kept.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	public String vastAdTagUri;

	public VastAdTagUriHandler() {
		super();
	}

	public final String getVastAdTagUri() {
		return this.vastAdTagUri;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		try {
			this.textBuffer.append(ch, start, length);
		} catch (Exception e) {
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		try {
			if (localName.equals("VASTAdTagURI")) {
				// If several VASTAdTagURI elements appear, the last one wins; the field stays null
				// if none does.
				vastAdTagUri = textBuffer.toString();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		try {
			textBuffer.setLength(0);
		} catch (Exception e) {
		}
	}
}
