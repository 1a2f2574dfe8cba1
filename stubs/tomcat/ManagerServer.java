/*
 * Stand-in for a servlet container's web application manager (Tomcat manager), so that
 * qut.crmm.test.RegularDownloadAPPartyRecords can send its reload request on this machine. It
 * answers GET /manager/html/reload?path=<context> only: wrong or missing Basic credentials give
 * 401, a context path it was started with is "reloaded" (nothing runs in it) and any other path
 * fails. Start: ManagerServer <port> <user> <password> <context path>...
 */
package tomcat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class ManagerServer {

	public static void main(String... args) throws IOException {
		if (args.length < 4) {
			System.out.println("usage: ManagerServer <port> <user> <password> <context path>...");
			return;
		}
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		List<String> contexts = Arrays.asList(args).subList(3, args.length);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/manager/html/reload", exchange -> {
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Manager\"");
				reply(exchange, 401, "401 Unauthorized: the user name or password is wrong.");
				return;
			}
			String path = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("path=")) {
					path = URLDecoder.decode(pair.substring(5), "UTF-8");
				}
			}
			if (contexts.contains(path)) {
				reply(exchange, 200, "OK - Reloaded application at context path " + path);
			} else {
				reply(exchange, 200, "FAIL - No context exists for path " + path);
			}
		});
		server.start();
		System.out.println("Manager stand-in on http://localhost:" + args[0] + "/manager/html/reload, contexts " + contexts);
	}

	static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
