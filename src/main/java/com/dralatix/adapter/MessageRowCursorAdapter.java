package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Cursor-backed list of messages for one folder, with search driven by the SEARCH_BY_* type.
 */
public class MessageRowCursorAdapter extends QMCursorAdapter implements Filterable {
    public static final int SEARCH_BY_SENDER = 1;
    public static final int SEARCH_BY_RECIPIENT = 2;
    public static final int SEARCH_BY_SUBJECT = 3;
    public static final int SEARCH_BY_CONTENTS = 4;
    private String folder;
    private final LayoutInflater mInflater;
    private int layout; 

    public MessageRowCursorAdapter(Context context, Cursor c, int layout, String folder) {
        super(context, c, layout, true, true);
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.folder = folder;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(layout, parent, false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView dateTextView = (TextView) view.findViewById(R.id.messageRowDate);
        TextView senderTextView = (TextView) view.findViewById(R.id.messageRowSender);
        TextView subjectTextView = (TextView) view.findViewById(R.id.messageRowSubject);
        ImageView messageUndreadIndImageView  = (ImageView) view.findViewById(R.id.messageUnreadIndImageView); 

        
        dateTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(dateTextView, QMDefaultStyleSheet.getDefaultTextSize());
        dateTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        
        senderTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(senderTextView, QMDefaultStyleSheet.getDefaultTextSize()+2);
        senderTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
 
        
        subjectTextView.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(subjectTextView, QMDefaultStyleSheet.getDefaultTextSize());
        subjectTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        

        Message message = new Message(cursor);
        String senderName;
        // In the Inbox the row names the sender, and a blank sender shows as "Admin"; every other
        // folder names the recipient.
        if(folder.equals("Inbox")){
            if(message.getString("senderName").equals("")){
                senderName = "Admin";
            }else{
                senderName = message.getString("senderName");
            }
        } else {
            senderName = message.getString("recipientName");
        }
        
        senderTextView.setText(senderName);
        subjectTextView.setText(message.getString("subject"));
        
        // A NumberFormatException from the sent time leaves the date view showing whatever the
        // recycled row held before.
        try {
            String dateTime = DateTimeExtensions.formatTime(message.getLong("sentTime"), "MMM d, yyyy - h:mm a");
            dateTextView.setText(dateTime);
        } catch(NumberFormatException e) {
            ActivityUtility.showDebugMessage(getContext(), e.getMessage());
        }
        
        // Only inbox messages can show the unread marker; it is visible when no ReadMessage record
        // exists for the message id.
        if(message.getString("folderType").equalsIgnoreCase("Inbox")){
            ReadMessage rm = new ReadMessage(message.getString("messageId"));
            if(!rm.exists()){  
                messageUndreadIndImageView.setVisibility(View.VISIBLE); 
            } else {
                messageUndreadIndImageView.setVisibility(View.INVISIBLE);
            }
            // The ReadMessage is built afresh for each bound row, so it is invalidated right after
            // the lookup.
            rm.invalidate();
        } else {
            // Rows are recycled, so the marker must be hidden explicitly here, not just left
            // unset.
            messageUndreadIndImageView.setVisibility(View.INVISIBLE);
        } 
        
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
       
    }

    @Override
    protected void styleContents() {
        
        
    }
    
    public void setFolderType(String folerType) {
        this.folder = folerType;
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // A supplied FilterQueryProvider takes over entirely, and no result count is sent in that
        // case.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            // Unknown search types fall back to searching by sender name.
            switch (getSearchType()) {
                case SEARCH_BY_SENDER: {
                    cursor = Message.getMessagesListFilterBySenderName(folder, constraint.toString());
                    break;
                }
                case SEARCH_BY_RECIPIENT: {
                    cursor = Message.getMessagesListFilterByRecipientName(folder, constraint.toString());
                    break;
                }
                case SEARCH_BY_SUBJECT: {
                    cursor = Message.getMessagesListFilterBySubject(folder, constraint.toString());
                    break;
                }
                case SEARCH_BY_CONTENTS: {
                    cursor = Message.getMessagesListFilterByBody(folder, constraint.toString());
                    break;
                }
                default:{
                    cursor = Message.getMessagesListFilterBySenderName(folder, constraint.toString());
                }
            }
            // Reports the match count for the constraint; a null constraint would throw before
            // reaching this point.
            sendMessageHandle(cursor.getCount());

        }
        return cursor;
    }
}
