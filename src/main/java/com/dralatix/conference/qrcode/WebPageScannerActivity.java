/*
 * Scans a QR code and opens it in the device browser when it is a web address. Otherwise it checks
 * whether the code belongs to an event or an attendee and points the user to the matching screen.
 * The scanner opens from onCreate, and the screen closes once the result has been handled.
 */
package com.dralatix.conference.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.ActivityUtility;

public class WebPageScannerActivity extends QRCodeActivity {
	
	private final static int INTRO_VIDEO = 10;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackground(R.drawable.bg_views_default);
        //go  right to camera
        IntentIntegrator.initiateScan(WebPageScannerActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For RESULT_OK the base handler has already toasted the scanned text and called finish().
		// The code below still runs, since finish() does not return early.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		    if (scanResult != null) {
		    	//launch web page
		    	String result = data.getStringExtra("SCAN_RESULT");
		    	// The scheme check is case-sensitive, so an upper-case scheme fails both tests and
		    	// falls through to the event and attendee lookups.
		    	if(result.startsWith("http://") || result.startsWith("https://")) {
		    		ActivityUtility.openInDeviceBrowser(WebPageScannerActivity.this, result);
		    	}else { 
		    		Event qEvent = new Event(result);
		    		//check if its an event
		    		if(!TextUtils.isEmpty(qEvent.getString("_id"))) {
		    			//tell the user to use session attendance
		    			ActivityUtility.showLongToastMessage(WebPageScannerActivity.this, "Please use Session Attendance to checkin to this event.");
		    		}else if(!TextUtils.isEmpty(new Attendee(result).getString("_id"))) {
		    			// Reached only when no event matched, so a code that is valid as both is
		    			// reported as an event.
		    			ActivityUtility.showLongToastMessage(WebPageScannerActivity.this, "Please use Lead Generation to get contacts.");
		    		}else {
		    			ActivityUtility.showLongToastMessage(WebPageScannerActivity.this, "Unrecognize url.");
		    		}
		    	}
		    } else if(requestCode == INTRO_VIDEO) {
				// Starts another scan after an OK result carrying the intro video request code.
				IntentIntegrator.initiateScan(WebPageScannerActivity.this);
			} else if(requestCode == ACTIVITY_CODE_QR_CODE_SCANNER) {
				data.getStringExtra("SCAN_RESULT");
				ActivityUtility.showLongToastMessage(WebPageScannerActivity.this,"not here");
			}
		}
		// Runs for every result, including a cancelled scan, so leaving the scanner also leaves
		// this screen.
		finish();
	}
	
}
