// Replacement of the app's own news service (which can't be had): one HTTP server on 127.0.0.1:80
// and the same over HTTPS on 127.0.0.1:443 (certificate in stubs/newsservice.p12) for every host
// name in stubs/hosts, answering by path from stubs/news-seed.txt and what the app sends. Users,
// profiles, sign-ups, follows and comments live in memory.
package newsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsService {

	public static final String HOST = "http://www.newsfeed.example";

	static class News {
		int timelineId;
		String reporter, hashtags, url, text;
		long created;
		final List<String[]> comments = new ArrayList<String[]>(); // name, date, text
	}

	static class User {
		String device;
		final Map<String, String> profile = new LinkedHashMap<String, String>();
		final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	}

	static final Map<String, String[]> groups = new LinkedHashMap<String, String[]>(); // code, description
	static final Map<String, String[]> reporters = new LinkedHashMap<String, String[]>(); // name, group
	static final List<News> news = new ArrayList<News>(); // newest first
	static final List<String[]> ads = new ArrayList<String[]>(); // type, id, link, message
	static final Map<String, User> users = new HashMap<String, User>();
	static final Set<String> emails = new LinkedHashSet<String>();

	private static HttpServer server;

	/** Starts the service once per JVM; a second start in the same JVM finds the port taken and leaves it. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		load(System.getProperty("news.seed", "stubs/news-seed.txt"));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		try {
			char[] password = "newsservice".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream("stubs/newsservice.p12"), password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (Exception e) {
			throw new IOException(e);
		}
		for (HttpServer s : new HttpServer[] { server, tls }) {
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "news-service");
				t.setDaemon(true);
				return t;
			}));
			s.createContext("/", NewsService::handle);
			s.start();
		}
	}

	static void load(String file) throws IOException {
		long now = System.currentTimeMillis();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("group")) {
				groups.put(f[1], new String[] { f[2], f[3] });
			} else if (f[0].equals("reporter")) {
				reporters.put(f[1], new String[] { f[2], f[3] });
			} else if (f[0].equals("news")) {
				addNews(Integer.parseInt(f[1]), f[2], now - Long.parseLong(f[3]) * 60000, f[4], f[5], f[6]);
			} else if (f[0].equals("comment")) {
				find(f[1]).comments.add(new String[] { f[2], date(now), f[3] });
			} else if (f[0].equals("ad")) {
				ads.add(new String[] { f[1], f[2], f[3], f[4] });
			}
		}
	}

	/** Adds a news item, as a reporter's new post reaches the service. */
	public static synchronized void addNews(int timelineId, String reporter, long created, String hashtags, String url, String text) {
		News n = new News();
		n.timelineId = timelineId;
		n.reporter = reporter;
		n.created = created;
		n.hashtags = hashtags;
		n.url = url;
		n.text = text;
		int i = 0;
		while (i < news.size() && news.get(i).timelineId > timelineId) {
			i++;
		}
		news.add(i, n);
	}

	static News find(String timelineId) {
		for (News n : news) {
			if (String.valueOf(n.timelineId).equals(timelineId)) {
				return n;
			}
		}
		return null;
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			String type = "text/plain; charset=utf-8";
			byte[] body;
			if (path.startsWith("/images/")) {
				type = "application/octet-stream";
				body = picture(path);
			} else if (path.startsWith("/1/") || path.startsWith("/oauth/")) {
				String[] answer = TwitterApi.handle(path, p, ex.getRequestHeaders().getFirst("Authorization"));
				if (answer == null) {
					answer = new String[] { "404", type, "Not found" };
				}
				reply(ex, Integer.parseInt(answer[0]), answer[1], answer[2].getBytes(StandardCharsets.UTF_8));
				return;
			} else {
				String answer;
				synchronized (NewsService.class) {
					answer = answer(path, p);
				}
				if (answer == null) {
					reply(ex, 404, type, "Not found".getBytes());
					return;
				}
				if (answer.startsWith("<html")) {
					type = "text/html; charset=utf-8";
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
			}
			reply(ex, 200, type, body);
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Query and form values; a repeated name keeps its last value, posted values are trimmed. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String value = URLDecoder.decode(part.substring(eq + 1), "UTF-8");
				p.put(part.substring(0, eq), value.trim());
			}
		}
		return p;
	}

	static String answer(String path, Map<String, String> p) throws Exception {
		String uid = p.getOrDefault("UID", "");
		User user = users.get(uid);
		switch (path) {
		case "/user/login2.php":
			return login(p.getOrDefault("user", ""));
		case "/user/create.php":
			return create(p);
		case "/user/show.php":
			return user == null ? "13" : json(user.profile);
		case "/user/update.php":
			if (user == null) {
				return "13";
			}
			for (String key : new String[] { "name", "surname", "sex", "birthdate" }) {
				user.profile.put(key, p.getOrDefault(key, ""));
			}
			return "0";
		case "/user/checkpriv2.php":
			return checkpriv();
		case "/user/follow_list2.php":
			return user == null ? "13" : followList(user, p.getOrDefault("grp", "ALL"));
		case "/user/follow_update2.php":
			return followUpdate(user, p);
		case "/twitter/getuser2.php":
			return reporterList(p.getOrDefault("grp", ""));
		case "/twitter/gettimeline3.php":
			return user == null ? "13" : timeline(p);
		case "/twitter/checktimeline2.php":
			return user == null ? "13" : String.valueOf(newer(p));
		case "/user/getComment.php":
			return comments(find(p.getOrDefault("item_id", "")));
		case "/user/comment.php":
			return comment(user, find(p.getOrDefault("item_id", "")), p.getOrDefault("comment", ""));
		case "/ads/index.php":
			return "banner".equals(p.get("ads_type")) ? bannerList() : splashAd(p);
		case "/register.php":
			return "<html><body><h1>Register for " + p.get("grp") + "</h1><form><input name=\"email\"/></form></body></html>";
		case "/ads/click.php":
			return "<html><body><h1>Advertisement " + p.get("id") + "</h1></body></html>";
		default:
			return null;
		}
	}

	static String login(String device) throws Exception {
		if (!device.matches("[0-9]+")) {
			return "1";
		}
		StringBuilder uid = new StringBuilder("*");
		for (byte b : MessageDigest.getInstance("SHA-1").digest(device.getBytes(StandardCharsets.UTF_8))) {
			uid.append(String.format("%02x", b));
		}
		User user = users.get(uid.toString());
		if (user == null) {
			user = new User();
			user.device = device;
			for (String key : new String[] { "name", "surname", "sex", "birthdate" }) {
				user.profile.put(key, "");
			}
			users.put(uid.toString(), user);
		}
		return uid.toString();
	}

	static String create(Map<String, String> p) {
		String[][] required = { { "name", "7" }, { "surname", "8" } };
		for (String[] r : required) {
			if (p.getOrDefault(r[0], "").isEmpty()) {
				return r[1];
			}
		}
		String email = p.getOrDefault("email", "");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return "3";
		}
		if (p.getOrDefault("password", "").isEmpty()) {
			return "4";
		}
		if (p.getOrDefault("confirm_password", "").isEmpty()) {
			return "5";
		}
		if (!p.get("password").equals(p.get("confirm_password"))) {
			return "2";
		}
		if (p.getOrDefault("sex", "").isEmpty()) {
			return "9";
		}
		if (p.getOrDefault("birthdate", "").isEmpty()) {
			return "10";
		}
		return emails.add(email.toLowerCase(Locale.ROOT)) ? "0" : "1";
	}

	static String checkpriv() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<user_priv>\n");
		for (Map.Entry<String, String[]> g : groups.entrySet()) {
			xml.append("<grp><name>").append(g.getKey()).append("</name><code>").append(g.getValue()[0])
					.append("</code><description>").append(esc(g.getValue()[1])).append("</description><link>")
					.append("http://www.portal.example/register.php?grp=").append(g.getKey()).append("</link></grp>\n");
		}
		return xml.append("</user_priv>\n").toString();
	}

	/** The followed ids; "6" for a group the service doesn't know, "2" for an EDGE/GPRS-only group. */
	static String followList(User user, String grp) {
		if (!grp.equals("ALL") && !groups.containsKey(grp)) {
			return "6";
		}
		if (!grp.equals("ALL") && groups.get(grp)[0].equals("2")) {
			return "2";
		}
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> f : user.follows.entrySet()) {
			if (grp.equals("ALL") || f.getKey().equals(grp)) {
				ids.addAll(f.getValue());
			}
		}
		return String.join(",", ids);
	}

	static String followUpdate(User user, Map<String, String> p) {
		if (user == null) {
			return "13";
		}
		String grp = p.getOrDefault("grp", "");
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : p.getOrDefault("follow", "").split(",")) {
			if (!id.trim().isEmpty()) {
				if (!reporters.containsKey(id.trim())) {
					return "6";
				}
				ids.add(id.trim());
			}
		}
		if (grp.isEmpty() || grp.equals("ALL")) {
			user.follows.clear();
			for (String id : ids) {
				user.follows.computeIfAbsent(reporters.get(id)[1], k -> new LinkedHashSet<String>()).add(id);
			}
		} else {
			user.follows.put(grp, ids);
		}
		return "0";
	}

	static String reporterList(String grp) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<users>\n");
		for (Map.Entry<String, String[]> r : reporters.entrySet()) {
			if (grp.isEmpty() || grp.equals("ALL") || r.getValue()[1].equals(grp)) {
				xml.append("<user><user_id>").append(r.getKey()).append("</user_id><screen_name>").append(r.getValue()[0])
						.append("</screen_name><user_profile_image_url>").append(HOST).append("/images/reporter-")
						.append(r.getKey()).append(".png</user_profile_image_url><group>").append(r.getValue()[1])
						.append("</group></user>\n");
			}
		}
		return xml.append("</users>\n").toString();
	}

	/** The items of the given reporters (of grp unless ALL), newest first. */
	static List<News> selected(Map<String, String> p) {
		List<String> ids = new ArrayList<String>();
		for (String id : p.getOrDefault("user", "").split(",")) {
			ids.add(id.trim());
		}
		String grp = p.getOrDefault("grp", "ALL");
		List<News> out = new ArrayList<News>();
		for (News n : news) {
			if (ids.contains(n.reporter) && (grp.equals("ALL") || reporters.get(n.reporter)[1].equals(grp))) {
				out.add(n);
			}
		}
		return out;
	}

	static String timeline(Map<String, String> p) {
		String below = p.getOrDefault("timeline", "");
		String search = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nbc-tweet-timelines>\n");
		int count = 0;
		for (News n : selected(p)) {
			if (count == 10) {
				break;
			}
			if ((below.isEmpty() || n.timelineId < Integer.parseInt(below)) && n.text.toLowerCase(Locale.ROOT).contains(search)) {
				count++;
				String name = reporters.get(n.reporter)[0];
				String userUrl = HOST + "/reporter.php?id=" + n.reporter;
				xml.append("<nbc-tweet-timeline>");
				tag(xml, "timeline_id", n.timelineId);
				tag(xml, "id", "tw" + n.timelineId);
				tag(xml, "text", n.text);
				tag(xml, "user_screen_name", name);
				tag(xml, "user_profile_image_url", HOST + "/images/reporter-" + n.reporter + ".png");
				tag(xml, "user_id", n.reporter);
				tag(xml, "user_url", userUrl);
				tag(xml, "entities_urls", n.url.isEmpty() ? userUrl : userUrl + "," + n.url);
				tag(xml, "entities_user_mentions", "");
				tag(xml, "entities_hashtags", n.hashtags);
				tag(xml, "create_date", date(n.created));
				tag(xml, "comment_count", n.comments.size());
				tag(xml, "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(n.created)));
				tag(xml, "source", "news service");
				xml.append("</nbc-tweet-timeline>\n");
			}
		}
		return xml.append("</nbc-tweet-timelines>\n").toString();
	}

	static int newer(Map<String, String> p) {
		String since = p.getOrDefault("timeline", "");
		int count = 0;
		for (News n : selected(p)) {
			if (since.isEmpty() || n.timelineId > Integer.parseInt(since)) {
				count++;
			}
		}
		return count;
	}

	static String comments(News n) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<NBC-comments>\n");
		if (n != null) {
			for (String[] c : n.comments) {
				xml.append("<comment-info>");
				tag(xml, "comment", c[2]);
				tag(xml, "name", c[0]);
				tag(xml, "create_date", c[1]);
				xml.append("</comment-info>\n");
			}
		}
		return xml.append("</NBC-comments>\n").toString();
	}

	static String comment(User user, News n, String text) {
		if (user == null) {
			return "13";
		}
		if (n == null || text.isEmpty()) {
			return "6";
		}
		String name = user.profile.get("name");
		n.comments.add(new String[] { name.isEmpty() ? user.device : name, date(System.currentTimeMillis()), text });
		return "0";
	}

	static String splashAd(Map<String, String> p) {
		for (String[] ad : ads) {
			if (ad[0].equals("splash")) {
				return "{\"banner\":{\"ads_id\":\"" + ad[1] + "\",\"display_time\":\"15\",\"expired_date\":\"2030-12-31\",\"link\":\""
						+ ad[2] + "\",\"type\":\"image\",\"portrait\":" + image(ad, p.get("portrait_size"))
						+ ",\"landscape\":" + image(ad, p.get("landscape_size")) + "}}";
			}
		}
		return "{}";
	}

	static String image(String[] ad, String size) {
		return "{\"file_type\":\"png\",\"image_url\":\"" + HOST + "/images/ad-" + ad[1] + "-" + size + ".png\",\"message\":\""
				+ ad[3] + "\",\"size\":\"" + size + "\"}";
	}

	static String bannerList() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads>\n");
		for (String[] ad : ads) {
			if (ad[0].equals("banner")) {
				xml.append("<ad>");
				tag(xml, "ads_image", HOST + "/images/ad-" + ad[1] + "-320x50.png");
				tag(xml, "ads_link", ad[2]);
				xml.append("</ad>\n");
			}
		}
		return xml.append("</ads>\n").toString();
	}

	/** A plain picture: an ad's own size (ad-ID-WxH.png), else a 48x48 square; its colour follows its name. */
	static byte[] picture(String path) throws IOException {
		int w = 48, h = 48;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(path);
		if (m.find()) {
			w = Math.min(Integer.parseInt(m.group(1)), 1024);
			h = Math.min(Integer.parseInt(m.group(2)), 1024);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String json(Map<String, String> values) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : values.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
					.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return json.append("}").toString();
	}

	static void tag(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
