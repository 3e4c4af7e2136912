package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.zxing.client.android.CaptureActivity;

/**
 * Starts the app's own QR code scanner for a result, and reads that result back in the caller's
 * onActivityResult.
 */
public final class IntentIntegrator {

	/**
	 * The request code of a scan; the callers' own request codes (10, 22) are other values.
	 */
	public static final int REQUEST_CODE = 0x0000c0de;

	private IntentIntegrator() {
	}

	/**
	 * QR_CODE_MODE limits the scanner to QR codes; the result comes back to onActivityResult with
	 * REQUEST_CODE.
	 */
	public static void initiateScan(Activity activity) {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Null when the result is not a scan's; a cancelled scan gives a result with no contents.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		// A cancelled scan or a missing intent gives an empty result, so null always means another
		// request.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
		}
		return new IntentResult(null, null);
	}
}
