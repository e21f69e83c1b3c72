/*
 * Answers /API/ requests from one catalogue DOM parsed at start and held in memory. handle decodes
 * the query, finds the signed-in user from the cookies, then picks an answer by path and the what
 * parameter, building the XML text by hand through books, list, tag and el. Downloads and the
 * static setters change user attributes in that DOM and never write the file back, so their
 * changes last only until stop. handle and the instance set are synchronized on the one service
 * object, so a test's setter and a request don't interleave. start must have run before setMoney
 * or setFreeDownloads, since set reads the context that start stores.
 */
package bookservice;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands for the book shop's web service (www.books-online.example/API) that AppApi calls:
 * search.php, api.php and get_book_pos.php, answered from the sample catalogue in catalogue.xml.
 * Sessions are the cookies user_uid and pass that the shop's sign-in page sets. Money is not
 * rebuilt: nothing here tops it up, only a test's call to setMoney.
 */
public class BookService implements HttpHandler {
	public static final String USER_UID = "1001", PASS = "5f2b9c7e1d";
	// Robolectric loads test classes once per sandbox, so the running server is found through a
	// JDK-wide place.
	private static final String KEY = "bookservice";
	private final Element root;

	BookService(File data) throws Exception {
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
	}

	/** Binds 127.0.0.1:80 once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (System.getProperties().get(KEY) == null) {
			BookService service = new BookService(new File("stubs/service/bookservice/catalogue.xml"));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpContext context = server.createContext("/API/", service);
			context.getAttributes().put("user", (BiConsumer<String, String[]>) service::set);
			server.start();
			System.getProperties().put(KEY, context);
		}
	}

	public static synchronized void stop() {
		HttpContext context = (HttpContext) System.getProperties().remove(KEY);
		if (context != null) {
			context.getServer().stop(0);
		}
	}

	public static void setMoney(String userUid, double money) {
		set(userUid, "money", String.valueOf(money));
	}

	/** Free downloads left; like money, only a test's call gives them. */
	public static void setFreeDownloads(String userUid, int cnt) {
		set(userUid, "cnt", String.valueOf(cnt));
	}

	@SuppressWarnings("unchecked")
	private static void set(String userUid, String attr, String value) {
		HttpContext context = (HttpContext) System.getProperties().get(KEY);
		((BiConsumer<String, String[]>) context.getAttributes().get("user")).accept(userUid, new String[] { attr, value });
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Book service at http://127.0.0.1:80/API/");
	}

