/*
 * Base for message detail screens. onCreate loads a Message from the "ID" extra, reads the folder,
 * creates a MessageFactory that reports back to this activity, and marks an unread Inbox message
 * as read. A failed fetch is forwarded to the subclass's failedReadingMessage. The reply and
 * forward handlers quote the original and open "MessageComposeView". onDestroy invalidates the
 * sender and recipient attendees that subclasses assign.
 */
package com.dralatix.conference.message.details;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.conference.message.MessageFactory;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.ReadMessage;
import com.dralatix.quickstart.model.User;

import java.util.ArrayList;

public abstract class ParentDetailsActivity extends QMDetailsActivity implements MessageFactory.MessageFactoryCallBack {

	/**
	 * Built for the current user's attendee id, with this activity as both context and callback.
	 */
	public MessageFactory mFactory;
	protected TextView dateTextView;

	/**
	 * Taken from the "folder" extra and compared with "Inbox" and "Sent" through equals, so it
	 * must be present.
	 */
	protected String folder;

	protected Attendee sender;
	protected Attendee recipient;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		long _id = bundle.getLong("ID");
		mDetailObject =  new Message(_id);
		folder = bundle.getString("folder");

		mFactory = MessageFactory.defaultFactory(this, this, User.getUserAttendeeId());

		ReadMessage rm = new ReadMessage(
				mDetailObject.getString("messageId"));

		// Marks the message read only when it has a positive _id, no ReadMessage exists for its
		// messageId, and it is being viewed from Inbox.
		if (mDetailObject.getLong("_id") > 0 && !rm.exists()) {
			if (folder.equals("Inbox")) {
				((Message) mDetailObject).setRead();
			}
		}
	}

	protected void bindContents() {
	}

	protected void styleViews() {
	}

	/**
	 * This is the callback when message has failed to be downloaded from the
	 * server
	 */
	public abstract void failedReadingMessage();

	/**
	 * This is the callback when message has been successfully downloaded from
	 * the server
	 */
	public abstract void finishedReadingMessage(final Message newMessage);

	@Override
	public void failedToRetrieveMessages(ArrayList<Message> messages) {
		// Any failed retrieval is reported as a failure to read this message, and the list is
		// ignored.
		failedReadingMessage();
	}

	@Override
	public void finishedRetrievingMessages(ArrayList<Message> messages) {
		// A fetch that ends while this screen is open brings the folders' new messages, not this
		// one: the screen keeps its own message.
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		Bundle bundle = new Bundle();

		String messageBody = mDetailObject.getString("body");
		// The prefix is added on every reply, so replying to "Re: Hi" gives "Re: Re: Hi".
		String messageSubject = "Re: " + mDetailObject.getString("subject");

		Attendee attendee;
		// An Inbox reply goes back to the sender; from any other folder it goes to the recipient.
		if (folder.equals("Inbox")) {
			attendee = new Attendee(mDetailObject.getString("senderId"));
			bundle.putString("toAttendeeId",
					mDetailObject.getString("senderId"));
		} else {
			attendee = new Attendee(mDetailObject.getString("recipientId"));
			bundle.putString("toAttendeeId",
					mDetailObject.getString("recipientId"));
		}

		String messageTo = attendee.getFullName();

		// The quote is a blank line, "<name> wrote on <date>:", a blank line, then the original
		// body. The date is whatever text the subclass put in dateTextView.
		String _body = "\n" + messageTo + " wrote on "
				+ this.dateTextView.getText() + ":\n\n" + messageBody;

		bundle.putString("body", _body);
		bundle.putString("subject", messageSubject);
		bundle.putString("to", messageTo);
		bundle.putBoolean("reply", true);
		launchDetailsActivity(bundle, "MessageComposeView");

	}

    @Override
    public String[] getAnalyticsParams() {
        String[] params = {mDetailObject.getString("messageId")};
        return params;
    }

    @Override
	public void onCenterMiddleBarButtonClick(Context c, String title) {
		Bundle bundle = new Bundle();

		String messageBody = mDetailObject.getString("body");
		// Forwarding builds the same quote and toAttendeeId as a reply, but leaves "to" empty for
		// the composer.
		String messageSubject = "Fwd: " + mDetailObject.getString("subject");

		Attendee attendee;
		if (folder.equals("Inbox")) {
			attendee = new Attendee(mDetailObject.getString("senderId"));
			bundle.putString("toAttendeeId",
					mDetailObject.getString("senderId"));
		} else {
			attendee = new Attendee(mDetailObject.getString("recipientId"));
			bundle.putString("toAttendeeId",
					mDetailObject.getString("recipientId"));
		}

		String messageTo = attendee.getFullName();

		String _body = "\n" + messageTo + " wrote on "
				+ this.dateTextView.getText() + ":\n\n" + messageBody;

		bundle.putString("body", _body);
		bundle.putString("subject", messageSubject);
		bundle.putString("to", "");
		bundle.putBoolean("reply", true);

		launchDetailsActivity(bundle, "MessageComposeView");

	}

	@Override
	public void onDestroy() {
		// Both are null until a subclass assigns them, so they are checked before being
		// invalidated.
		if(sender != null){
			sender.invalidate();
		}
		if(recipient != null){
			recipient.invalidate();
		}
		super.onDestroy();
	}
}
