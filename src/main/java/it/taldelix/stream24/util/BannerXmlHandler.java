/*
 * SAX callbacks that turn banner XML into Banner objects stored on TaldelixApplication.
 * startElement empties the text buffer and, for an images element, remembers its width, height and
 * mode; characters appends text; endElement of imageURL builds a Banner from the remembered
 * attributes plus the buffered text. A banner element starts a fresh portrait list, so each parse
 * replaces the earlier portraits.
 */
package it.taldelix.stream24.util;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Banner;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class that handles XML retrieved by banner URL
 *
 */
public final class BannerXmlHandler extends DefaultHandler {

	/**
	 * Cleared at every start tag, so at an end tag it holds only the text after the most recent
	 * opening element.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	private String mode;
	private String width;
	private String height;
	public Banner banner;

	public BannerXmlHandler() {
		super();
	}

	public final Banner getBanner() {
		return this.banner;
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
		// Results go to static fields of TaldelixApplication; this handler never assigns banner
		// itself.
		try {
			if (localName.equals("imageURL")) {
				// A mode other than landscape or portrait adds nothing; a null mode, as when
				// imageURL comes before any images element, throws and is swallowed below.
				if (this.mode.equals("landscape")) {
					Banner temp = new Banner();
					temp.height = this.height;
					temp.width = this.width;
					temp.mode = this.mode;
					temp.imageUrl = textBuffer.toString();
					TaldelixApplication.landscapeBanner = temp;
				} else if (this.mode.equals("portrait")) {
					Banner temp = new Banner();
					temp.height = this.height;
					temp.width = this.width;
					temp.mode = this.mode;
					temp.imageUrl = textBuffer.toString();
					TaldelixApplication.portraitBanners.add(temp);
				}
			} else if (localName.equals("targetURL")) {
				TaldelixApplication.bannerTargetUrl = textBuffer.toString();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		try {
			textBuffer.setLength(0);
			if (localName.equals("banner")) {
				TaldelixApplication.portraitBanners = new ArrayList<Banner>();
			} else if (localName.equals("images")) {
				this.width = attributes.getValue("width");
				this.height = attributes.getValue("height");
				this.mode = attributes.getValue("mode");
			}
		} catch (Exception e) {

		}
	}
}
