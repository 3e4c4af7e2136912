package com.dralatix.conference;

import android.os.Bundle;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;

/**
 * Opens an email composer filled from Literal entries, then finishes at once; it has no layout of
 * its own.
 */
public class TellAFriendActivity extends QMActivity {
	
	// SHARED VARIABLES CONSTANT
	private static final String k_TO = "shareAddress";
	private static final String k_SUBJECT = "shareSubject";
	private static final String k_BODY = "shareBody";
	
	private Literal shareSubjectLiteral = null;
	private Literal shareBodyLiteral = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// READ THE LITERAL TABLE AND GET THE DEFAULT SUBJECT AND BODY THAT WILL BE SHARE
    	String shareSubject = Literal.getLiteralStringByKey(k_SUBJECT);
    	String shareBody 	= Literal.getLiteralStringByKey(k_BODY);
    	String shareTo		= Literal.getLiteralStringByKey(k_TO);
		
		// Only subject and body are required; a missing shareAddress entry leaves the recipient
		// empty.
		if(shareSubject != null && shareBody != null)
		{
			// STRIP THE HTML TAGS BEFORE SHOWING IT TO THE FORM
			shareSubject = shareSubject.replaceAll("<[^>]*>", "");
			shareBody = shareBody.replaceAll("<[^>]*>", "");
			shareTo = shareTo != null ? shareTo.replaceAll("<[^>]*>", "") : "";
			
			ActivityUtility.showEmailComposer(this, shareTo, shareSubject, shareBody);
		}
		else
		{
			ActivityUtility.showDebugMessage(this, "The variables 'shareSubjectLiteral' and 'shareBodyLiteral' are not set in the table Litteral");
		}
		
		super.reportEventAnalytics();
		// Finishing here leaves the composer on top.
		finish();
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {

	}

}
