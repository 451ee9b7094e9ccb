// A stand-in for the company's server (Spread_SyncService AxisService, PEC_Service MobileService
// and EMPService), written for this project: not the real server. A JDK HttpServer on 127.0.0.1
// that reads each SOAP request, dispatches on the body element's local name to Services, and
// answers with one <return> element. Its data lives in an SQLite database rebuilt at each start
// from the app's schema (src/main/sql/ondemand.sql) and the data file stubs/server/data.sql.
//
//   java server.StandInServer [port] [folder]     (defaults: 8080, target/stand-in)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static int testPort = -1;
	private static Services testServices;

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "target/stand-in"));
		System.out.println("Server stand-in on 127.0.0.1:" + port);
	}

	/** Starts one server per JVM on a free port, in a fresh folder; returns its port. */
	public static synchronized int startOnce() throws Exception {
		if (testPort < 0) {
			testServices = new Services(Files.createTempDirectory("stand-in").toFile());
			testPort = start(0, testServices);
		}
		return testPort;
	}

	/** Puts that server's data back to the data file's rows. */
	public static synchronized void reload() throws Exception {
		testServices.load();
	}

	static int start(int port, File dir) throws Exception {
		return start(port, new Services(dir));
	}

	private static int start(int port, final Services services) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(services, exchange);
			} catch (Throwable e) {
				e.printStackTrace();
				reply(exchange, 500, "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
						+ Services.escape(String.valueOf(e)) + "</faultstring></soapenv:Fault>");
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	private static void handle(Services services, HttpExchange exchange) throws Exception {
		if ("GET".equals(exchange.getRequestMethod())) {
			// NetUtils' network test
			byte[] body = (exchange.getRequestURI().getPath().endsWith("/netTest") ? "NET_WORK_OK" : "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		Element method = firstChild(firstChild(root, "Body"), null);
		List<String> args = new ArrayList<String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				args.add("true".equals(((Element) n).getAttributeNS(XSI, "nil")) ? null : n.getTextContent());
		}
		String name = method.getLocalName();
		Object result = services.call(name, args);
		StringBuilder sb = new StringBuilder("<ns:").append(name).append("Response xmlns:ns=\"urn:stand-in\"><return>");
		if (result instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet())
				sb.append('<').append(e.getKey()).append('>').append(Services.escape(String.valueOf(e.getValue())))
						.append("</").append(e.getKey()).append('>');
		} else {
			sb.append(Services.escape(String.valueOf(result)));
		}
		reply(exchange, 200, sb.append("</return></ns:").append(name).append("Response>").toString());
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		throw new IllegalArgumentException("no " + localName + " in " + parent.getLocalName());
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		exchange.close();
	}
}
