package conferenceserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Part of the conference server stand-in (test scope, not the app): runs SQL with Debian's sqlite3
 * command-line tool, in the server's data folder, on the state database with the served conference
 * database attached as "conf". Values are bound as the parameters ?1, ?2, ...: they travel in a
 * JSON file that the script reads with readfile(), never in the SQL text.
 */
final class Sqlite {

	static final String STATE_DB = "server.db";
	static final String CONFERENCE_DB = "ConferenceDB.db";
	private static final String ARGS = "args.json";

	final File folder;

	Sqlite(File folder) {
		this.folder = folder;
	}

	/**
	 * Runs an SQL file into a database of the data folder.
	 */
	synchronized void load(String dbName, File sqlFile) throws IOException {
		run(dbName, sqlFile, null);
	}

	/**
	 * Runs the statements with the values bound and returns the rows they print: only one
	 * statement (a SELECT or a RETURNING) may return rows.
	 */
	synchronized JSONArray query(String sql, Object... args) throws IOException {
		return query(new File(folder, CONFERENCE_DB), sql, args);
	}

	/**
	 * The same, with that conference database (of an event, in the data folder) attached as "conf".
	 */
	synchronized JSONArray query(File conference, String sql, Object... args) throws IOException {
		JSONArray values = new JSONArray();
		StringBuilder script = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			values.put(args[i]);
			script.append(".parameter set ?").append(i + 1).append(" \"json_extract(CAST(readfile('").append(ARGS)
					.append("') AS TEXT), '$[").append(i).append("]')\"\n");
		}
		Files.write(new File(folder, ARGS).toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
		script.append("ATTACH '").append(conference.getAbsolutePath().replace("'", "''")).append("' AS conf;\n").append(sql).append('\n');
		String out = run(STATE_DB, null, script.toString()).trim();
		try {
			return out.isEmpty() ? new JSONArray() : new JSONArray(out);
		} catch (JSONException e) {
			throw new IOException("sqlite3 printed " + out, e);
		}
	}

	private String run(String dbName, File input, String script) throws IOException {
		File errors = new File(folder, "sqlite.err");
		ProcessBuilder builder = new ProcessBuilder("sqlite3", "-bail", "-json", dbName).directory(folder)
				.redirectError(errors);
		if (input != null) {
			builder.redirectInput(input.getAbsoluteFile());
		}
		Process process = builder.start();
		OutputStream in = process.getOutputStream();
		if (script != null) {
			in.write(script.getBytes(StandardCharsets.UTF_8));
		}
		in.close();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (process.waitFor() != 0) {
				throw new IOException("sqlite3: " + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim());
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out;
	}
}
