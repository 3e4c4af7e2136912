package com.dralatix.utility;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Image helpers: the rotation that turns a stored photo upright, and the callback of a tapped
 * image.
 */
public class BitmapDrawableUtility {

	/**
	 * Told when an image view that links to a URL is tapped.
	 */
	public static interface BitmapDrawableUtilityCallback extends UtilityCallbackInterface {
		public void imageViewClicked(String url);
	}

	/**
	 * The clockwise rotation in degrees of the image at uri: a media store item's orientation
	 * column, else a file's EXIF orientation; 0 when neither says.
	 */
	public static float rotationForImage(Context context, Uri uri) {
		// A content URI is asked of its provider; any other URI with a path is read as a local
		// file.
		if ("content".equals(uri.getScheme())) {
			Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (c != null) {
				try {
					// A cursor with no row falls through to 0.
					if (c.moveToFirst()) {
						return c.getInt(0);
					}
				} finally {
					c.close();
				}
			}
		} else if (uri.getPath() != null) {
			try {
				// A missing tag reads as ORIENTATION_NORMAL; flipped or transposed values also
				// give 0, since only the three pure rotations are mapped.
				switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90f;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180f;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270f;
				}
			} catch (IOException e) {
				// An unreadable file gives 0 rather than an error.
				return 0f;
			}
		}
		return 0f;
	}
}
