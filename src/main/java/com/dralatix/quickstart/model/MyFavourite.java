/*
 * Active-record model for favourites in the user database. Each row links an owner attendee to an
 * object by id and type, with an added time and a qmActive flag. Constructors load by key, by _id
 * or by object/type/owner among active rows. getFavourites joins the conference table named after
 * the type, and create fills a new record from any ActiveRecord.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

public class MyFavourite extends ActiveRecord{

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyFavourites.toString();
    
    //constants
    public static final String MyFavouriteId   	= "myFavouriteId";
    public static final String AttendeeId   	= "attendeeId";
    public static final String ObjectId   		= "objectId";
    public static final String ObjectType   	= "objectType";
    public static final String Time   			= "addedTime";
    public static final String QMActive         = "qmActive";
    
    // Constructors
    public MyFavourite(){
        super(TABLE_NAME,"UserInfoDB.db");
    }

    public MyFavourite(Cursor c) {
        super(TABLE_NAME, c, "UserInfoDB.db");
    }


    public MyFavourite(Cursor c, int position){
        super(TABLE_NAME,c,position,"UserInfoDB.db");
    }

    public MyFavourite(String id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context,"UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhereClause(MyFavourite.MyFavouriteId, id)
        .execute();
    }

    public MyFavourite(long id) {
        super(TABLE_NAME, "UserInfoDB.db");
        mCursor = new QueryBuilder(Globals.context,"UserInfoDB.db")
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere(
            new StringBuilder()
            .append("_id=")
            .append(id).toString())
        .execute();
    }
    
    // Queries
    public MyFavourite(String objectId, String attendeeId, String objectType) {
          super(TABLE_NAME, "UserInfoDB.db");
          // Only active rows (qmActive "1") for the object and type are matched. The attendee
          // filter is added only when attendeeId is non-empty.
          QueryBuilder qb=new QueryBuilder(Globals.context, "UserInfoDB.db")
               .setSelect("*")
               .setFrom(TABLE_NAME)
               .setWhereClause(ObjectId, objectId)
               .setWhereClause(ObjectType, objectType)
               .setWhereClause(QMActive, "1");
               
          if(!TextUtils.isEmpty(attendeeId)){
        	  qb.setWhereClause(AttendeeId, attendeeId);
          }
          
          mCursor=qb.execute();
    }

    /**
     * The joined table is "ConferenceDB." + objectType + "s", matched on objectType + "Id". For
     * example, "Session" joins ConferenceDB.Sessions on SessionId. Active rows owned by the
     * current user or with an empty attendeeId are returned, and the caller closes the cursor.
     */
    public static Cursor getFavourites(String objectType, String... order){
        Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db");
        QueryBuilder qb = new QueryBuilder(Globals.context, "UserInfoDB.db"); 
        
                qb.setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, "ConferenceDB."+objectType+"s", objectType+"Id", MyFavourite.ObjectId)
                .setWhereClause(TABLE_NAME+"."+QMActive,"1")
                .setWhereOr(TABLE_NAME+"."+AttendeeId+" = '"+User.getUserAttendeeId()+"'", TABLE_NAME+"."+AttendeeId + " = ''");

            if(!TextUtils.isEmpty(objectType)){
                qb.setWhereClause(MyFavourite.ObjectType, objectType);
            }

        // Each order column is qualified with the joined table. For example, type "Session" with
        // order {"name","day"} gives "ConferenceDB.Sessions.name,ConferenceDB.Sessions.day". With
        // no order given, results sort by addedTime.
        if(order!=null && order.length>0){
            String orderBy="";
            for(int i=0;i<order.length;i++){
                if(i==0){
                    orderBy="ConferenceDB."+objectType+"s."+order[i];
                }else{
                    orderBy+=",ConferenceDB."+objectType+"s"+"."+order[i];
                }
            }
            qb.setOrderBy(orderBy);
        }else{
            qb.setOrderBy(TABLE_NAME+"."+Time);
        }

        Cursor cur = qb.execute();

        return cur;
    }
    
    /**
     * Only sets values on a new record and does not write it. The type is the runtime simple class
     * name, which matches the table naming used by getFavourites. The id and added time are both
     * the current time in whole seconds.
     */
    public static MyFavourite create(ActiveRecord mObject, String attendeeId){
        MyFavourite myFavourite = new MyFavourite();
        myFavourite.setValue(MyFavourite.AttendeeId, attendeeId);
        myFavourite.setValue(MyFavourite.ObjectId, mObject.getObjectId());
        myFavourite.setValue(MyFavourite.ObjectType, mObject.getClass().getSimpleName());
        myFavourite.setValue(MyFavourite.MyFavouriteId, String.valueOf(new Long (System.currentTimeMillis()/1000)));
        myFavourite.setValue(MyFavourite.Time, String.valueOf(new Long (System.currentTimeMillis()/1000)));
        myFavourite.setValue(MyFavourite.QMActive, "1");
        return myFavourite;
    }
}
