/*
 * Builds a login dialog by inflating twitter_login_dialog_view into a new dialog that uses this
 * dialog's context.
 */
package com.dralatix.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.FIS.InfoShare2013.R;

public class TwitterLoginDialog extends AlertDialog{

	protected TwitterLoginDialog(Context context) {
		super(context);
	}

	public TwitterLoginDialog(Context context,int theme) 
	{	super(context,theme);
	}
	/**
	 * This returns a new dialog instead of changing this one; the layout fills the width and wraps
	 * its height.
	 */
	public TwitterLoginDialog create_2()
	{
		LayoutInflater inflater = ( LayoutInflater ) getContext( ).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TwitterLoginDialog dialog = new TwitterLoginDialog(getContext( ));

        final View layout = inflater.inflate(R.layout.twitter_login_dialog_view, null);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        return dialog;
	}

	
}
