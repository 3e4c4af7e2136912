/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteException): the error raised
 * when a database file cannot be opened or read. Like SQLCipher's own, it is a RuntimeException
 * that is not an android.database.SQLException.
 */
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {

	public SQLiteException(String message, Throwable cause) {
		super(message, cause);
	}
}
