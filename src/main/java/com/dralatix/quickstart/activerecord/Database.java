/*
 * Manages SQLCipher database files kept in per-context folders under a root path, and caches their
 * open handles in static tables keyed by context name plus file name. getInstance copies a missing
 * file from the app assets. When encryption is on, it converts the file in place to use a
 * per-context key held in shared preferences, then opens it and caches the handle. Instance
 * methods then read and write through that handle. getInstanceWithAttachedDB attaches the
 * conference and user databases to each other, and detachDatabases and closeAllDB undo this before
 * another file is opened. Downloaded files are recorded by markReadyToSwap and moved into place
 * later by swapDatabase once a test query succeeds.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeeMeetingLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Meeting;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;

public class Database {

	private static final String TAG = Database.class.getSimpleName();

	/**
	 * Root folder; each context gets a subfolder below it, and the nested app database sits
	 * directly in it.
	 */
	private static String DB_PATH = Globals.CUSTOM.DB_LOCATION;
	private SQLiteDatabase SQL_DB;
	/**
	 * One shared instance returned by every getInstance call. A cache hit re-points its SQL_DB at
	 * the requested handle, so references callers already hold also follow that change. runQuery,
	 * delete, getTable and parseTables go through this instance, while insert, replace, update and
	 * the transaction methods use the handle of the instance they are called on.
	 */
	private static Database defaultDB;
	/**
	 * Open handles keyed by context name followed by file name, for example "Default" +
	 * "ConferenceDB.db" gives "DefaultConferenceDB.db"; the nested app database is keyed by its
	 * file name alone.
	 */
	private static Hashtable<String, SQLiteDatabase> DATABASES = new Hashtable<String, SQLiteDatabase>();

	/**
	 * Column definitions keyed by table name only, shared by every database, filled by parseTables
	 * or lazily by getTable.
	 */
	private static Hashtable<String, Hashtable<String, String>> TABLES = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Set to true for a key once that handle has its partner database attached; cleared by
	 * detachDatabases, reInitializeDatabase and swapDatabase.
	 */
	private static Hashtable<String, Boolean> ATTACHED_DATABASES = new Hashtable<String, Boolean>();
	public static final String CONFERENCE_DB_NAME = "ConferenceDB.db";
	public static final String CONFERENCE_DB_ALIAS = "ConferenceDB";
	public static final String USER_DB_NAME = "UserInfoDB.db";
	public static final String SNAP_APP_DB_NAME = "SnapAppDB.db";
	public static final String NESTED_APP_DB_NAME = "NestedAppDB.db";
	public static final String USER_DB_ALIAS = "UserInfoDB";
	/**
	 * The detach statements name the partner's alias, so each one is run on the handle that
	 * attached that partner.
	 */
	public static final String SQL_DETACH_CONFERENCEDB = "detach database " + CONFERENCE_DB_ALIAS;
	public static final String SQL_DETACH_USERINFODB = "detach database " + USER_DB_ALIAS;
	
	/**
	 * 
	 * Supports multiple instances, pass in dbContextName as "Default" DO
	 * NOT USE unless we need multiple dbs
	 * 
	 */
	public static Database getInstance(Context ctx, String DATABASE_NAME, String dbContextName) {
		// The cache key is built the same way the constructor stores handles, so a handle opened
		// earlier for this context and file is found here.
		String dbKey = dbContextName + DATABASE_NAME;
		// The nested app database is shared across contexts. It is keyed by file name and opened
		// with an empty context, so its cache entry and key lookup do not change when the context
		// does.
		if (DATABASE_NAME.equals(Database.NESTED_APP_DB_NAME)) {
			dbKey = DATABASE_NAME;
			dbContextName = "";
		}
		if (DATABASES.containsKey(dbKey)) {
			defaultDB.SQL_DB = DATABASES.get(dbKey);

			// A cached handle may have been closed by closeAllDB; reopening builds a new shared
			// instance whose handle replaces the closed one in the cache. If reopening fails, the
			// download screen is launched and the instance still pointing at the closed handle is
			// returned.
			if (defaultDB.SQL_DB.isOpen() == false) {
				try {
					defaultDB = new Database(ctx, DATABASE_NAME, dbContextName);
				} catch (Exception e) {
					/** Reopening failed. Initialize database again. **/
					reInitializeDatabase(ctx);
					e.printStackTrace();
				}
			}

			return defaultDB;
		}
		/**
		 * Close all other external databases
		 */
		closeAllDB(ctx);

		String dbPath = Database.getDbPath(DATABASE_NAME, dbContextName);
		File dbFile = new File(dbPath);
		// A missing file is copied from the assets for the Default context and for the user and
		// nested databases. A conference file for any other context is not copied; the download
		// screen is launched instead and the constructor falls back to the Default conference
		// file.
		if (dbFile.exists() == false) {
			if (dbContextName.equals("Default") || DATABASE_NAME.equals(USER_DB_NAME) || DATABASE_NAME.equals(NESTED_APP_DB_NAME)) {
				try {
					copyDataBase(ctx, DATABASE_NAME, getDbPath(DATABASE_NAME, dbContextName));
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "COPY for dbName=" + DATABASE_NAME + ", dbContextName=" + dbContextName, e);
				}
			} else {
				reInitializeDatabase(ctx);
			}
		}
		// A copy in the Default folder is ensured for every name, so the constructor's fallback
		// open has a file to use.
		dbFile = new File(getDefaultDbFolder() + DATABASE_NAME);
		if (dbFile.exists() == false) {
			try {
				copyDataBase(ctx, DATABASE_NAME, getDefaultDbFolder() + DATABASE_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		defaultDB = new Database(ctx, DATABASE_NAME, dbContextName);

		return defaultDB;
	}
	
	/**
	 * Checks that the database file exists and can be queried
	 */
	public static boolean isDatabaseAvailable(String database, String context) {
		String dbPath = Database.getDbPath(database, context);
		File dbFile = new File(dbPath);
		if (!dbFile.exists()) {
			return false;
		}
		// Checks with the context key, which is empty on builds that do not encrypt the database.
		return checkDatabase(dbPath, KeyUtility.retrieveEncryptionCode(Globals.context, context));
	}
	
	public static boolean isCurrentDatabaseAvailable(String databaseName) {
		String context = DatabaseInfo.getCurrentContextName("Default");
		return isDatabaseAvailable(databaseName, context);
	}
	
	public static Database getInstance(Context ctx, String DATABASE_NAME) {
		String currentContext = DatabaseInfo.getCurrentContextName("Default");
		return getInstance(ctx, DATABASE_NAME, currentContext);
	}

	/**
	 * Handles for the user and nested databases stay open. The shared instance is left pointing at
	 * the last conference handle closed here, if there was one.
	 */
	private static void closeAllDB(Context ctx) {
		String currentContext = DatabaseInfo.getCurrentContextName("Default");
		detachDatabases(ctx, currentContext);
		Enumeration<String> listKeys = DATABASES.keys();
		while (listKeys.hasMoreElements()) {
			String key = listKeys.nextElement();
			if (key.contains(CONFERENCE_DB_NAME)) {
				defaultDB.SQL_DB = DATABASES.get(key);
				defaultDB.SQL_DB.close();
			}
		}
	}

	/**
	 * Supports multiple instances to the same database
	 * 
	 * @throws SQLiteException
	 */
	private Database(Context ctx, String DATABASE_NAME, String dbContextName) throws SQLiteException {
		// On a failed open, the handle comes from the Default folder's conference file and is
		// cached under "Default" plus the requested name. For example, a missing file for context
		// "Expo" is cached as "DefaultConferenceDB.db", not "ExpoConferenceDB.db".
		String key;
		String dbFilePath = getDbPath(DATABASE_NAME, dbContextName);

		// Plain database files, for example ones freshly copied from assets, are converted in
		// place before opening so that the key below can open them. A missing file is left to the
		// open below, which falls back to the default conference database.
		if(Globals.shouldEncryptDB(ctx) && new File(dbFilePath).exists()){
			File dbFile = new File(dbFilePath);
			
			if(!encryptDatabase(ctx, dbFile, DATABASE_NAME, dbContextName)){
				Log.e(TAG, "Fatal error: Failed to encrypt database.");
				// Returning here leaves SQL_DB unset and nothing cached, but the caller still
				// stores and returns this instance.
				return;
			}
		}
		
		String encryptionCode = KeyUtility.retrieveEncryptionCode(ctx, dbContextName);
		try {
			SQL_DB = SQLiteDatabase.openDatabase(dbFilePath, encryptionCode, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			key = dbContextName + DATABASE_NAME;
		} catch (Exception e) {
			SQL_DB = SQLiteDatabase.openDatabase(getDefaultDbFolder() + CONFERENCE_DB_NAME, encryptionCode, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			key = "Default" + DATABASE_NAME;
		}
		// Any older handle under the same key is closed first, so the cache keeps one open handle
		// per key.
		if (DATABASES.containsKey(key)) {
			SQLiteDatabase sqldb = DATABASES.get(key);
			sqldb.close();
		}
		DATABASES.put(key, SQL_DB);
	}

	/**
	 * Returns true when the file already opens with the key, or when a plain file has been
	 * converted; returns false when the path is a directory or missing, or when any step throws.
	 */
	private static boolean encryptDatabase(Context context, File dbFile, String dbName, String contextName){
		boolean isEncrypted = true;
		try {
			Log.i(TAG, "Test if DB is encrypt...");
			
			if (dbFile == null || ( dbFile.exists() && !dbFile.isDirectory() ))    {
				
			
				String encryptionCode = KeyUtility.retrieveEncryptionCode(context, contextName);
				try {
					// A test read of sqlite_master succeeds only if the key matches the file. A
					// plain file makes this throw, which selects the conversion branch.
					SQLiteDatabase encryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, encryptionCode, null);
					Cursor res = encryptedDatabase.rawQuery("select * from sqlite_master", new String[0]);
			        res.close();
					encryptedDatabase.close();
					Log.i(TAG, "DB is allready encrypted...");
					return true;
				} 
				catch(net.sqlcipher.database.SQLiteException dbEncrypted) {
					/* Database is still unencrypted - go ahead and encrypt it. */
	        		
	        		Log.i(TAG, "DB is NOT encrypted...");
					Log.i(TAG, "Start process to encrypt DB...");
	        		
	        		// The plain file is brought to the current SQLCipher format and then opened
	        		// with an empty key. sqlcipher_export copies its schema and rows into a keyed
	        		// file named "encrypted_" plus the database name in the app's database folder.
	        		SQLiteDatabase.upgradeDatabaseFormatFromVersion1To2(dbFile, "");
	        		File newDbFile = context.getDatabasePath("encrypted_" + dbName);
	            	
					SQLiteDatabase unencryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, "", null);		        	
	            	unencryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", newDbFile.getAbsolutePath(), encryptionCode));
		        	unencryptedDatabase.rawExecSQL("select sqlcipher_export('encrypted')");
		        	unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted");
		            unencryptedDatabase.close();
	            	// The keyed copy replaces the original only after the original is deleted; if
	            	// the delete fails, the original stays and the copy remains beside it.
	            	if (dbFile.delete()) {
	            		newDbFile.renameTo(dbFile);

	            	}			            	
				} 
				
			} else {
				isEncrypted = false;
			}
		} catch (Exception e) {
			isEncrypted = false;
			e.printStackTrace();
			Log.e(TAG, "!!!! ISSUE : DB encryption !!!!!");
		}
		if (isEncrypted){
			Log.i(TAG, "DB is encrypted with success...");
		}  
		return isEncrypted;
	}

	/**
	 * Launches the database download screen to re-initialize the database.
	 */
	private static void reInitializeDatabase(Context context) {

		// The download that follows replaces the files, so attachment flags for the old handles
		// are dropped first.
		ATTACHED_DATABASES.clear();

		Bundle b = new Bundle();
		// FLAG_ACTIVITY_NEW_TASK allows launching from a context that is not an activity, and
		// FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top.
		QMCommon.launchDetailsActivity(context, b, "DownloadDatabaseDetails", Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Supports usage of multiple instances to different databases
	 */
	public static synchronized Database getInstanceWithAttachedDB(Context ctx, String DATABASE_NAME) {
		// The file to attach is opened first, so that it is there, copied from the assets.
		getInstance(ctx, DATABASE_NAME.equals(CONFERENCE_DB_NAME) ? USER_DB_NAME : CONFERENCE_DB_NAME);
		// Opening the requested file last leaves its handle in the shared instance, which the
		// attach below runs on.
		getInstance(ctx, DATABASE_NAME);
		String dbContextName = getDBContextName();
		// The condition is true when the flag is absent or false, so each context and file is
		// attached at most once until the flags are cleared.
		if (!ATTACHED_DATABASES.containsKey(dbContextName + DATABASE_NAME) || (ATTACHED_DATABASES.containsKey(dbContextName + DATABASE_NAME) && !ATTACHED_DATABASES.get(dbContextName + DATABASE_NAME))) {
			String attachDbSql = getAttachDBSQL(DATABASE_NAME);
			defaultDB.SQL_DB.execSQL(attachDbSql);
			// Re-stores the handle under the same key the flag uses, so detachDatabases finds it.
			DATABASES.put(dbContextName + DATABASE_NAME, defaultDB.SQL_DB);
			ATTACHED_DATABASES.put(dbContextName + DATABASE_NAME, true);
		}
		return defaultDB;
	}

	/**
	 * Walks every flagged key. The conference handle drops the user alias and the user handle
	 * drops the conference alias; other keys are skipped.
	 */
	public static void detachDatabases(Context ctx, String dbContext) {
        String encryptionCode = KeyUtility.retrieveEncryptionCode(ctx, dbContext);
        Enumeration<String> listDBs = ATTACHED_DATABASES.keys();
		SQLiteDatabase db = null;
        while(listDBs.hasMoreElements()) {
        	String dbName = listDBs.nextElement();
			db = DATABASES.get(dbName);
			if( db != null ){
				if (dbName.contains(Database.CONFERENCE_DB_NAME)) {
					if( !db.isOpen()){
						// A closed connection has no attachments left; the reopened connection
						// is cached in place of the closed handle.
						db = SQLiteDatabase.openDatabase(Database.getDbPath(Database.CONFERENCE_DB_NAME, dbContext), encryptionCode, null, SQLiteDatabase.OPEN_READWRITE);
						DATABASES.put(dbName, db);
					} else {
						db.execSQL(SQL_DETACH_USERINFODB);
					}
				} else if (dbName.contains(USER_DB_NAME)) {
					if( !db.isOpen() ){
						db = SQLiteDatabase.openDatabase(Database.getDbPath(Database.USER_DB_NAME, dbContext), encryptionCode, null, SQLiteDatabase.OPEN_READWRITE);
						DATABASES.put(dbName, db);
					} else {
						db.execSQL(SQL_DETACH_CONFERENCEDB);
					}
				}
			}
        }
		// Flags are cleared even for handles that were reopened rather than detached.
		ATTACHED_DATABASES.clear();
	}

	/**
	 * The conference database gets the user file attached as UserInfoDB, and any other name gets
	 * the conference file attached as ConferenceDB. The empty context makes getDbPath use the
	 * current context's folder, for example "attach database 'R/Expo/UserInfoDB.db' as
	 * UserInfoDB;" for root R and context Expo.
	 */
	private static String getAttachDBSQL(String databaseFileName) {
		String attachDbSql = "";
		if (databaseFileName.equals(CONFERENCE_DB_NAME)) {
			attachDbSql = "attach database '" + getDbPath(USER_DB_NAME, "") + "' as " + USER_DB_ALIAS + ";";
		} else {
			attachDbSql = "attach database '" + getDbPath(CONFERENCE_DB_NAME, "") + "' as " + CONFERENCE_DB_ALIAS + ";";
		}
		return attachDbSql;
	}

	public void parseTables() {
		// Replaces the whole definition cache with definitions read from the shared handle's
		// schema.
		TABLES = DatabaseParser.parseTables(defaultDB.SQL_DB);
	}

	public Hashtable<String, String> getTable(String TABLE) {

		Hashtable<String, String> tableDef;
		// A name already cached is returned as is, even if it was parsed from a different
		// database.
		if (TABLES.containsKey(TABLE)) {
			tableDef = TABLES.get(TABLE);
		} else {
			tableDef = DatabaseParser.parseTable(defaultDB.SQL_DB, TABLE);
			TABLES.put(TABLE, tableDef);
		}

		return tableDef;
	}

	public Cursor runQuery(String sql) {
		// getCount runs the query; moving to the first row lets callers read at once, while an
		// empty result is left before the first row. The caller must close the cursor.
		Cursor c = defaultDB.SQL_DB.rawQuery(sql, null);
		if( c.getCount() > 0 ){
			c.moveToFirst();
		}

		return c;
	}

	public long insert(String TABLE, Object object, ContentValues cv) throws Exception {
		// A failed insert is only logged and returns -1, whereas replace throws in the same case.
		long id = SQL_DB.insert(TABLE, null, cv);

		if (id == -1) {
			Log.d(TAG, "Failed to insert " + TABLE + " " + cv.toString());
		}

		return id;
	}

	/**
	 * Does a replace (insert or update) in the database
	 * 
	 * @param TABLE
	 *            - Table to replace row
	 * @param cv
	 *            - Values to insert/update
	 * @return
	 * @throws Exception
	 */
	public long replace(String TABLE, Object object, ContentValues cv) throws Exception {
		// SQLite's insert-or-replace removes any row that conflicts on a unique key before
		// inserting, and the returned id is the new row's id.
		long id = SQL_DB.replace(TABLE, null, cv);

		if (id == -1) {
			Log.w(TAG, "Failed to replace " + TABLE + " " + cv.toString());
			throw new Exception("Error trying to insert/replace row into " + TABLE);
		}

		return id;
	}

	/**
	 * Does a replace (update) in the database
	 *
	 * @param TABLE
	 *            - Table to replace row
	 * @param cv
	 *            - Values to update
	 * @return
	 * @throws Exception
	 */
	public long update(String TABLE, ContentValues cv, String whereClause, String[] object) throws Exception {
		long result = -1;
		try {

			// Returns the number of rows changed; a null whereClause changes every row. A
			// SQLException is logged and swallowed, and -1 is returned.
			result = SQL_DB.update(TABLE, cv, whereClause, object);
			if (result < 1) {
				Log.d(TAG, "Failed to update " + TABLE + " " + cv.toString());
			}
		} catch (SQLException e) {
			Log.d(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Delete the selected item in the given table
	 * 
	 * @param tableName
	 * @param columnKey
	 * @param value
	 * @throws SQLiteException
	 */
	public void delete(String tableName, String columnKey, String value) throws Exception {

		try {
			// Only the value is bound as a parameter; the table and column names are joined into
			// the SQL text as given. SQL errors are logged, not thrown.
			String sql = "DELETE FROM " + tableName + " WHERE " + columnKey + "= ?";
			defaultDB.SQL_DB.execSQL(sql, new Object[] { value });
		} catch (SQLException e) {
			Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * 
	 * Simple method to begin transaction on db
	 * 
	 */
	public void beginTransaction() {
		// Pair with endTransaction in a finally block; changes are committed only if
		// setTransactionSuccessful ran in between, otherwise they are rolled back.
		SQL_DB.beginTransaction();
	}

	/**
	 * 
	 * Simple method to setTransactionSuccessful on db
	 * 
	 */
	public void setTransactionSuccessful() {
		SQL_DB.setTransactionSuccessful();
	}
	
	public void yieldIfContendedSafely(long sleepTime){
		// Inside a transaction, this may commit the work so far, let another thread use the
		// database, sleep the given milliseconds and then start a new transaction.
		SQL_DB.yieldIfContendedSafely(sleepTime);
	}

	/**
	 * 
	 * Simple method to endTransaction on db
	 * 
	 */
	public void endTransaction() {
		SQL_DB.endTransaction();
	}

	/**
	 * 
	 * Replaces the conference database of the given context with the
	 * database file at the given path
	 * 
	 * @param dbFilePath
	 * @return
	 */
	public static boolean swapDatabase(String dbFilePath, String dbContext) {
		// The candidate is checked with the context's key before anything is closed or deleted.
		// When the file is missing or fails the check, false is returned and the current database
		// is left untouched.
		Log.i(TAG, "Start to swap DB.");
		boolean result = false;
		File dbFile = new File(dbFilePath);
		if (dbFile.exists()) {
			String encryptionCode = KeyUtility.retrieveEncryptionCode(Globals.context, dbContext);
			if (checkDatabase(dbFilePath, encryptionCode)) {
				closeAllDB(Globals.context);
				// The current file and its cached handle must go first, so the rename below can
				// take the conference path.
				deleteDatabase(CONFERENCE_DB_NAME, dbContext);
				String newFilePath = getDbPath(CONFERENCE_DB_NAME, dbContext);
				File newDbFile = new File(newFilePath);
				dbFile.renameTo(newDbFile);
				// The new file becomes the shared instance; the attachment flags cleared next
				// referred to handles that are now closed.
				defaultDB = new Database(Globals.context, CONFERENCE_DB_NAME, dbContext);
				result = true;

				ATTACHED_DATABASES.clear();
				Log.d(TAG, "Finished Swapping !!!!!!!!!!!!!!!!!!!!");
			}
		}

		return result;
	}
	
	/**
	 * Returns false only when a swap succeeded but the test query afterwards threw. No context, no
	 * pending path, or a failed swap all return true.
	 */
	public static boolean swapDatabase() {
		Log.i(TAG, "Check If it need to swap DB.");
		boolean result = true;
		String currentContext = DatabaseInfo.getCurrentContextName("Default");
		if (TextUtils.isEmpty(currentContext)) {
			Log.d(TAG, "Cannot find current context name.  Abort swapDatabase.");
		} else {
			String dbFilePath = getReadyToSwapFilePath(currentContext);
			if (TextUtils.isEmpty(dbFilePath)) {
				Log.d(TAG, "No new database path found.  No swapping performed.");
			} else {
				if (swapDatabase(dbFilePath, currentContext)) {
					// The pending path is removed before the test query, so a file that fails
					// verification is not swapped again.
					unmarkReadyToSwap(currentContext);
					/*
					 * Verify that the swapped database can be queried.
					 */
					try {
						Database db = Database.getInstance(Globals.context, CONFERENCE_DB_NAME);
						String query = "select eventId from events limit 1";
						Cursor c = db.runQuery(query);
						c.close();
					} catch (Exception e) {						
						return false;
					}
				} else {
					Log.d(TAG, "Failed to swap database.");
				}
			}
		}
		return result;
	}

	private static String getReadyToSwapFilePath(String dbName) {
		// The pending path is stored under the bare context name, the same key markReadyToSwap
		// writes.
		return QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, dbName, "");
	}
	
	public static void markReadyToSwap(String dbContext, String newDbFilePath) {
		Log.i(TAG, "Start encryption DB");
		// An empty context becomes "Default", the same fallback used for the current context name
		// elsewhere.
		if( TextUtils.isEmpty(dbContext) ){
			dbContext = "Default";
		}
		
		if(!Globals.shouldEncryptDB(Globals.context)){
			Log.i(TAG, "DEVICE IS IN DEBUG, it can NOT start encryption DB");
		} else {
			Log.i(TAG, "DEVICE IS NOT IN DEBUG, it can start encryption DB");
			
			File dbFile = new File(newDbFilePath);
			
			// The file name after the last slash only names the temporary encrypted copy; for
			// example, ".../ConferenceDB.db" gives "ConferenceDB.db".
			String dbName = newDbFilePath.substring(newDbFilePath.lastIndexOf("/") + 1, newDbFilePath.length());
			if(!encryptDatabase(Globals.context, dbFile, dbName, dbContext)){
				Log.e(TAG, "Fatal error: Failed to encrypt database.");
			}
		}
		// The path is recorded even when encryption fails, so swapDatabase still tries it and
		// rejects it if its check fails.
		QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, dbContext, newDbFilePath);
	}

	private static void unmarkReadyToSwap(String dbName) {
		QMSharedPreferenceUtility.removeKey(Globals.context, dbName);

	}

	private static boolean checkDatabase(String path, String encryptionKey) {
		boolean result = true;
		try {
			// Opening read-only keeps the check from changing the file. Any exception, including a
			// wrong key or a missing events table, yields false.
			SQLiteDatabase checkDb = SQLiteDatabase.openDatabase(path, encryptionKey, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// check that the events table can be queried
			String query = "select eventId from events limit 1";
			Cursor c = checkDb.rawQuery(query, null);
			c.close();
			checkDb.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	private static boolean deleteDatabase(String DATABASE_NAME, String dbContextName) {
		boolean isDeleted = true;
		try {
			// The handle is closed and removed before the file is deleted. The result is false
			// only if a step threw, not when the file was absent.
			if (DATABASES.containsKey(dbContextName + DATABASE_NAME)) {
				SQLiteDatabase sqldb = DATABASES.get(dbContextName + DATABASE_NAME);
				sqldb.close();
				DATABASES.remove(dbContextName + DATABASE_NAME);
			}
			String dbFilePath = getDbPath(DATABASE_NAME, dbContextName);
			File file = new File(dbFilePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			isDeleted = false;
		}
		return isDeleted;
	}

	private static void copyDataBase(Context ctx, String DATABASE_NAME, String destinationFilePath) throws IOException {

		// The asset must have the same name as the database file. Missing parent folders are
		// created and an existing file at the destination is overwritten.
		InputStream inputStream = ctx.getAssets().open(DATABASE_NAME);
		File destinationDirectory = new File(destinationFilePath);
		File destinationFiles = new File(destinationDirectory.getParent());
		if (!destinationFiles.exists()) {
			destinationFiles.mkdirs();
		}
		// Open the empty db as the output stream
		OutputStream outputStream = new FileOutputStream(destinationFilePath);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which stops the copy in 1 KB chunks.
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}

		// Close the streams
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	public static boolean clearTable(String TABLE, String dbName) {
		boolean success = false;
		String dbContextName = getDBContextName();
		// Only a handle already cached for the current context can be cleared; otherwise, or on a
		// SQL error, the result is false.
		if (DATABASES.containsKey(dbContextName + dbName)) {
			SQLiteDatabase sqldb = DATABASES.get(dbContextName + dbName);
			String sql = "DELETE FROM " + TABLE;
			try {
				sqldb.execSQL(sql);
				success = true;
			} catch (SQLException e) {
				
			}
		}
		return success;
	}

	private static String getDBContextName() {
		return DatabaseInfo.getCurrentContextName("Default");
	}

	public static long setLastServerUpdate(long now) {
		ContentValues values = new ContentValues();
		// The time is narrowed to int before storing, so it is kept unchanged only if it fits in
		// 32 bits. The update has no where clause and so sets every row.
		values.put("LastServerUpdate", Integer.valueOf((int) now));
		Database db = getInstance(Globals.context, USER_DB_NAME);
		try {
			db.update("LastServerUpdate", values, null, null);
		} catch (Exception e) {
			Log.d(TAG, "Unable to update LastServerUpdate");
		}
		return now;
	}

	public static long getLastServerUpdate(Context ctx) {
		Database db = getInstance(ctx, USER_DB_NAME);
		String sql = "SELECT max(LastServerUpdate) FROM LastServerUpdate ";
		Cursor c = db.runQuery(sql);
		// Stays 0 when the cursor has no row or reading the value throws.
		long lastServerUpdate = 0;
		try {
			c.moveToPosition(0);
			lastServerUpdate = c.getLong(0);
		} catch (Exception e) {
			// no row: keep 0
		}
		c.close();
		return lastServerUpdate;
	}

	/**
	 * For root R and context Expo, ConferenceDB.db resolves to "R/Expo/ConferenceDB.db", while
	 * NestedAppDB.db resolves to "R/NestedAppDB.db" whatever the context.
	 */
	public static String getDbPath(String dbName, String contextName) {
		String path = "";
		if (dbName.equals(NESTED_APP_DB_NAME)) {
			path = getRootDBFolder();			
		} else {			
			path = getCurrentDbFolder(contextName);
		}
		return path + dbName;
	}

	private static String getCurrentDbFolder(String contextName) {
		// An empty context falls back to the current context. DB_PATH must not be empty, since its
		// last character is read.
		if (TextUtils.isEmpty(contextName)) {
			contextName = DatabaseInfo.getCurrentContextName("Default");
		}
		String path;
		if (DB_PATH.charAt(DB_PATH.length() - 1) != '/') {
			path = DB_PATH + "/" + contextName + "/";
		} else {
			path = DB_PATH + contextName + "/";
		}
		return path;
	}
	
	
	private static String getDefaultDbFolder() {
		String path;
		if (DB_PATH.charAt(DB_PATH.length() - 1) != '/') {
			path = DB_PATH + "/" + "Default" + "/";
		} else {
			path = DB_PATH + "Default" + "/";
		}
		return path;
	}

	/**
	 * Root database folder, used for the nested app database.
	 */
	private static String getRootDBFolder() {
		String path;
		if (!DB_PATH.endsWith("/")) {
			path = DB_PATH + "/";
		} else {
			path = DB_PATH;
		}
		return path;
	}
	
	/**
	 * Derives the singular object name from a plural table name
	 * 
	 * @param tableName
	 * @return
	 */
	public static String getObjectNameFrom(String tableName){
		
		// Strips a plural ending: "Galleries" gives "Gallery" and "Speakers" gives "Speaker".
		// Names ending in neither are returned unchanged, and an empty name returns empty.
		int charLength = tableName.length();
		
		if(charLength != 0){
			
			if(tableName.endsWith("ies")){
				tableName = tableName.substring(0, charLength-3) +"y";
			} else if(tableName.charAt(charLength -1) == 's'){
				tableName = tableName.substring(0, charLength - 1);
			} 
		}
		
		return tableName;
	}

	/**
	 * Keeps one key per context in shared preferences under the package name, a dot and the
	 * context name, creating it the first time it is asked for.
	 */
	private static class KeyUtility {
		private static String generateEncryptionCode(Context ctx, String key) {
			String encryptionCode = TextUtility.generateRandomString();
			
			QMSharedPreferenceUtility.putEncryptedStringSharedPreferences(ctx, postProcessKey(ctx, key), encryptionCode);
			
			return encryptionCode;
		}
		
		private static String postProcessKey(Context ctx, String key){
			return ctx.getPackageName() + "." + key;
		}
		
		public static String retrieveEncryptionCode(Context ctx, String key) {
			// With encryption off, an empty string is returned without reading or writing
			// preferences.
			if(!Globals.shouldEncryptDB(ctx)){
				return "";
			}
			
			String encryptionCode = QMSharedPreferenceUtility.getStringSharedPreferences(ctx, postProcessKey(ctx, key), "");
			
			// No stored key means this context has no keyed file yet, so a new random key is
			// created and saved for later opens.
			if(TextUtils.isEmpty(encryptionCode)){
				/*
				 * No code stored yet: generate and store a new one
				 */
				encryptionCode = generateEncryptionCode(ctx, key);
			}
			
			return encryptionCode;
		}
	}
	
	public interface TABLES_INFO {
		/**
		 * Pairs each table name with the name of the object a row maps to; toString gives the
		 * table name, so a constant can be joined straight into SQL text.
		 */
		public enum TABLES {
			Ads("Ads","Ad"),
			AdTypes("AdTypes","AdType"),
			Article("Articles","Article"),
			Attendees("Attendees","Attendee"),
			AttendeeEventLinks("AttendeeEventLinks","AttendeeEventLink"),
			/**
			 * These object names follow the model class's simple name, so renaming the class
			 * changes them.
			 */
			AttendeeMeetingLinks("AttendeeMeetingLinks",AttendeeMeetingLink.class.getSimpleName()),
			BannerAds("BannerAds","BannerAd"),
			DatabaseInfo("QMDatabases","QMDatabase"),
			Documents("Documents","Document"),
			Events("Events","Event"),
			EventDocumentLinks("EventDocumentLinks","EventDocumentLink"),
			EventSpeakerLinks("EventSpeakerLinks","EventSpeakerLink"),
			EventTrackLinks("EventTrackLinks","EventTrackLink"),
			EventVenueLinks("EventVenueLinks","EventVenueLink"),
			Exhibitors("Exhibitors","Exhibitor"),
			ExhibitorDocumentLinks("ExhibitorDocumentLinks","ExhibitorDocumentLink"),
			/**
			 * The table name here is "Gallerys", not the enum constant's name.
			 */
			Galleries("Gallerys","Gallery"),
			InfoBooths("InfoBooths","InfoBooth"),
			Landmarks("Landmarks","Landmark"),
			Literals("Literals","Literal"),
			Maps("Maps","Map"),
			Meetings("Meetings",Meeting.class.getSimpleName()),
			Messages("Messages","Message"),
			MyFavourites("MyFavourites","MyFavourite"),
			MyAttendees("MyAttendees","MyAttendee"),
			MyNotes("MyNotes","MyNote"),
			MySchedules("MySchedules","MySchedule"),
			Photos("Photos","Photo"),
			Sponsors("Sponsors","Sponsor"),
			Speakers("Speakers","Speaker"),
			SpeakerCategorys("SpeakerCategorys","SpeakerCategory"),
			CompletedPolls("CompletedPolls","CompletedPoll"),
			SurveyAnswers("SurveyAnswers","SurveyAnswer"),
			SurveyAnswersQuestions("SurveyAnswersQuestions","SurveyAnswersQuestion"),
			Surveys("Surveys","Survey"),
			CompletedSurveys("CompletedSurveys","CompletedSurvey"),
			SpeakOuts("SpeakOuts","SpeakOut"),
			SurveySessions("SurveySessions","SurveySession"),
			SurveyResponses("SurveyResponses","SurveyResponse"),
			SurveyQuestions("SurveyQuestions","SurveyQuestion"),
			SurveyQuestionsSurveys("SurveyQuestionsSurveys","SurveyQuestionsSurvey"),
			Tracks("Tracks","Track"),
			Venues("Venues","Venue"),
			Videos("Videos","Video"),
			ReadMessages("ReadMessages","ReadMessage"),
			MyScannedObjects("MyScannedObjects","MyScannedObject");
			

			final private String table;
			final private String object;

			TABLES(String table, String object) {
				this.table = table;
				this.object = object;
			}
			
			public String toString(){
				return this.table;
			}
			
			public String getObjectName(){
				return this.object;
			}

		}

	}

}
