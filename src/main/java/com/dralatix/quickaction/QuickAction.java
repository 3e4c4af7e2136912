package com.dralatix.quickaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;

/**
 * A popup list of action items, shown below the view that opened it (the search screens' scope
 * button). An item's listener runs on a tap; the popup closes on dismiss() or a tap outside it.
 */
public class QuickAction {

	private final View mAnchor;
	private final LayoutInflater mInflater;
	private final ViewGroup mTrack;
	private final PopupWindow mWindow;

	public QuickAction(View anchor) {
		mAnchor = anchor;
		mInflater = LayoutInflater.from(anchor.getContext());
		// Inflated without a parent, because the popup window holds the track.
		mTrack = (ViewGroup) mInflater.inflate(R.layout.quickaction, null);
		// Focusable, so the popup takes key events and the back key closes it.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a tap outside the popup close it.
		mWindow.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.quickaction_body));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		TextView itemView = (TextView) mInflater.inflate(R.layout.action_item, mTrack, false);
		itemView.setText(item.getTitle());
		itemView.setOnClickListener(item.getOnClickListener());
		// Items appear in the order added; a later change to the item's listener does not reach
		// this view.
		mTrack.addView(itemView);
	}

	public void show() {
		// Opens below the anchor, lined up with its left edge.
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
