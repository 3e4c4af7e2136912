/*
 * A news article row of the conference database, either loaded by its _id or wrapped around an
 * existing cursor row, plus a query for the ordered list of active articles.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Article extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Article.toString();

	public static final String ArticleId = "articleId";
	public static final String Title = "title";
	/**
	 * "yyyy-MM-dd"
	 */
	public static final String PubDate = "pubDate";
	public static final String Link = "link";
	public static final String Description = "description";
	public static final String SortOrder = "sortOrder";

	public Article(long _id) {
		super(TABLE_NAME);
		// The _id is a long, so it is concatenated straight into the WHERE clause as a number.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id=" + _id).execute();
	}

	public Article(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public static Cursor getArticlesList() {
		// Only active rows, ordered by sortOrder and then newest pubDate first within equal
		// sortOrder, since "yyyy-MM-dd" text sorts in date order.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, PubDate + " desc").execute();
	}
}
