/*
 * Stand-in for the app's content server, the one remote backend behind the string resources
 * indirizzoServer, indirizzoCanale, indirizzoPlaylist, indirizzoPiuvisti, indirizzoSearch,
 * bannerURL, bannerHomeURL and prerollURL. That server can't be had, so this small HTTP server on
 * 127.0.0.1 (port 8624 by default) answers the same requests, computing every answer from a JSON
 * data file (stubs/feed/data.json) and the request. Images are served from the "img" folder next
 * to the data file (or stubs/feed/img under the working directory when there is none).
 *
 * Run alone: java -cp <classes>:<android-all jar> feedserver.FeedServer [dataFile] [port]
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedServer implements HttpHandler {

	private final HttpServer server;
	private final JSONObject data;
	private final File imageDir;
	/** http://127.0.0.1:<actual port>, put in front of every path the data holds. */
	private final String base;

	/** Every channel video as article JSON, by video id, in data order. */
	private final Map<String, JSONObject> videos = new LinkedHashMap<String, JSONObject>();
	/** Article lists by channel id; "0" is the front page. */
	private final Map<String, List<JSONObject>> channels = new LinkedHashMap<String, List<JSONObject>>();

	private FeedServer(HttpServer server, JSONObject data, File imageDir) throws JSONException {
		this.server = server;
		this.data = data;
		this.imageDir = imageDir;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort();

		JSONArray categories = data.optJSONArray("categories");
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONArray channelArray = categories.getJSONObject(i).optJSONArray("channels");
			for (int j = 0; channelArray != null && j < channelArray.length(); j++) {
				JSONObject channel = channelArray.getJSONObject(j);
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray videoArray = channel.optJSONArray("videos");
				for (int k = 0; videoArray != null && k < videoArray.length(); k++) {
					JSONObject video = videoArray.getJSONObject(k);
					JSONObject article = article(video, channel.optString("name"));
					videos.put(video.optString("id"), article);
					list.add(article);
				}
				channels.put(channel.optString("id"), list);
			}
		}
		channels.put("0", references(data.optJSONArray("frontPage")));
	}

	/**
	 * Starts the server on 127.0.0.1:port with the given data file and returns it running.
	 */
	public static FeedServer start(int port, File dataFile) throws IOException {
		JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("Bad data file " + dataFile, e);
		}
		File imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
		if (!imageDir.isDirectory())
			imageDir = new File("stubs/feed/img");

		HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		FeedServer feedServer;
		try {
			feedServer = new FeedServer(httpServer, data, imageDir);
		} catch (JSONException e) {
			throw new IOException("Bad data file " + dataFile, e);
		}
		httpServer.createContext("/", feedServer);
		httpServer.start();
		return feedServer;
	}

	public void stop() {
		server.stop(0);
	}

	/** Args: optional data file (default stubs/feed/data.json), optional port (default 8624). */
	public static void main(String[] args) throws IOException {
		File dataFile = new File(args.length > 0 ? args[0] : "stubs/feed/data.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8624;
		start(port, dataFile);
		System.out.println("FeedServer listening on http://127.0.0.1:" + port + "/ with " + dataFile);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());

			if (method.equals("POST")) {
				if (path.equals("/catalogo")) {
					sendJson(exchange, catalog());
					return;
				} else if (path.startsWith("/canale/") && path.endsWith("/json") && path.length() >= 13) {
					List<JSONObject> list = channels.get(path.substring(8, path.length() - 5));
					sendJson(exchange, articleList(list != null ? list : new ArrayList<JSONObject>()));
					return;
				} else if (path.equals("/playlist")) {
					sendJson(exchange, articleList(references(data.optJSONArray("playlist"))));
					return;
				} else if (path.equals("/piuvisti")) {
					sendJson(exchange, articleList(references(data.optJSONArray("mostViewed"))));
					return;
				} else if (path.equals("/search")) {
					sendJson(exchange, articleList(search(formField(new String(body, "UTF-8"), "search"))));
					return;
				}
			} else if (method.equals("GET")) {
				if (path.equals("/config")) {
					sendJson(exchange, config());
					return;
				} else if (path.equals("/banner.xml")) {
					send(exchange, 200, "text/xml; charset=UTF-8", bannerXml().getBytes("UTF-8"));
					return;
				} else if (path.equals("/promo.html")) {
					send(exchange, 200, "text/html; charset=UTF-8", ("<html><head><title>Promo</title></head>"
							+ "<body><h1>Stream24</h1><p>Le notizie in video, sempre con te.</p></body></html>").getBytes("UTF-8"));
					return;
				} else if (path.equals("/preroll.xml")) {
					send(exchange, 200, "text/xml; charset=UTF-8", ("<VAST version=\"2.0\"><Ad><Wrapper><VASTAdTagURI>"
							+ escape(base + "/vast-inline.xml") + "</VASTAdTagURI></Wrapper></Ad></VAST>").getBytes("UTF-8"));
					return;
				} else if (path.equals("/vast-inline.xml")) {
					send(exchange, 200, "text/xml; charset=UTF-8", inlineVast().getBytes("UTF-8"));
					return;
				} else if (path.startsWith("/img/") && path.endsWith(".png") && path.indexOf('/', 5) < 0) {
					File image = new File(imageDir, path.substring(5));
					if (image.isFile()) {
						send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
						return;
					}
				}
			}
			send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** {"Categories":[{"name":..,"subcategories":[{"id":..,"name":..}]}...]} */
	private JSONObject catalog() throws JSONException {
		JSONArray result = new JSONArray();
		JSONArray categories = data.optJSONArray("categories");
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONArray subcategories = new JSONArray();
			JSONArray channelArray = category.optJSONArray("channels");
			for (int j = 0; channelArray != null && j < channelArray.length(); j++) {
				JSONObject channel = channelArray.getJSONObject(j);
				subcategories.put(new JSONObject().put("id", channel.optString("id")).put("name", channel.optString("name")));
			}
			result.put(new JSONObject().put("name", category.optString("name")).put("subcategories", subcategories));
		}
		return new JSONObject().put("Categories", result);
	}

	/** The app's article JSON for one video of the data, section being its channel's name. */
	private JSONObject article(JSONObject video, String section) throws JSONException {
		String id = video.optString("id");
		return new JSONObject()
				.put("title", video.optString("title"))
				.put("description", video.optString("description"))
				.put("section", section)
				.put("date", video.optString("date"))
				.put("shareText", base + "/condividi/" + id)
				.put("videoUrl", base + "/video/" + id + ".mp4")
				.put("imageUrl", address(video.optString("image")));
	}

	/** The articles of a list of video ids; unknown ids are left out. */
	private List<JSONObject> references(JSONArray ids) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject article = videos.get(ids.optString(i));
			if (article != null)
				list.add(article);
		}
		return list;
	}

	/** Channel videos whose title or description contains text, ignoring case; none for empty text. */
	private List<JSONObject> search(String text) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (text == null || text.length() == 0)
			return list;
		String needle = text.toLowerCase(Locale.ROOT);
		Set<String> seen = new HashSet<String>();
		for (JSONObject article : videos.values()) {
			String haystack = article.optString("title").toLowerCase(Locale.ROOT) + "\n"
					+ article.optString("description").toLowerCase(Locale.ROOT);
			if (haystack.contains(needle) && seen.add(article.optString("videoUrl")))
				list.add(article);
		}
		return list;
	}

	private JSONObject articleList(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject article : list)
			array.put(article);
		return new JSONObject().put("Categories", array);
	}

	/** {"promoUrl":"http://127.0.0.1:<port>/promo.html" or "","delay":"1500"} */
	private JSONObject config() throws JSONException {
		JSONObject config = data.optJSONObject("config");
		if (config == null)
			config = new JSONObject();
		String promo = config.optString("promo");
		return new JSONObject()
				.put("promoUrl", promo.length() > 0 ? address(promo) : "")
				.put("delay", config.optString("delay", "0"));
	}

	private String bannerXml() throws JSONException {
		JSONObject banner = data.optJSONObject("banner");
		if (banner == null)
			banner = new JSONObject();
		StringBuilder xml = new StringBuilder("<banner>");
		JSONArray images = banner.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			xml.append("<images width=\"").append(escape(image.optString("width")))
					.append("\" height=\"").append(escape(image.optString("height")))
					.append("\" mode=\"").append(escape(image.optString("mode")))
					.append("\"><imageURL>").append(escape(address(image.optString("image"))))
					.append("</imageURL></images>");
		}
		if (banner.optString("target").length() > 0)
			xml.append("<targetURL>").append(escape(address(banner.optString("target")))).append("</targetURL>");
		return xml.append("</banner>").toString();
	}

	/** Inline VAST with MediaFile and ClickThrough, or an empty InLine when the preroll has no ad. */
	private String inlineVast() {
		JSONObject preroll = data.optJSONObject("preroll");
		JSONObject ad = preroll != null ? preroll.optJSONObject("ad") : null;
		if (ad == null)
			return "<VAST version=\"2.0\"><Ad id=\"preroll\"><InLine></InLine></Ad></VAST>";
		return "<VAST version=\"2.0\"><Ad id=\"preroll\"><InLine><AdSystem>FeedServer</AdSystem><AdTitle>Spot</AdTitle>"
				+ "<Creatives><Creative><Linear><Duration>00:00:15</Duration><VideoClicks><ClickThrough>"
				+ escape(address(ad.optString("clickThrough")))
				+ "</ClickThrough></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
				+ escape(address(ad.optString("mediaFile")))
				+ "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
	}

	/** A path of the data ("/img/x.png") as an absolute address on this server. */
	private String address(String path) {
		return base + (path.startsWith("/") ? path : "/" + path);
	}

	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
			if (key.equals(name))
				return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
