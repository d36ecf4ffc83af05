// Stand-in for the challenge server that TestDefi asks, which can't be had here. It answers
// /frApp/BDD_checkChal.asp?idUser=N with the number of open challenges of user N, read from FILE
// on every request (lines "id count"; a user not listed has 0). The app keeps its own URL; runs
// reach this server through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT).
// Run: java stubs/ChallengeServer.java PORT FILE
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ChallengeServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Challenge server on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, Path file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/frApp/BDD_checkChal.asp", exchange -> {
			String user = "";
			String query = exchange.getRequestURI().getQuery();
			if (query != null)
				for (String pair : query.split("&"))
					if (pair.startsWith("idUser="))
						user = pair.substring("idUser=".length());
			String count = "0";
			for (String line : Files.readAllLines(file)) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 2 && fields[0].equals(user))
					count = fields[1];
			}
			byte[] body = count.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
