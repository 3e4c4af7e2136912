package conferenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the conference server (test scope, not part of the app), on the JDK's HTTP server.
 * It answers the app's JSON-RPC calls at /APP_KEY/RPC_VERSION ({"id","method","params"} in,
 * {"id","result"} out, a refusal as {"isError": message} in the result) and the plain HTTP paths of
 * its method classes (database download, photo upload, analytics, the data's files). Every answer
 * is computed from the conference database it serves, built from src/main/sql/ConferenceDB.sql
 * plus a data SQL file, and from the state that the calls change; both live in its data folder
 * (see Sqlite).
 * Alone: java conferenceserver.ConferenceServer port dataFolder [data.sql].
 *
 * Each class of METHOD_CLASSES adds: its public static JSONObject name(Call) methods as the RPC
 * methods "name"; its public static void name(HttpExchange) methods as the paths "/name"; and its
 * static String STATE, the SQL of its state tables. A module's methods are one class and one line.
 */
public class ConferenceServer {

	public static final String APP_KEY = "InfoShare2013";
	public static final String RPC_VERSION = "v1";
	public static final int DEFAULT_PORT = 8080;
	static final File SCHEMA = new File("src/main/sql/ConferenceDB.sql");
	static final File DATA = new File("src/test/resources/data/conference.sql");
	/**
	 * The base that the data's URLs are written with; a server on another port rewrites it to its own.
	 */
	static final String DATA_BASE_URL = "http://localhost:8080";

	private static final Class<?>[] METHOD_CLASSES = {
			AccountMethods.class,
			AnalyticsMethods.class,
			DatabaseMethods.class,
			FileMethods.class,
			GameMethods.class,
			MeetingMethods.class,
			MessageMethods.class,
			NestedAppMethods.class,
			PhotoMethods.class,
			PushMethods.class,
			ScanMethods.class,
			ScheduleMethods.class,
			SpeakOutMethods.class,
			SurveyMethods.class,
	};

	static final String NOW = "CAST(strftime('%s', 'now') AS INTEGER)";
	/**
	 * Every change takes a new vintage: the time in seconds, or one more than the last vintage.
	 */
	static final String NEXT_VINTAGE = "UPDATE Vintage SET v = max(" + NOW + ", v + 1);\n";
	static final String VINTAGE = "(SELECT v FROM Vintage)";

	/**
	 * The vintage counter, the changed rows of the served database (tableName '*' is the data's load),
	 * the login tokens and the mails the server "sends".
	 */
	static final String STATE = "CREATE TABLE IF NOT EXISTS Vintage (v INTEGER);\n"
			+ "INSERT INTO Vintage SELECT " + NOW + " WHERE NOT EXISTS (SELECT 1 FROM Vintage);\n"
			+ "CREATE TABLE IF NOT EXISTS Changes (tableName TEXT, idColumn TEXT, objectId TEXT, vintage INTEGER, PRIMARY KEY (tableName, objectId));\n"
			+ "CREATE TABLE IF NOT EXISTS Tokens (token TEXT PRIMARY KEY, attendeeId TEXT, created INTEGER);\n"
			+ "CREATE TABLE IF NOT EXISTS Outbox (fromEmail TEXT, toEmail TEXT, subject TEXT, body TEXT, sentTime INTEGER);";

	static Sqlite db;
	/**
	 * The files that the data names (FileMethods): the folder "files" beside the data SQL file.
	 */
	static File files;
	private static HttpServer sServer;
	private static final Map<String, Method> sMethods = new HashMap<String, Method>();

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, new File(args.length > 1 ? args[1] : "server-data"),
				args.length > 2 ? new File(args[2]) : DATA);
		System.out.println("Conference server at http://localhost:" + port + "/" + APP_KEY + "/" + RPC_VERSION);
	}

	/**
	 * Starts serving on the loopback port (0: any free one) and returns the port. A data folder
	 * without a conference database gets one built from the schema and dataSql, whose URLs on
	 * DATA_BASE_URL then name this server's port.
	 */
	public static synchronized int start(int port, File dataFolder, File dataSql) throws Exception {
		stop();
		dataFolder.mkdirs();
		db = new Sqlite(dataFolder);
		files = new File(dataSql.getAbsoluteFile().getParentFile(), "files");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		File conference = new File(dataFolder, Sqlite.CONFERENCE_DB);
		boolean fresh = !conference.exists();
		if (fresh) {
			File building = new File(dataFolder, "building.db");
			building.delete();
			db.load(building.getName(), SCHEMA);
			File data = new File(dataFolder, "data.sql");
			String sql = new String(Files.readAllBytes(dataSql.toPath()), StandardCharsets.UTF_8);
			Files.write(data.toPath(), sql.replace(DATA_BASE_URL, "http://localhost:" + server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8));
			db.load(building.getName(), data);
			if (!building.renameTo(conference)) {
				throw new IOException("Cannot create " + conference);
			}
		}
		server.createContext("/" + APP_KEY + "/" + RPC_VERSION, ConferenceServer::rpc);
		db.query(STATE);
		for (Class<?> methodClass : METHOD_CLASSES) {
			try {
				db.query((String) methodClass.getDeclaredField("STATE").get(null));
			} catch (NoSuchFieldException e) {
				// no state of its own
			}
			for (final Method method : methodClass.getDeclaredMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers()) || types.length != 1) {
					continue;
				}
				if (types[0] == Call.class) {
					sMethods.put(method.getName(), method);
				} else if (types[0] == HttpExchange.class) {
					server.createContext("/" + method.getName(), exchange -> serve(method, exchange));
				}
			}
		}
		// the vintage of the data's load
		db.query(NEXT_VINTAGE + "INSERT OR " + (fresh ? "REPLACE" : "IGNORE") + " INTO Changes VALUES ('*', '', '', " + VINTAGE + ");");
		server.start();
		sServer = server;
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
		sMethods.clear();
	}

	/**
	 * SQL that records the rows of conf.table selected by where as changed at the current vintage.
	 */
	static String changed(String table, String idColumn, String where) {
		return "INSERT OR REPLACE INTO Changes SELECT '" + table + "', '" + idColumn + "', " + idColumn + ", " + VINTAGE
				+ " FROM conf." + table + " WHERE " + where + ";\n";
	}

	private static void rpc(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			Object id = JSONObject.NULL;
			try {
				JSONObject request = new JSONObject(new String(read(exchange), StandardCharsets.UTF_8));
				id = request.opt("id");
				Method method = sMethods.get(request.optString("method"));
				if (method == null) {
					answer.put("error", error(-32601, "Method not found: " + request.optString("method")));
				} else {
					JSONArray params = request.optJSONArray("params");
					answer.put("result", call(method, new Call(params == null ? new JSONArray() : params, exchange)));
				}
			} catch (JSONException e) {
				answer.put("error", error(-32700, "Not a JSON-RPC request: " + e.getMessage()));
			} catch (Exception e) {
				answer.put("error", error(-32603, e.toString()));
			}
			answer.put("id", id);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject call(Method method, Call call) throws Exception {
		try {
			return (JSONObject) method.invoke(null, call);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Call.Refused) {
				return new JSONObject().put("isError", e.getCause().getMessage());
			}
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static void serve(Method method, HttpExchange exchange) throws IOException {
		try {
			method.invoke(null, exchange);
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			send(exchange, 500, "text/plain", cause.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static byte[] read(HttpExchange exchange) throws IOException {
		return exchange.getRequestBody().readAllBytes();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
