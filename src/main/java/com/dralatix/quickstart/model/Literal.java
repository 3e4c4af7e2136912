package com.dralatix.quickstart.model;

import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A text of the conference data (AndroidStr) looked up by its key.
 */
public class Literal extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	public static final String LiteralKey = "literalKey";
	public static final String AndroidStr = "AndroidStr";

	/**
	 * This needs an exact key match on an active row.
	 */
	public Literal(String key) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(LiteralKey, key)
				.setWhereClause("qmActive", "1")
				.execute();
	}

	/**
	 * @return the text of the key, or null when there is none
	 */
	public static String getLiteralStringByKey(String key) {
		// A null or empty key returns null without querying.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Literal literal = new Literal(key);
		String text = literal.getString(AndroidStr);
		// The text is read first, before the record is invalidated.
		literal.invalidate();
		return text;
	}
}