	private synchronized void set(String uid, String[] attr) {
		for (Element u : all("user", u -> u.getAttribute("uid").equals(uid))) {
			u.setAttribute(attr[0], attr[1]);
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		// Queries come URL-encoded in Cp1251.
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "windows-1251") : "");
		}
		Element user = user(ex);
		String path = ex.getRequestURI().getPath(), what = q.getOrDefault("what", ""), id = q.get("id");
		String xml;
		if (path.endsWith("/get_book_pos.php")) {
			Element b = book(id);
			send(ex, 200, "text/xml", (b == null ? "<error>book_not_found</error>" : fullBook(b, ex)).getBytes(StandardCharsets.UTF_8));
			return;
		} else if (path.endsWith("/search.php")) {
			String s = q.getOrDefault("query", "").toLowerCase();
			xml = books(all("book", b -> (b.getAttribute("name") + " " + auth(b)).toLowerCase().contains(s)),
					Integer.parseInt(q.getOrDefault("cnt", "10")));
		} else if (!path.endsWith("/api.php")) {
			xml = null;
		} else if (what.equals("new") || what.equals("popular")) {
			String key = what.equals("new") ? "year" : "sold";
			List<Element> list = all("book", b -> true);
			list.sort((a, b) -> Double.compare(num(b, key), num(a, key)));
			xml = books(list, 10);
		} else if (what.equals("genre")) {
			xml = id == null ? list("genres", all("genre", g -> true), "id", "name")
					: books(all("book", b -> has(b, "genres", id)), 0);
		} else if (what.equals("get_catalog")) {
			xml = list("catalogs", all("section", s -> true), "id", "name", "parent").replace("<section", "<genre");
		} else if (what.equals("get_books_of_section")) {
			xml = books(all("book", b -> b.getAttribute("section").equals(q.get("project_id"))), 0);
		} else if (what.equals("auth") && id == null) {
			String l = q.getOrDefault("letter", "").toLowerCase();
			xml = list("owners", all("owner", o -> o.getAttribute("last_name").toLowerCase().startsWith(l)),
					"id", "last_name", "first_name", "parent_name");
		} else if (what.equals("auth")) {
			xml = books(all("book", b -> has(b, "authors", id)), 0);
		} else if (what.equals("recomend")) {
			Element book = book(q.get("book_id"));
			xml = books(all("book", b -> book != null && b != book && shares(b, book)), 0);
		} else if (what.equals("isauth")) {
			xml = String.valueOf(user != null);
		} else if (what.equals("get_user_info")) {
			xml = user == null ? "<user error=\"not_authorized\" cnt=\"0\" money=\"0\"/>"
					: tag("user", user, "face_str", "first_name", "last_name", "parent_name", "job", "cnt", "money");
		} else if (what.equals("get_my_books")) {
			xml = books(all("book", b -> user != null && has(user, "owns", b.getAttribute("id"))), 0);
		} else if (what.equals("download_book")) {
			download(ex, user, book(id));
			return;
		} else if (what.equals("logout")) {
			// The session lives in the client's cookies, which AppApi.logout drops.
			xml = "<logout/>";
		} else {
			xml = null;
		}
		send(ex, xml == null ? 404 : 200, "text/xml; charset=utf-8",
				(xml == null ? "<error>unknown_request</error>" : xml).getBytes(StandardCharsets.UTF_8));
	}

	/** Owned, free, a free download left, or money enough (then taken); the book becomes the user's. */
	private void download(HttpExchange ex, Element user, Element b) throws IOException {
		String error = null;
		double price = b == null ? 0 : num(b, "price");
		if (b == null) {
			error = "book_not_found";
		} else if (user != null && has(user, "owns", b.getAttribute("id")) || price == 0) {
			// nothing to pay
		} else if (user == null) {
			error = "not_authorized";
		} else if (num(user, "cnt") > 0) {
			user.setAttribute("cnt", String.valueOf((int) num(user, "cnt") - 1));
		} else if (num(user, "money") >= price) {
			user.setAttribute("money", String.valueOf(num(user, "money") - price));
		} else {
			error = "no_money";
		}
		if (error != null) {
			send(ex, 402, "text/xml; charset=utf-8", ("<error>" + error + "</error>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (user != null && !has(user, "owns", b.getAttribute("id"))) {
			user.setAttribute("owns", (user.getAttribute("owns") + " " + b.getAttribute("id")).trim());
		}
		send(ex, 200, "application/pdf", pdf(b));
	}

	private Element user(HttpExchange ex) {
		Map<String, String> c = new HashMap<>();
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
			for (String p : h.split("[;,]")) {
				String[] kv = p.trim().split("=", 2);
				c.put(kv[0], kv.length > 1 ? kv[1].replace("\"", "") : "");
			}
		}
		List<Element> u = all("user", e -> e.getAttribute("uid").equals(c.get("user_uid"))
				&& e.getAttribute("pass").equals(c.get("pass")));
		return u.isEmpty() ? null : u.get(0);
	}

	private String fullBook(Element b, HttpExchange ex) {
		Element sec = all("section", s -> s.getAttribute("id").equals(b.getAttribute("section"))).get(0);
		Element top = all("section", s -> s.getAttribute("id").equals(sec.getAttribute("parent"))).get(0);
		String id = b.getAttribute("id");
		StringBuilder x = new StringBuilder("<book id=\"" + id + "\" free=\"" + (num(b, "price") == 0 ? 1 : 0)
				+ "\" is_book=\"true\"><book_info><tree_position>");
		x.append(el("item", top.getAttribute("name"))).append(el("item", sec.getAttribute("name")));
		x.append("</tree_position>").append(el("title", b.getAttribute("name")));
		x.append(el("annotation", b.getAttribute("annotation"))).append("<context/>");
		x.append(el("publisher", or(b, "publisher"))).append(el("place_publ", or(b, "place_publ")));
		x.append(el("year_publ", b.getAttribute("year"))).append(el("pages", b.getAttribute("pages")));
		x.append("</book_info>").append(el("project", top.getAttribute("name") + ". " + sec.getAttribute("name")));
		x.append(el("ebook_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/API/api.php?what=download_book&id=" + id));
		x.append("<formats><format type=\"pdf\" filesize=\"" + (pdf(b).length / 1024 + 1) + " КБ\" price=\""
				+ b.getAttribute("price") + "\" filename=\"book" + id + ".pdf\"/></formats>");
		x.append(list("owners", all("owner", o -> has(b, "authors", o.getAttribute("id"))), "id", "last_name",
				"first_name", "parent_name"));
		return x.append("</book>").toString();
	}

	private String books(List<Element> list, int max) {
		StringBuilder x = new StringBuilder("<books>");
		for (Element b : max > 0 && list.size() > max ? list.subList(0, max) : list) {
			x.append("<book id=\"" + b.getAttribute("id") + "\" name=\"" + esc(b.getAttribute("name")) + "\" auth=\""
					+ esc(auth(b)) + "\" cost=\"" + b.getAttribute("price") + "\"/>");
		}
		return x.append("</books>").toString();
	}

	private String auth(Element b) {
		StringBuilder s = new StringBuilder();
		for (Element o : all("owner", o -> has(b, "authors", o.getAttribute("id")))) {
			s.append(s.length() > 0 ? ", " : "").append(o.getAttribute("last_name") + " " + o.getAttribute("first_name")
					+ "." + o.getAttribute("parent_name") + ".");
		}
		return s.toString();
	}

	private boolean shares(Element a, Element b) {
		for (String key : new String[] { "genres", "authors" }) {
			for (String v : b.getAttribute(key).split(" ")) {
				if (has(a, key, v)) {
					return true;
				}
			}
		}
		return false;
	}

	private static byte[] pdf(Element b) {
		int pages = 3;
		List<String> obj = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		obj.add("<< /Type /Catalog /Pages 2 0 R >>");
		obj.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		obj.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages; i++) {
			String text = "BT /F1 24 Tf 72 720 Td (Book " + b.getAttribute("id") + ", page " + (i + 1) + ") Tj ET";
			obj.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			obj.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder x = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (obj.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < obj.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", x.length()));
			x.append(i + 1).append(" 0 obj\n").append(obj.get(i)).append("\nendobj\n");
		}
		int start = x.length();
		x.append(xref).append("trailer\n<< /Size " + (obj.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return x.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private List<Element> all(String tag, Predicate<Element> p) {
		List<Element> res = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (p.test((Element) nodes.item(i))) {
				res.add((Element) nodes.item(i));
			}
		}
		return res;
	}

	private Element book(String id) {
		List<Element> b = all("book", e -> e.getAttribute("id").equals(id));
		return b.isEmpty() ? null : b.get(0);
	}

	private static boolean has(Element e, String key, String id) {
		return (" " + e.getAttribute(key) + " ").contains(" " + id + " ");
	}

	private static double num(Element e, String key) {
		return Double.parseDouble(e.getAttribute(key));
	}

	private String or(Element b, String key) {
		return b.hasAttribute(key) ? b.getAttribute(key) : root.getAttribute(key);
	}

	private static String list(String name, List<Element> items, String... attrs) {
		StringBuilder x = new StringBuilder("<" + name + ">");
		for (Element e : items) {
			x.append(tag(e.getTagName(), e, attrs));
		}
		return x.append("</" + name + ">").toString();
	}

	private static String tag(String name, Element e, String... attrs) {
		StringBuilder x = new StringBuilder("<" + name);
		for (String a : attrs) {
			x.append(" " + a + "=\"" + esc(e.getAttribute(a)) + "\"");
		}
		return x.append("/>").toString();
	}

	private static String el(String name, String text) {
		return text.isEmpty() ? "" : "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
