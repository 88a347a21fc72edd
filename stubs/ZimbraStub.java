// Stand-in for a Zimbra server's SOAP service, for trying and testing this project only: it is not
// Zimbra and not part of the library's jar. It loads the seed stubs/mailbox.xml, keeps every change
// in memory until it stops, and answers the requests that the classes of com.elderex.soap send.
// Start it from the project's root: java stubs/ZimbraStub.java [port] [http]
// (port 8443 by default; https with a self-signed certificate made at start, or plain http).

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ZimbraStub {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final Map<String, String> TYPES = Map.of("m", "message", "cn", "contact", "task", "task", "appt", "appointment");

	Document seed;
	Element root;
	int nextId;
	Map<String, Element> tokens = new HashMap<>();
	Document out;
	// the query being evaluated: its tokens, the position in them, the item and the asking account
	List<String> q;
	int pos;
	Element item, acct;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		boolean http = args.length > 1 && args[1].equals("http");
		start(port, http);
		System.out.println("ZimbraStub: " + (http ? "http" : "https") + "://127.0.0.1:" + port + "/service/soap");
	}

	public static HttpServer start(int port, boolean http) throws Exception {
		ZimbraStub stub = new ZimbraStub(new File("stubs/mailbox.xml"));
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer server;
		if (http) {
			server = HttpServer.create(address, 0);
		} else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			server = https;
		}
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	// a self-signed certificate for localhost and 127.0.0.1, made with the JDK's keytool
	static SSLContext sslContext() throws Exception {
		File file = File.createTempFile("zimbrastub", ".p12");
		file.delete();
		file.deleteOnExit();
		char[] pass = "changeit".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "stub",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30")
				.redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	ZimbraStub(File seedFile) throws Exception {
		seed = parse(new FileInputStream(seedFile));
		root = seed.getDocumentElement();
		strip(root);
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (((Element) all.item(i)).getAttribute("id").matches("\\d+"))
				nextId = Math.max(nextId, Integer.parseInt(((Element) all.item(i)).getAttribute("id")) + 1);
	}

	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try (in) {
			return factory.newDocumentBuilder().parse(in);
		}
	}

	// drops the white space and comments between elements, so that every child node is an element
	static void strip(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.COMMENT_NODE
					|| child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank() && node.getChildNodes().getLength() > 1)
				node.removeChild(child);
			else
				strip(child);
			child = next;
		}
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		if (!exchange.getRequestMethod().equals("POST")) {
			reply = "Zimbra stand-in\n".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		} else {
			try {
				out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element envelope = out.createElementNS(SOAP, "soap:Envelope");
				out.appendChild(envelope);
				Element body = add(envelope, SOAP, "soap:Body");
				try {
					Document request = parse(exchange.getRequestBody());
					strip(request.getDocumentElement());
					Element header = kid(request.getDocumentElement(), "Header");
					body.appendChild(answer(kids(kid(request.getDocumentElement(), "Body")).get(0), header));
				} catch (Exception e) {
					status = 500;
					Element fault = add(body, SOAP, "soap:Fault");
					add(fault, null, "faultcode").setTextContent("soap:Client");
					// Faults hold only faultcode soap:Client and the exception message, unlike
					// Zimbra, whose faults also carry a Detail element with an error code.
					add(fault, null, "faultstring").setTextContent(String.valueOf(e.getMessage()));
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(bytes));
				reply = bytes.toByteArray();
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	Element answer(Element req, Element header) throws Exception {
		String name = req.getLocalName();
		Element resp = out.createElementNS(req.getNamespaceURI(), name.replace("Request", "Response"));
		if (name.equals("AuthRequest"))
			return auth(req, resp);
		Element token = header == null ? null : find(header, "authToken");
		acct = token == null ? null : tokens.get(token.getTextContent());
		if (acct == null)
			throw new Exception("no valid authToken");
		switch (name) {
		case "GetServiceStatusRequest":
			// Always reports one mailbox service as up on a fixed server name, unlike Zimbra,
			// which reports its services' actual state.
			Element status = add(resp, null, "status");
			status.setAttribute("server", "mail.example");
			status.setAttribute("service", "mailbox");
			status.setTextContent("1");
			break;
		case "GetFolderRequest":
			getFolder(kid(req, "folder"), resp);
			break;
		case "CreateFolderRequest":
			createFolder(kid(req, "folder"), resp);
			break;
		case "SearchRequest":
			search(req, resp);
			break;
		case "GetMsgRequest":
			resp.appendChild(out.renameNode(out.importNode(item(kid(req, "m").getAttribute("id"), null), true), null, "m"));
			break;
		case "MsgActionRequest":
			action(kid(req, "action"), "m", resp);
			break;
		case "ContactActionRequest":
			action(kid(req, "action"), "cn", resp);
			break;
		case "CreateAppointmentRequest":
		case "CreateTaskRequest":
			boolean task = name.equals("CreateTaskRequest");
			Element m = kid(req, "m");
			Element created = (Element) acct.appendChild(seed.createElementNS(null, task ? "task" : "appt"));
			String id = String.valueOf(nextId++);
			created.setAttribute("id", id);
			created.setAttribute("l", m.hasAttribute("l") ? m.getAttribute("l") : task ? "15" : "10");
			fill(created, m);
			resp.setAttribute("calItemId", id);
			resp.setAttribute("invId", id + "-" + id);
			break;
		case "ModifyAppointmentRequest":
			Element appt = item(req.getAttribute("id"), "appt");
			if (kid(req, "m").hasAttribute("l"))
				appt.setAttribute("l", kid(req, "m").getAttribute("l"));
			fill(appt, kid(req, "m"));
			resp.setAttribute("calItemId", appt.getAttribute("id"));
			break;
		case "CancelAppointmentRequest":
			Element cancelled = item(req.getAttribute("id"), "appt");
			cancelled.getParentNode().removeChild(cancelled);
			break;
		case "GetFreeBusyRequest":
			freeBusy(req, resp);
			break;
		default:
			throw new Exception("unknown request " + name);
		}
		return resp;
	}

	Element auth(Element req, Element resp) throws Exception {
		Element account = kid(req, "account"), password = kid(req, "password"), preauth = kid(req, "preauth");
		Element who = account(account.getTextContent());
		boolean ok = false;
		if (who != null && password != null) {
			ok = password.getTextContent().equals(who.getAttribute("password"));
		} else if (who != null && preauth != null) {
			String by = account.getAttribute("by").isEmpty() ? "name" : account.getAttribute("by");
			String timestamp = preauth.getAttribute("timestamp");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(root.getAttribute("preauthKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal((account.getTextContent() + "|" + by + "|" + preauth.getAttribute("expires") + "|" + timestamp).getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			ok = hex.toString().equalsIgnoreCase(preauth.getTextContent())
					&& Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) <= 5 * 60 * 1000;
		}
		if (!ok)
			throw new Exception("authentication failed for " + account.getTextContent());
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, who);
		add(resp, null, "authToken").setTextContent(token);
		// A fixed lifetime of two days, unlike Zimbra, which takes it from the account's auth
		// token lifetime setting.
		add(resp, null, "lifetime").setTextContent("172800000");
		return resp;
	}

	void getFolder(Element request, Element resp) throws Exception {
		Element found = request == null ? folder(acct, "1")
				: request.hasAttribute("path") ? byPath(request.getAttribute("path")) : folder(acct, request.getAttribute("l"));
		if (found == null)
			throw new Exception("no such folder");
		Element copy = (Element) resp.appendChild(out.importNode(found, true));
		if (found.getLocalName().equals("link"))
			for (Element sub : kids(folder(owner(found), found.getAttribute("rid"))))
				copy.appendChild(out.importNode(sub, true));
	}

	// walks the path by folder names from the root; a shared folder leads on into its owner's folder
	Element byPath(String path) {
		Element folder = folder(acct, "1");
		for (String name : path.split("/")) {
			if (name.isEmpty() || folder == null)
				continue;
			if (folder.getLocalName().equals("link"))
				folder = folder(owner(folder), folder.getAttribute("rid"));
			Element next = null;
			for (Element sub : kids(folder))
				if (sub.getAttribute("name").equals(name))
					next = sub;
			folder = next;
		}
		return folder;
	}

	void createFolder(Element request, Element resp) throws Exception {
		Element parent = folder(acct, request.hasAttribute("l") ? request.getAttribute("l") : "1");
		if (parent == null || !parent.getLocalName().equals("folder"))
			throw new Exception("no such parent folder");
		for (Element sub : kids(parent))
			if (sub.getAttribute("name").equalsIgnoreCase(request.getAttribute("name")))
				throw new Exception("object with that name already exists: " + request.getAttribute("name"));
		Element folder = add(parent, null, "folder");
		folder.setAttribute("id", String.valueOf(nextId++));
		folder.setAttribute("name", request.getAttribute("name"));
		folder.setAttribute("l", parent.getAttribute("id"));
		folder.setAttribute("view", request.getAttribute("view"));
		resp.appendChild(out.importNode(folder, true));
	}

	void search(Element req, Element resp) {
		List<String> types = Arrays.asList(req.getAttribute("types").split(","));
		int limit = kid(req, "limit") == null ? 100 : Integer.parseInt(kid(req, "limit").getTextContent().trim());
		q = new ArrayList<>();
		Matcher tokens = Pattern.compile("\\(|\\)|\"[^\"]*\"|[^\\s()\"]+").matcher(kid(req, "query").getTextContent());
		while (tokens.find()) {
			String token = tokens.group().replace("\"", "");
			if (!q.isEmpty() && q.get(q.size() - 1).endsWith(":"))
				q.set(q.size() - 1, q.get(q.size() - 1) + token);
			else
				q.add(token);
		}
		// Matches come in the seed's order and any sortBy or offset is ignored. Zimbra, by
		// contrast, sorts them (by date, newest first, unless told otherwise) and pages with
		// offset.
		for (Element it : visible()) {
			item = it;
			pos = 0;
			if (!types.contains(TYPES.get(it.getLocalName())) || !and())
				continue;
			if (limit-- <= 0)
				break;
			Element copy = (Element) resp.appendChild(out.importNode(it, true));
			if (it.getLocalName().equals("cn")) {
				String last = field(it, "lastName"), first = field(it, "firstName");
				String fileAs = !last.isEmpty() && !first.isEmpty() ? last + ", " + first : last + first;
				copy.setAttribute("fileAsStr", fileAs.isEmpty() ? field(it, "company") : fileAs);
			}
			if (find(it, "comp") != null)
				copy.setAttribute("name", find(it, "comp").getAttribute("name"));
		}
	}

	// terms side by side must all hold
	boolean and() {
		boolean all = true;
		while (pos < q.size() && !q.get(pos).equals(")"))
			all &= or();
		return all;
	}

	boolean or() {
		boolean any = unit();
		while (pos < q.size() && q.get(pos).equals("OR")) {
			pos++;
			any |= unit();
		}
		return any;
	}

	boolean unit() {
		String term = q.get(pos++);
		if (term.equals("(")) {
			boolean inside = and();
			pos++;
			return inside;
		}
		// Only these terms, inid:, OR and parentheses have a meaning here. Any other term, a
		// leading minus included, is a plain substring match over the item's text and attribute
		// values, unlike Zimbra's query language, which has many more operators and matches
		// indexed words.
		switch (term.toLowerCase()) {
		case "is:unread":
			return item.getAttribute("f").contains("u");
		case "is:read":
			return !item.getAttribute("f").contains("u");
		case "is:local":
			return item.getParentNode() == acct;
		}
		if (term.toLowerCase().startsWith("inid:")) {
			String id = term.substring(5);
			Element folder = folder(acct, id);
			if (folder == null) // a folder below a shared one, in its owner's tree
				return item.getParentNode() != acct && item.getAttribute("l").equals(id);
			if (folder.getLocalName().equals("link"))
				return item.getParentNode() == owner(folder) && item.getAttribute("l").equals(folder.getAttribute("rid"));
			return item.getParentNode() == acct && item.getAttribute("l").equals(id);
		}
		StringBuilder text = new StringBuilder(item.getTextContent());
		NodeList all = item.getElementsByTagName("*");
		for (int i = -1; i < all.getLength(); i++) {
			NamedNodeMap attributes = (i < 0 ? item : all.item(i)).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++)
				text.append(' ').append(attributes.item(j).getNodeValue());
		}
		return text.toString().toLowerCase().contains(term.toLowerCase());
	}

	void action(Element action, String type, Element resp) throws Exception {
		Element it = item(action.getAttribute("id"), type);
		String op = action.getAttribute("op"), flags = it.getAttribute("f");
		switch (op) {
		case "read":
			flags = flags.replace("u", "");
			break;
		case "!read":
			flags = flags.replace("u", "") + "u";
			break;
		case "flag":
			flags = flags.replace("f", "") + "f";
			break;
		case "!flag":
			flags = flags.replace("f", "");
			break;
		case "trash":
			it.setAttribute("l", "3");
			break;
		case "move":
			if (folder((Element) it.getParentNode(), action.getAttribute("l")) == null)
				throw new Exception("no such folder: " + action.getAttribute("l"));
			it.setAttribute("l", action.getAttribute("l"));
			break;
		case "delete":
			it.getParentNode().removeChild(it);
			break;
		default:
			throw new Exception("unknown operation: " + op);
		}
		it.setAttribute("f", flags);
		Element done = add(resp, null, "action");
		done.setAttribute("id", it.getAttribute("id"));
		done.setAttribute("op", op);
	}

	// takes the inv, su and mp of a request's m; the comp's desc holds the text of the content part
	void fill(Element it, Element m) {
		while (it.hasChildNodes())
			it.removeChild(it.getFirstChild());
		for (Element part : kids(m))
			it.appendChild(seed.importNode(part, true));
		Element comp = find(it, "comp"), content = find(it, "content");
		if (comp != null && content != null) {
			String text = content.getTextContent();
			if (((Element) content.getParentNode()).getAttribute("ct").equals("text/html"))
				text = text.replaceAll("<[^>]*>", "");
			add(comp, null, "desc").setTextContent(text);
		}
	}

	void freeBusy(Element req, Element resp) throws Exception {
		long start = Long.parseLong(req.getAttribute("s")), end = Long.parseLong(req.getAttribute("e"));
		Element who = account(req.getAttribute("uid"));
		if (who == null)
			throw new Exception("no such account: " + req.getAttribute("uid"));
		List<long[]> busy = new ArrayList<>();
		for (Element it : kids(who)) {
			Element comp = find(it, "comp");
			// Only appointments marked B count, and only f and b spans are sent, unlike Zimbra,
			// which also reports tentative, out-of-office and unknown time as t, u and n spans.
			if (!it.getLocalName().equals("appt") || comp == null || !comp.getAttribute("fb").equals("B"))
				continue;
			long s = time(kid(comp, "s")), e = time(kid(comp, "e"));
			if (s < end && e > start)
				busy.add(new long[] { Math.max(s, start), Math.min(e, end) });
		}
		busy.sort((a, b) -> Long.compare(a[0], b[0]));
		Element usr = add(resp, null, "usr");
		usr.setAttribute("id", req.getAttribute("uid"));
		long at = start;
		for (long[] b : busy) {
			if (b[1] <= at)
				continue;
			if (b[0] > at)
				span(usr, "f", at, b[0]);
			span(usr, "b", Math.max(b[0], at), b[1]);
			at = b[1];
		}
		if (at < end)
			span(usr, "f", at, end);
	}

	void span(Element usr, String kind, long s, long e) {
		Element span = add(usr, null, kind);
		span.setAttribute("s", String.valueOf(s));
		span.setAttribute("e", String.valueOf(e));
	}

	static long time(Element date) {
		ZoneId zone = date.getAttribute("tz").isEmpty() ? ZoneId.of("UTC") : ZoneId.of(date.getAttribute("tz"));
		return LocalDateTime.parse(date.getAttribute("d"), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")).atZone(zone).toInstant().toEpochMilli();
	}

	Element account(String name) {
		for (Element account : kids(root))
			if (account.getAttribute("name").equals(name))
				return account;
		return null;
	}

	Element owner(Element link) {
		return account(link.getAttribute("owner"));
	}

	// a folder or shared folder of the account's own tree
	static Element folder(Element account, String id) {
		NodeList all = account.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if ((e.getLocalName().equals("folder") || e.getLocalName().equals("link")) && e.getAttribute("id").equals(id))
				return e;
		}
		return null;
	}

	// the asking account's own items, and the items in or below the folders shared with it
	List<Element> visible() {
		List<Element> items = new ArrayList<>();
		for (Element account : kids(root))
			for (Element it : kids(account))
				if (!it.getLocalName().equals("folder") && (account == acct || shared(it)))
					items.add(it);
		return items;
	}

	boolean shared(Element it) {
		for (Element link : kids(folder(acct, "1")))
			if (link.getLocalName().equals("link") && it.getParentNode() == owner(link))
				for (Node f = folder(owner(link), it.getAttribute("l")); f instanceof Element; f = f.getParentNode())
					if (((Element) f).getAttribute("id").equals(link.getAttribute("rid")))
						return true;
		return false;
	}

	Element item(String id, String type) throws Exception {
		for (Element it : visible())
			if (it.getAttribute("id").equals(id) && (type == null || it.getLocalName().equals(type)))
				return it;
		throw new Exception("no such item: " + id);
	}

	static String field(Element contact, String name) {
		for (Element a : kids(contact))
			if (a.getAttribute("n").equals(name))
				return a.getTextContent();
		return "";
	}

	static Element add(Element parent, String namespace, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(namespace, name));
	}

	static List<Element> kids(Element parent) {
		List<Element> kids = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element)
				kids.add((Element) child);
		return kids;
	}

	static Element kid(Element parent, String name) {
		for (Element child : kids(parent))
			if (child.getLocalName().equals(name))
				return child;
		return null;
	}

	static Element find(Element parent, String name) {
		return (Element) parent.getElementsByTagNameNS("*", name).item(0);
	}
}
