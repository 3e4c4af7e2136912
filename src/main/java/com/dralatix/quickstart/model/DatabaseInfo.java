/*
 * Describes the databases or contexts kept in NestedAppDB.db, each with a short name, full name,
 * category, colours and time zone. Static queries return cursors over these rows, either all of
 * them, by short name, or by category. The current context is a short name stored in shared
 * preferences under "nameDatabase", and it falls back to "Default". getCurrentDBAppName ties the
 * two together: in a nested app it looks up the row whose short name equals the current context
 * and returns its full name, and otherwise it returns the app's own short name.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

import org.json.JSONObject;

public class DatabaseInfo extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();

    public static final String Category         = "category";
    public static final String DatabaseId       = "qmDatabaseId";
    public static final String ShortName        = "shortName";
    public static final String FullName         = "fullName";
    public static final String Description      = "description";
    public static final String Header1Color     = "header1Colour";
    public static final String Header2Color     = "header2Colour";
    public static final String BackgroundColor  = "backgroundColour";
    public static final String Foreground1Color = "foreground1Colour";
    public static final String Foreground2Color = "foreground2Colour";
    public static final String TimeZone         = "timeZone";

    /**
     * This is the fallback context name, and it is also the text that isCurrentContextDefault
     * searches for.
     */
    public static final String DATABASEINFO_DEFAULT_CONTEXT_NAME = "Default";

    public DatabaseInfo() {
        super(TABLE_NAME, "NestedAppDB.db");
    }

    public DatabaseInfo(Cursor c) {
        super(TABLE_NAME, c, "NestedAppDB.db");
    }

    /**
     * Builds the record from the given row position of a shared cursor.
     */
    public DatabaseInfo(Cursor c, int position) {
        super(TABLE_NAME, c, position, "NestedAppDB.db");
    }

    public DatabaseInfo(long _id) {
        super(TABLE_NAME, "NestedAppDB.db");
        mCursor = new QueryBuilder(Globals.context, "NestedAppDB.db")
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere("_id=" + _id)
            .execute();
    }

    public String getIntendedDatabasePath() {
        return "";
    }
    
    public DatabaseInfo(String databaseInfoId) {
        super(TABLE_NAME, "NestedAppDB.db");
        mCursor = new QueryBuilder(Globals.context, "NestedAppDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("qmDatabaseId='" + databaseInfoId + "'")
        .execute();
    }

    /**
     * Builds the record from a JSON object instead of a query, with an empty final argument.
     */
    public DatabaseInfo(JSONObject obj) {
        super(obj, TABLE_NAME, "NestedAppDB.db", "");
    }

    public static Cursor getDatabaseInfoGetAllDatabase() {
        // All rows, ordered by shortName.
        Cursor cursor = new QueryBuilder(Globals.context, "NestedAppDB.db")
                            .setSelect("*")
                            .setFrom(TABLE_NAME)
                            .setOrderBy(DatabaseInfo.ShortName)
                            .execute();
        return cursor;
    }

    public static Cursor getDatabaseInfoByDBShortName(String name) {
        // Exact match on shortName. It can return no rows, and the caller closes the cursor.
        Cursor cursor = new QueryBuilder(Globals.context, "NestedAppDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(DatabaseInfo.ShortName, name)
                .execute();
        
        return cursor;
    }

    public static Cursor getDatabaseInfoGetDatabaseByCategory(String nameCategory) {

        // Rows in one category, ordered by shortName.
        Cursor cursor = new QueryBuilder(Globals.context, "NestedAppDB.db" )
                                .setSelect("*")
                                .setFrom(TABLE_NAME)
                                .setOrderBy(DatabaseInfo.ShortName)
                                .setWhere(DatabaseInfo.Category + " = '" + nameCategory + "'")
                                .execute();
        return cursor;
    }


    /**
     * The name is resolved in order: the stored preference, then optDefault, then "Default".
     * TextUtils.isEmpty treats null and "" alike, so the result is never null or empty. For
     * example, with nothing stored and optDefault null, the result is "Default".
     */
    public static String getCurrentContextName(String optDefault) {

        String nameDatabase = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, "nameDatabase");
        if(TextUtils.isEmpty(nameDatabase)) {
            nameDatabase = optDefault;
            if(TextUtils.isEmpty(nameDatabase)) {
                nameDatabase = DATABASEINFO_DEFAULT_CONTEXT_NAME;
            }
        }
        return nameDatabase;
    }


    /**
     * Storing null or "" makes the next getCurrentContextName call fall back to optDefault or
     * "Default".
     */
    public static void setCurrentContextName(String nameDB) {
        QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context, "nameDatabase", nameDB);
    }


    public static boolean isCurrentContextDefault() {
        boolean result = false;

        // Passing "" means an unset preference resolves to "Default", so this returns true.
        String contextName = DatabaseInfo.getCurrentContextName("");

        // This is a substring test, not equality, so a stored name such as "MyDefaultDB" also
        // counts as the default context.
        if (contextName.contains(DATABASEINFO_DEFAULT_CONTEXT_NAME)) {
            result = true;
        }

        return result;
    }

    
    public static String getCurrentDBAppName(){
        String result;
        
        // Only nested apps keep per-context rows, so other apps use the configured short name.
        if (Globals.SETTINGS.NESTED_IS_NESTED_APP == true) {
            DatabaseInfo cursorDBInfo = null;
            // A null optDefault makes an unset preference resolve to "Default", and that name is
            // then looked up as a short name.
            String appDBName = DatabaseInfo.getCurrentContextName(null);
            Cursor databaseInfoCS = DatabaseInfo.getDatabaseInfoByDBShortName(appDBName);
            cursorDBInfo = new DatabaseInfo(databaseInfoCS);
            // The full name is read from the cursor's row, and invalidate releases the record
            // before returning.
            result = cursorDBInfo.getString(DatabaseInfo.FullName);
            cursorDBInfo.invalidate();
        } else {
            result = Globals.APPLICATION.APP_SHORT_NAME;
        }
        return result;
    }

    /**
     * DELETE FROM removes every row but keeps the table. The cursor returned by runQuery is
     * closed, and any failure, including getting the database, is rethrown as
     * ActiveRecordException with the original message.
     */
    public static void DropTable(Context context) throws ActiveRecordException{

        String stmt = "DELETE FROM " + TABLE_NAME;

        try {
            Database db = Database.getInstance(context, "NestedAppDB.db");
            Cursor cursor = db.runQuery(stmt);
            cursor.close();
        } catch (Exception e) {
            throw new ActiveRecordException("Failed to delete: " + e.getMessage());
        }
    }
}
