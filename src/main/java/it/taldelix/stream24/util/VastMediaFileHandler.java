/*
 * Pulls the click-through address and the media file address out of a VAST document during a SAX
 * parse. The caller reads the two public fields once parsing ends; each stays null if its element
 * never closes.
 */
package it.taldelix.stream24.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler keeping the text of the ClickThrough and MediaFile elements; if either appears more
 * than once, the last one wins.
 */
public final class VastMediaFileHandler extends DefaultHandler
{
	public String clickThroughUrl;
	public String mediaFileUrl;
	
	private StringBuffer textBuffer = new StringBuffer();
	
	@Override
	public final void characters(char ch[], int start, int length)
	{
		try
		{
			// Text can arrive in several chunks per element, so the chunks are appended to the
			// buffer cleared at the last start tag.
			this.textBuffer.append(ch, start, length);
		}
		catch (Exception e){}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName)
	{
		try
		{
			if (localName.equals("ClickThrough"))
			{
				clickThroughUrl = textBuffer.toString(); 
			}
			else if (localName.equals("MediaFile"))
			{
				mediaFileUrl = textBuffer.toString();
			}
		}
		catch (Exception e){}
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes atts)
	{
		// Clearing on every start tag means an end tag sees only text after the latest start tag,
		// stored untrimmed.
		try
		{
			// Reset Text Buffer
			textBuffer.setLength(0);
		}
		catch (Exception e){}
	}
}
