/*
 * Stand-in for the image-search website that ImageSearch reads, which these machines cannot
 * reach. It serves a catalogue folder on port 80 of this machine (stubs/hosts points the site's
 * host names at 127.0.0.1): image files, plus catalogue.txt with one line per image,
 * "file|title|tag,tag,...". Pages have the shapes that ImageSearch parses:
 *   /                 one div.grid-parts per entry: h2 title, img, div.clearfix of tag links
 *   /search?p=K&b=N   entries whose title or a tag contains K, 20 from the N-th (1-based), each a
 *                     div.tb > a[rev=",image address,"] > img, and div#Sp1 whose link holds ktot
 *   /<file>           the image file itself, 404 for a name the folder lacks
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageSite {
	static final String HOME = "http://image-search.yahoo.co.jp/";
	static final String SEARCH = "http://image.search.yahoo.co.jp/";
	static final int PAGE_SIZE = 20;

	private static HttpServer server;
	private static File folder;
	private static List<String[]> entries = new ArrayList<>();

	/** Serves the given catalogue folder; the first call starts this JVM's one server. */
	public static synchronized void serve(File catalogueFolder) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(new File(catalogueFolder, "catalogue.txt").toPath(),
				StandardCharsets.UTF_8)) {
			String[] entry = line.trim().split("\\|", -1);
			if (entry.length == 3) list.add(entry);
		}
		folder = catalogueFolder;
		entries = list;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", ImageSite::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(1);
		byte[] body;
		int status = 200;
		if (path.equals("/")) {
			body = home().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/search")) {
			body = search(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
		} else if (!name.contains("/") && new File(folder, name).isFile()) {
			body = Files.readAllBytes(new File(folder, name).toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		} else {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		// a fixed length makes the server send Content-Length
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String home() {
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (String[] entry : entries) {
			html.append("<div class=\"grid-parts\"><h2>").append(escape(entry[1]))
					.append("</h2><img src=\"").append(HOME).append(encode(entry[0]))
					.append("\"><div class=\"clearfix\">");
			for (String tag : tags(entry)) {
				html.append("<a href=\"").append(SEARCH).append("search?p=").append(encode(tag))
						.append("\">").append(escape(tag)).append("</a>");
			}
			html.append("</div></div>\n");
		}
		return html.append("</body></html>").toString();
	}

	private static String search(Map<String, String> query) {
		String keyword = query.getOrDefault("p", "").trim();
		int first = 1;
		try {
			first = Math.max(1, Integer.parseInt(query.getOrDefault("b", "1")));
		} catch (NumberFormatException ignored) {
		}
		List<String[]> hits = new ArrayList<>();
		for (String[] entry : entries) {
			boolean hit = entry[1].contains(keyword);
			for (String tag : tags(entry)) hit |= tag.contains(keyword);
			if (hit) hits.add(entry);
		}
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (int i = first - 1; i < hits.size() && i < first - 1 + PAGE_SIZE; i++) {
			String image = SEARCH + encode(hits.get(i)[0]);
			html.append("<div class=\"tb\"><a rev=\"0,").append(image).append(",\"><img src=\"")
					.append(image).append("\"></a></div>\n");
		}
		html.append("<div id=\"Sp1\"><a href=\"/search?p=").append(encode(keyword))
				.append("&amp;b=").append(first + PAGE_SIZE).append("&amp;ktot=").append(hits.size())
				.append("&amp;\">next</a></div>\n");
		return html.append("</body></html>").toString();
	}

	private static List<String> tags(String[] entry) {
		List<String> tags = new ArrayList<>();
		for (String tag : entry[2].split(",")) {
			if (!tag.trim().isEmpty()) tags.add(tag.trim());
		}
		return tags;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
