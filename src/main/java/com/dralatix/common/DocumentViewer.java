package com.dralatix.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DownloadNotificationCenter;

import java.io.File;

/**
 * Downloads the document named by the extra QMBundleKeys.DOCUMENT_VIEWER_DOC_URL into the app's
 * external files folder, where a document app can read it. The download shows its progress as a
 * notification; a tap on the finished one opens the document (ActivityUtility.getOpenDocumentIntent).
 * Started from a plain Intent or through the detail key "DocumentViewer"; it closes at once.
 */
public class DocumentViewer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
		// A URL with no path segment makes the file "document".
		String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "document";
		}
		String path = new File(getExternalFilesDir(null), name).getPath();
		// The application context is used because this activity finishes right away while the
		// download goes on.
		new DownloadNotificationCenter(getApplicationContext(), true, "Downloading " + name, name, url, path).start();
		ActivityUtility.showShortToastMessage(this, "Downloading " + name + ": its notification opens it.");
		// The activity shows nothing of its own and closes at once.
		finish();
	}
}
