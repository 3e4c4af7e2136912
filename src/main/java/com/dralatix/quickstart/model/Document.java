/*
 * Models rows of the Documents table in the default database, with queries by event, by exhibitor
 * through a link table, by publish flag and by title prefix. The getDocuments variants turn a
 * cursor into a list of Document objects. getDocumentsAndHeaders also inserts header entries
 * wherever the value of a chosen column changes, optionally cutting that value to a fixed prefix
 * length. That length is kept in a static field that is set only once, so every later grouping
 * call shares it.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord {

    private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();
    
    public static final String EventId =        "eventId";
    public static final String DocumentId =     "documentId";
    public static final String CategoryType =   "categoryType";
    public static final String Title =          "title";
    public static final String Description =    "description";
    public static final String DocumentUrl =    "documentUrl";
    public static final String SortOrder =      "sortOrder";
    public static final String CategoryTypeOrder = "categoryTypeOrder";
    public static final String SmallImageUrl =  "smallImageUrl";
    public static final String Publish =        "publish";

    /**
     * -1 means header values are not truncated. setNumberOfCharactersForHeader replaces it only
     * once, with the first positive value it receives.
     */
    private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

    public static enum TYPE_LISTING {
        NONE,
        ICON_ADD_TO_MY_BRIEFCASE;
    }

    public static enum DOCUMENT_VIEW_TYPE {
        showSummary,
        downloadNow;
    }

    /* Marks an entry that stands for a section header rather than a document.  Headers and
     * documents are placed in the same ArrayList and told apart when rendering the view.  */
    public boolean isHeader = false;

    public Document() {
        super(TABLE_NAME);
    }

    public Document(Cursor c) {
        super(TABLE_NAME, c);
    }

    public Document(Cursor c, int position) {
        super(TABLE_NAME, c, position);
    }

    /**
     * Looks up by documentId, and the cursor is kept in mCursor.
     */
    public Document(String ID) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("documentId='" + ID + "'")
                .execute();
    }

    /**
     * Looks up by the SQLite _id row id, not by documentId.
     */
    public Document(Long rowId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + rowId)
                .execute();
    }

    public static ArrayList<Document> getDocuments(Cursor cursor) {
        // One Document per row, built from the row index while the cursor advances in step. An
        // empty cursor gives an empty list. The cursor is not closed and ends past its last row.
        ArrayList<Document> documentList = new ArrayList<Document>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Document document;
            for (int index = 0; index < cursor.getCount(); index++) {
                document = new Document(cursor, index);

                documentList.add(document);

                cursor.moveToNext();
            }
        }

        return documentList;
    }

    // Each new header value adds a header entry followed by the document itself
    public static ArrayList<Document> getDocumentsAndHeaders(Cursor cursor, String headerName, int numOfCharsForHeader) throws NoSuchFieldException {
        ArrayList<Document> documentList = new ArrayList<Document>();
        // Only the first positive value ever passed takes effect. Calling with 3 and later with 5
        // keeps 3 for both calls.
        setNumberOfCharactersForHeader(numOfCharsForHeader);

        // Starting from "" means the first row always gets a header, because headerField is never
        // empty at that point.
        String currentHeaderName = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Document document;
            for (int index = 0; index < cursor.getCount(); index++) {
                document = new Document(cursor, index);

                try {
                    String headerField = document.getString(headerName);
                    if (TextUtils.isEmpty(headerField)) {
                        // Rows with no value for the header column are grouped under "General
                        // Documents".
                        headerField = "General Documents";
                    }

                    // The value is cut to a prefix of N characters. With N = 3, "Keynotes" and
                    // "Keyboard" both become "Key" and share one header. Values shorter than N
                    // stay unchanged.
                    if (NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && headerField.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER) {
                        headerField = headerField.substring(0, NUMBER_OF_CHARARCTERS_FOR_HEADER);
                    }

                    // If new header, create
                    if (!headerField.equals(currentHeaderName) || headerField.length() <= 0) {
                        currentHeaderName = headerField;
                        // The header entry is a full Document for this row, marked only by
                        // isHeader. With header values A, A, B the list reads: header A, doc, doc,
                        // header B, doc, which makes 5 entries from 3 rows.
                        document.isHeader = true;
                        documentList.add(document);

                        // A second object at the same cursor position holds the actual document
                        Document nextObject = new Document(cursor, index);
                        nextObject.isHeader = false;
                        documentList.add(nextObject);
                    } else {
                        document.isHeader = false;
                        documentList.add(document);
                    }

                    // The cursor advances only after a row is handled, so the index and the cursor
                    // position move together.
                    cursor.moveToNext();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        return documentList;
    }

    public static Cursor getDocumentsByEventId(String eventId) {
        // Only rows with qmActive=1 and publish '1' for the event are returned, sorted by
        // sortOrder and then by lowercased title so that case does not affect the order.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(
                        String.format("eventId = '%s' and qmActive=1 and publish='1'", eventId))
                .setOrderBy(Document.SortOrder, lowerFunction(Document.Title))
                .execute();
    }

    public static Cursor getDocumentsByExhibitorId(String exhibitorId) {
        // The query starts from the exhibitor-document link table and inner-joins documents on
        // documentId and exhibitors on exhibitorId. Both the document and its link must have
        // qmActive=1, and the results are sorted by sortOrder and then lowercased title.
        return new QueryBuilder()
                .setSelect("documents.*")
                .setFrom(Database.TABLES_INFO.TABLES.ExhibitorDocumentLinks.toString())
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Document.TABLE_NAME, Document.DocumentId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Exhibitors.toString(), "exhibitorId")
                .setWhere("documents.qmActive=1 and exhibitordocumentlinks.qmActive=1 " +
                        "and exhibitordocumentlinks.exhibitorId ='" + exhibitorId +"'")
                .setOrderByWithOverride(SortOrder, TABLE_NAME)
                .setOrderByWithOverride(lowerFunction(Title), TABLE_NAME)
                .execute();
    }

    public static Cursor getDocumentsList(){
        // Filters on publish only, not qmActive. The rows come back ordered by categoryType first,
        // so rows sharing a category are adjacent.
        return new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhereClause(Document.Publish, "1")
            .setOrderBy(Document.CategoryType, Document.SortOrder, lowerFunction(Document.Title))
            .execute();
    }

    public static Cursor getDocumentsFilterByName(String constraint) {

        // Matches titles that start with the constraint, or that have a word after a space
        // starting with it. For "rep", both "Report" and "Annual report" match. sqlEscapeString
        // quotes the pattern, but % or _ typed in the constraint still act as LIKE wildcards.
        return new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(Document.Publish, "1")
                .setWhereOr("title like " + DatabaseUtils.sqlEscapeString(constraint + "%"), // begins with
                        "title like " + DatabaseUtils.sqlEscapeString("% " + constraint + "%")) // a word after a space begins with
                .setOrderBy(Document.SortOrder, lowerFunction(Document.Title))
                .execute();
    }
    
    /**
     * Supplies the event's published, active documents as the fragment's content.
     */
    @Override
    public Cursor getFragmentContent(String eventId){
        return getDocumentsByEventId(eventId);
    }

    public static int getNumberOfCharactersForHeader() {
        return NUMBER_OF_CHARARCTERS_FOR_HEADER;
    }

    private static void setNumberOfCharactersForHeader(int numOfCharsForHeader) {
        // The value cannot be reset once set, so a different prefix length later needs a change
        // here.
        if (NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numOfCharsForHeader > 0) {
            NUMBER_OF_CHARARCTERS_FOR_HEADER = numOfCharsForHeader;
        }
    }

    public static ArrayList<Document> getDocuments(Cursor cursor, final String headerLabelName) {
        // Each row's "objectId" is used as a documentId in a separate query per row. The list
        // therefore holds freshly loaded records rather than views of the given cursor, and each
        // one keeps its own open cursor in mCursor.
        ArrayList<Document> organizationList = new ArrayList<Document>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Document document;
            for (int index = 0; index < cursor.getCount(); index++) {
                document = new Document(cursor.getString(cursor.getColumnIndex("objectId")));
                organizationList.add(document);

                cursor.moveToNext();
            }
        }

        return organizationList;
    }
    
}
