package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the RenRen games kit's report server, which can't be had here (see README). It takes
 * GET /report/{activate|login|deactivate}?name=value..., checks that the report carries its
 * required values (gameid; uid for a login) and answers 200 with what it recorded, or 400 naming
 * what is missing. Run: java -cp target/classes reportserver.ReportServer [port], 8089 by default,
 * the port of the manifest's RenRenGamesKitReportURL.
 */
public class ReportServer implements HttpHandler {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/report/", new ReportServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("report server on http://localhost:" + server.getAddress().getPort() + "/report");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestURI().getPath().substring("/report/".length());
		Map<String, String> values = parse(exchange.getRequestURI().getRawQuery());
		int status = 400;
		String answer;
		if (!type.equals("activate") && !type.equals("login") && !type.equals("deactivate")) {
			status = 404;
			answer = "unknown report " + type;
		} else if (isMissing(values, "gameid")) {
			answer = "missing gameid";
		} else if (type.equals("login") && isMissing(values, "uid")) {
			answer = "missing uid";
		} else {
			status = 200;
			answer = "recorded " + type + " " + values;
		}
		System.out.println("report server: " + status + " " + answer);
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static boolean isMissing(Map<String, String> values, String name) {
		return !values.containsKey(name) || values.get(name).isEmpty();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return values;
	}
}
