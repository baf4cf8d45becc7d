package it.taldelix.stream24.util;

import it.taldelix.stream24.model.Banner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Downloads an XML feed and parses it with a new reader and handler per call; these are stored in
 * fields, so one instance must not parse on two threads at once.
 */
public final class FeedParser
{
	private BannerXmlHandler feedHandler;
	private VastAdTagUriHandler textHandler;
	private VastMediaFileHandler vastHandler;
	private XMLReader xmlReader;

	/**
	 * Create the XMLReader
	 * 
	 * @return the created XMLReader
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private XMLReader createXmlReader() throws ParserConfigurationException, SAXException 
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers match on localName, which a parser fills only with namespaces on (as
		// Android's does by default).
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		xmlReader = parser.getXMLReader();
		// If the parser rejects these features, parsing still goes ahead with its default entity
		// handling.
		try
		{
			// Do not resolve external entities of the remote XML
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e)
		{
			// The parser does not support these features
		}
		return xmlReader;
	}

	/**
	 * Parse the banner feed at the given URL
	 */
	public final Banner parseFeed(URL feedUrl) 
	{
		HttpURLConnection urlConnection = null;
		try 
		{
			StringBuilder sb = new StringBuilder();

			// Read the feed
			xmlReader = createXmlReader();
			feedHandler = new BannerXmlHandler();
			xmlReader.setContentHandler(feedHandler);

			urlConnection = (HttpURLConnection) feedUrl.openConnection();
			urlConnection.setRequestMethod("GET");					
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Pragma", "public");
			urlConnection.setRequestProperty("Cache-Control", "maxage=900");
			urlConnection.setUseCaches(false);
			urlConnection.setDefaultUseCaches(false);			
			
			// The reader uses the platform default charset, and readLine strips line breaks, so
			// lines are joined with nothing between them and text split across lines merges.
			BufferedReader in = new BufferedReader(
			new InputStreamReader(urlConnection.getInputStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null)
				sb.append(inputLine);
			
			in.close();
			
			// Create an InputSource from the XML
			InputSource source = new InputSource();
			// The encoding has no effect once a character stream is supplied; decoding already
			// happened in the InputStreamReader.
			source.setEncoding("UTF-8");
			source.setCharacterStream(new StringReader(sb.toString()));
			source.setEncoding("utf-8");
			xmlReader.parse(source);

			// Return the parsed Banner
			return feedHandler.getBanner();
		}
		catch (Exception e)
		{
			// Returns whatever the handler built before the failure; this needs feedHandler to
			// have been set.
			return feedHandler.banner;
		}
		finally
		{
			// Closes the connection also when reading or parsing fails.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}
	
	/**
	 * Returns the VAST ad tag URI from the feed, or "" on any failure.
	 */
	public final String parseVastAdTagUri(URL feedUrl) 
	{
		String tileBanner = "";
		
		HttpURLConnection urlConnection = null;
		try 
		{
			StringBuilder sb = new StringBuilder();

			// Read the feed
			xmlReader = createXmlReader();
			textHandler = new VastAdTagUriHandler();
			xmlReader.setContentHandler(textHandler);

			urlConnection = (HttpURLConnection) feedUrl.openConnection();
			urlConnection.setRequestMethod("GET");					
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Pragma", "public");
			urlConnection.setRequestProperty("Cache-Control", "maxage=900");
			urlConnection.setUseCaches(false);
			urlConnection.setDefaultUseCaches(false);			
			
			BufferedReader in = new BufferedReader(
			new InputStreamReader(urlConnection.getInputStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null)
				sb.append(inputLine);
			
			in.close();
			
			// Create an InputSource from the XML
			InputSource source = new InputSource();
			source.setEncoding("UTF-8");
			source.setCharacterStream(new StringReader(sb.toString()));
			source.setEncoding("utf-8");
			xmlReader.parse(source);

			// Return the VAST ad tag URI
			tileBanner = textHandler.getVastAdTagUri();
		}
		catch (Exception e)
		{
			tileBanner = "";
		}
		finally
		{
			// Closes the connection also when reading or parsing fails.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return tileBanner;
	}
	
	/**
	 * Returns {media file URL, click-through URL} in that order; a missing element leaves its slot
	 * null, and any failure gives {"", ""}.
	 */
	public final String[] parseMediaFile(URL feedUrl) 
	{
		String[] mediaFileAndClickThrough;
		
		HttpURLConnection urlConnection = null;
		try 
		{
			StringBuilder sb = new StringBuilder();

			// Read the feed
			xmlReader = createXmlReader();
			vastHandler = new VastMediaFileHandler();
			xmlReader.setContentHandler(vastHandler);

			urlConnection = (HttpURLConnection) feedUrl.openConnection();
			urlConnection.setRequestMethod("GET");					
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Pragma", "public");
			urlConnection.setRequestProperty("Cache-Control", "maxage=900");
			urlConnection.setUseCaches(false);
			urlConnection.setDefaultUseCaches(false);			
			
			BufferedReader in = new BufferedReader(
			new InputStreamReader(urlConnection.getInputStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null)
				sb.append(inputLine);
			
			in.close();
			
			// Create an InputSource from the XML
			InputSource source = new InputSource();
			source.setEncoding("UTF-8");
			source.setCharacterStream(new StringReader(sb.toString()));
			source.setEncoding("utf-8");
			xmlReader.parse(source);

			// Return the media file URL and the click-through URL
			mediaFileAndClickThrough = new String[]{vastHandler.mediaFileUrl, vastHandler.clickThroughUrl};
		}
		catch (Exception e)
		{
			mediaFileAndClickThrough = new String[]{"", ""};
		}
		finally
		{
			// Closes the connection also when reading or parsing fails.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		return mediaFileAndClickThrough;
	}
}
