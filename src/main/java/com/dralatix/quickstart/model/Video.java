/*
 * Wraps rows of the Videos table as active records, loaded by row _id, by videoId, or from a
 * cursor position. The static queries return cursors of active videos that have an Android URL,
 * sorted either by sort order and title or by sort order and category; the list builders turn such
 * a cursor into Video objects. The header builder walks the cursor in order and, whenever a chosen
 * field (optionally cut to its first few characters) changes, inserts an extra Video marked as a
 * header just before the row that starts the new group.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Video extends ActiveRecord {
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Videos.toString();
	
	public static final String iPhoneUrl = "iPhoneUrl";  
	public static final String AndroidUrl = "AndroidUrl";  
	public static final String BlackBerryUrl = "BlackBerryUrl";  
	public static final String WP7Url = "WP7Url";  
	public static final String WebSiteUrl = "websiteUrl";
	public static final String VideoId = "videoId";
	public static final String SortOrder = "sortOrder";
	public static final String CategoryType = "categoryType";
	public static final String CategoryOrder = "categoryOrder";
	public static final String Title = "title";
	public static final String Description = "description";
	public static final String Duration = "duration";
	public static final String ImageUrl = "imageUrl";
	
	/**
	 * Header prefix length shared by all calls; it stays -1 (no cutting) until a positive value is
	 * first set and is never changed after that.
	 */
	private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;
	
	public boolean isHeader = false;
	
	public Video(){
		super(TABLE_NAME);
	}
	
	public Video(long _id) {
		super(TABLE_NAME);
		// The id is a long, so it goes into the clause unquoted.
		final String WHERE = "_id=" + _id;		
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(WHERE).execute();

	}
	public Video(Cursor item) {
		super(TABLE_NAME,item);
	}
	public Video(Cursor item,int position) {
		super(TABLE_NAME,item,position);
	}
	public Video(String id) {
		super(TABLE_NAME);
		// quotes in the id are doubled so it stays inside the SQL literal
		final String WHERE = VideoId + "='" + String.valueOf(id).replace("'", "''") +"'";		
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(WHERE).execute();
	}
	
	public static Cursor getVideosListByTitle(){
			
			
			// Active rows only, dropping those whose Android URL is null or empty; the order is
			// sortOrder first and title second.
			Cursor videosCursor = new ActiveRecord.QueryBuilder()
										.setSelect("*")
										.setFrom(TABLE_NAME)
										.setWhereClause("qmActive", "1")
										.setWhere(AndroidUrl + " IS NOT NULL", AndroidUrl + " <> ''")
										.setOrderBy(SortOrder, Title)
										.execute();
			
			
		return videosCursor;

	}
	
	public static Cursor getVideosListByCategory(){
		
		
		// Same filter as above, but ordered by sortOrder, then category order and type, so rows of
		// one category sit together before the title order applies.
		Cursor videosCursor = new ActiveRecord.QueryBuilder()
									.setSelect("*")
									.setFrom(TABLE_NAME)
									.setWhereClause("qmActive", "1")
									.setWhere(AndroidUrl + " IS NOT NULL", AndroidUrl + " <> ''")
									.setOrderBy(SortOrder, CategoryOrder, CategoryType, Title)
									.execute();
		
		
	return videosCursor;

}
	
	/**
	 * Builds one Video per row by position; an empty cursor gives an empty list.
	 */
	public static ArrayList<Video> getVideos(Cursor cursor){
		ArrayList<Video> list = new ArrayList<Video>();
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int i = 0 ; i < cursor.getCount(); i++){
				Video obj =new Video(cursor,i);
				list.add(obj);
				cursor.moveToNext();
			}
		}
		return list;
	}
	
	public static ArrayList<Video> getVideosAndHeaders(Cursor cursor, String fieldName, int numberOfCharacters) throws NoSuchFieldException{
		ArrayList<Video> list = new ArrayList<Video>();
		// Only the first positive length passed in any call takes effect; later calls with another
		// length keep the first one.
		setNumberOfCharactersForHeader(numberOfCharacters);
		String headerName = "";
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int i = 0 ; i < cursor.getCount(); i++){
				Video obj =new Video(cursor,i);
				try{
					String objFieldName = obj.getString(fieldName);
					
					// cuts the header value down to its first x characters
					// when a header length is set
					if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && objFieldName.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
						objFieldName = objFieldName.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
					}
					// adds the video to the list
					if((objFieldName.equals(headerName) && !list.isEmpty()) || (objFieldName.equals(headerName) && objFieldName.length() > 0)){
						obj.isHeader = false;
						list.add(obj);
					}
					else{
						// adds the header along with the video that has
						// the new header
						headerName = objFieldName;
						// The header and the row after it are two separate Video objects built
						// from the same cursor position; e.g. values "A","A","B" give header A, A,
						// A, header B, B.
						obj.isHeader = true;
						list.add(obj);
						Video newObj =new Video(cursor,i);
						newObj.isHeader = false;
						list.add(newObj);
					}
					
					
					cursor.moveToNext();
				} catch (IllegalArgumentException e) { 
					e.printStackTrace(); 
				} 
			}
		}
		return list;
	}
	
	public static int getNumberOfCharactersForHeader(){
		return NUMBER_OF_CHARARCTERS_FOR_HEADER;
	}
	
	private static void setNumberOfCharactersForHeader(int numberOfCharactersForHeader){
		// Ignores zero or negative lengths and any length once one is set.
		if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0){
			NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
		}
	}
	
}
