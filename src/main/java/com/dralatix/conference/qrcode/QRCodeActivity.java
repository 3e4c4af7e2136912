/*
 * Base screen for the QR code features. It sets the shared list layout and runs the setup hooks. A
 * successful result is handled by toasting the scanned text and closing the screen. The right
 * middle bar button starts a new scan, while subclasses start one themselves in onCreate.
 */
package com.dralatix.conference.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.utility.ActivityUtility;

public class QRCodeActivity extends QMActivity {
	
	/**
	 * Request code that onActivityResult checks in its fallback branch, when the result does not
	 * parse as a scan.
	 */
	protected static final int ACTIVITY_CODE_QR_CODE_SCANNER = 22;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_view);
        setupActivity();
        bindContents();
        styleViews();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		    if (scanResult != null) {
		    	ActivityUtility.showShortToastMessage(QRCodeActivity.this, scanResult.getContents());
		    	
		    }else if(requestCode == ACTIVITY_CODE_QR_CODE_SCANNER) {
				data.getStringExtra("SCAN_RESULT");
				ActivityUtility.showLongToastMessage(QRCodeActivity.this,"not here");
			}
		    // Closes the screen after any OK result, whether or not it parsed as a scan; a
		    // cancelled scan keeps it open.
		    finish();
		 }
	}
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String buttonLabel) {
		
		IntentIntegrator.initiateScan(QRCodeActivity.this);
		
	}
}
