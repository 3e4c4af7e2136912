/*
 * Active-record model for banner ad rows. It has column constants and constructors that load one
 * row by bannerAdId or _id, or wrap a cursor position. Static queries return active ads ordered by
 * sortOrder, and a helper turns a cursor into a list. An image URL chooser prefers the small
 * image, then medium, then large.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class BannerAd extends ActiveRecord{
	
	public static final String BANNER_TYPE_TRACKS = "Tracks";
	public static final String BANNER_TYPE_HOME = "Home";
	public static final String BANNER_TYPE_SPLASH = "Splash";

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.BannerAds.toString();
	
	public static final String BannerAdId = "bannerAdId";
	public static final String Category = "category";
	public static final String Title = "title";
	public static final String Company = "company";
	public static final String Type = "type";
	public static final String Link = "link";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String RotateInterval = "rotateInterval";
	public static final String SortOrder = "sortOrder";
	public static final String BannerType = "bannerType";
    public static final String Additional1 = "Additional1";


	public BannerAd() {
		super(TABLE_NAME);
	}

    public BannerAd(Cursor cursor, int position){
        super(TABLE_NAME,cursor, position);
    }
	public BannerAd(String bannerAdId) {
		super(TABLE_NAME);
		// The ID is escaped so that a quote inside it stays inside the literal.
		mCursor  = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere(BannerAdId + "='" + escapeSql(bannerAdId) + "'")
				.execute();
	}
	public BannerAd(long _id) {
		super(TABLE_NAME);
		mCursor  = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhere("_id=" + _id)
				.execute();
	}

	public static Cursor getBannerAdsList() {
		Cursor cursor = null;

		// Only active rows whose category equals the empty string are returned, ordered by
		// sortOrder.
		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause(
				Category, "")
		.setWhereClause(
				"qmActive", "1")
				.setOrderBy(SortOrder)
				.execute();
		return cursor;
	}

	public static Cursor getBannerAdsListByBannerType(String arg0) {
		Cursor cursor = null;

		// The banner type argument is matched against the Additional1 column, e.g. "Home" returns
		// active rows whose Additional1 is "Home".
		cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
        .setWhereClause(Additional1, arg0)
				.setOrderBy(SortOrder)
				.execute();
		return cursor;
	}

    /**
     * Builds one BannerAd per cursor position starting at the first row. An empty cursor gives an
     * empty list, and the cursor is not closed here.
     */
    public static ArrayList<BannerAd> getBannerAds(Cursor cursor){
        ArrayList<BannerAd> bannerAds = new ArrayList<BannerAd>();

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++){
                BannerAd bannerAd = new BannerAd(cursor, i);
                bannerAds.add(bannerAd);
                cursor.moveToNext();
            }
        }
        return bannerAds;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the first URL that is non-blank after trimming, checking small, then medium, then
     * large. The returned value itself is untrimmed, and the result is null when all three are
     * blank.
     */
    public String getImageUrl(){
        String imageUrl = null;
        if(!TextUtils.isEmpty(getString(SmallImageUrl).trim())){
            imageUrl = getString(SmallImageUrl);
        } else if(!TextUtils.isEmpty(getString(MediumImageUrl).trim())){
            imageUrl = getString(MediumImageUrl);
        } else if(!TextUtils.isEmpty(getString(LargeImageUrl).trim())){
            imageUrl = getString(LargeImageUrl);
        }
        return imageUrl;
    }
	

}
