package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * Active record for the Photos table. It uses the default database, not UserInfoDB.db.
 */
public class Photo extends ActiveRecord { 

	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Photos.toString();

	public static final String PhotoId = "photoId";
	public static final String GalleryId = "galleryId";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String SmallImageURl = "smallImageUrl";
	public static final String Description = "description";
	public static final String Comment = "comment";
	public static final String Status = "status";

    public boolean isHeader=false;
    
    

    /**
     * How many characters to use from the headerName of the photo.
     * 
     * E.g. The Photo img-701.jpg, with NUMBER_OF_CHARARCTERS_FOR_HEADER as 3, would be in the section titled img.
     */
    static private int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

    public Photo() { 
        super(TABLE_NAME);
    }

	public Photo(long _id) { 
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere("_id="+_id).execute();

	}

	public Photo(Cursor cursor) { 
		super(TABLE_NAME, cursor);
	}

	public Photo(Cursor cursor, int position) { 
		super(TABLE_NAME, cursor, position);
	}
	
	 /**
     * This constructor will return a single photo object with the given photo id.
     * 
     * @param id
     * The photo id to be searched for.
     */
    public Photo(String id) { 
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(PhotoId, id)
                .execute();
    }
    
    /**
     * Approved, active photos with an image in the given gallery, ordered by sort order.
     * 
     * @return Cursor
     */
    public static Cursor getPhotosByGalleryId(String galleryId) {
        Cursor cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Status, "Approved")
                .setWhereClause("qmActive", "1")
                .setWhereClause(GalleryId, galleryId)
                .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
                .setOrderBy("Photos.sortOrder")
                .execute();
        return cursor;
    }
    
    /**
     * Same filters as getPhotosByGalleryId, across all galleries.
     */
    public static Cursor getAllPhoto() {
        Cursor cursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(Status, "Approved")
                .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
                .setOrderBy("Photos.sortOrder")
                .execute();
        return cursor;
    }
	

    /**
     * An empty cursor gives an empty list. The cursor is left moved past its last row.
     */
    public static ArrayList<Photo> getPhotos(Cursor c) {
        ArrayList<Photo> Photos = new ArrayList<Photo>();
        if (c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                Photo photo = new Photo(c, i);
                Photos.add(photo);
                c.moveToNext();
            }
        }
        return Photos;
    } 
    

    public static ArrayList<Photo> getPhotosAndHeaders(Cursor cursor, String headerColumn, int charactersInHeader) throws NoSuchFieldException {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        // Static and set once: the first positive value wins for every later call, whatever
        // charactersInHeader is passed.
        setNumberOfCharactersForHeader(charactersInHeader);
        String name = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst(); 
            for (int i = 0; i < cursor.getCount(); i++) {
                Photo photo = new Photo(cursor, i);
                try {
                  String columnValue = photo.getString(headerColumn);
                  // Values shorter than the header length are kept whole.
                  if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && columnValue.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER ) {
                      columnValue = columnValue.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
                  } 
                  // An empty value never matches the previous one, so every empty-valued row
                  // starts its own section.
                  if (columnValue.equals(name) && columnValue.length() > 0) { 
                      photo.isHeader = false;
                      photos.add(photo);
                  } else { 
                      name = columnValue;
                      // A new section adds the photo twice: once as the header, then as a normal
                      // item. The list can be longer than the cursor.
                      photo.isHeader = true;
                      photos.add(photo);
                      Photo photoObject = new Photo(cursor, i); 
                      photoObject.isHeader = false;
                      photos.add(photoObject);
                  } 
                  // Skipped if getString throws; the next index still reads its own position.
                  cursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return photos;


    }
    
      /**
       * Returns an pre-configured value specifying how many characters a header name in Photo listing grid should display.  If NUMBER_OF_CHARARCTERS_FOR_HEADER is
       * < 0, then header names will not be abbreviated.  This method is used to communicate if sub strings will be used for header names.
       * @return NUMBER_OF_CHARARCTERS_FOR_HEADER
       */
      public static int getNumberOfCharactersForHeader() {
          return NUMBER_OF_CHARARCTERS_FOR_HEADER;
          
      }
      
      /**
       * Sets parameter as the NUMBER_OF_CHARARCTERS_FOR_HEADER.  If NUMBER_OF_CHARARCTERS_FOR_HEADER is not set, initialize it if the parameter is > 0
       * @param numberOfCharacters
       */
      private static void setNumberOfCharactersForHeader(int numberOfCharacters) {
          // Only the first positive value is stored; it is never reset.
          if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0) {
              if (numberOfCharacters > 0) {
                  NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharacters;
              }
          }
      }

   

}
