package conferenceserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part of the conference server stand-in (test scope, not the app): GET /documents/..,
 * /images/.., /maps/.., /photos/.. and /videos/.. serve the files that the conference data names,
 * from the folder "files" beside the data SQL file (ConferenceServer.files). Like a plain file
 * server it answers another method with 405, a missing file with 404.
 */
final class FileMethods {

	public static void documents(HttpExchange exchange) throws Exception {
		serve(exchange);
	}

	public static void images(HttpExchange exchange) throws Exception {
		serve(exchange);
	}

	public static void maps(HttpExchange exchange) throws Exception {
		serve(exchange);
	}

	public static void photos(HttpExchange exchange) throws Exception {
		serve(exchange);
	}

	public static void videos(HttpExchange exchange) throws Exception {
		serve(exchange);
	}

	private static void serve(HttpExchange exchange) throws Exception {
		ConferenceServer.read(exchange);
		if (!exchange.getRequestMethod().equals("GET")) {
			exchange.getResponseHeaders().set("Allow", "GET");
			ConferenceServer.send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = new File(ConferenceServer.files, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			ConferenceServer.send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ConferenceServer.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
	}
}
