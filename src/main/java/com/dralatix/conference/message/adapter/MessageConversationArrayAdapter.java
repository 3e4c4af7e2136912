package com.dralatix.conference.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * One row per conversation: the partner's name, the text and time of the message that stands for
 * the conversation, and the unread marker when that message came in and has not been read.
 */
public class MessageConversationArrayAdapter extends QMHeaderRowArrayAdapter<Message> {

	public MessageConversationArrayAdapter(Context context, int rowResourceId, int rowHeaderResourceId,
			ArrayList<Message> list, boolean displayHeader, Class className, ListView lv) {
		super(context, rowResourceId, rowHeaderResourceId, list, displayHeader, className, lv);
	}

	@Override
	protected void bindViews(View row, int position) {
		Message message = (Message) qList.get(position);

		TextView titleTextView = (TextView) row.findViewById(R.id.messageTitleText);
		TextView contentTextView = (TextView) row.findViewById(R.id.messageContentTextView);
		TextView dateTextView = (TextView) row.findViewById(R.id.messageRowDate);
		ImageView unreadImageView = (ImageView) row.findViewById(R.id.messageUnreadIndImageView);

		TextUtility.setTextColor(titleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(contentTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(dateTextView, QMDefaultStyleSheet.getSecondaryColor());

		TextUtility.setText(titleTextView, message.getMessageConversationName());
		TextUtility.setText(contentTextView, message.getString(Message.Body));
		TextUtility.setText(dateTextView, DateTimeExtensions.formatTime(message.getLong(Message.SentTime), "MMM d, yyyy - h:mm a"));

		// As in the folders: an incoming message is unread while it has no ReadMessage row.
		ReadMessage readMessage = new ReadMessage(message.getString(Message.MessageId));
		unreadImageView.setVisibility(message.isMessageInboxType() && !readMessage.exists() ? View.VISIBLE : View.INVISIBLE);
		readMessage.invalidate();
	}
}
