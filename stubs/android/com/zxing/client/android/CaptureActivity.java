package com.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the embedded zxing scanner (com.zxing.client.android.CaptureActivity), which looks
 * through the device's camera: there is no camera here. It decodes the QR code in the image file
 * named by the intent extra or system property "capture.image" with zxing core, and returns
 * RESULT_OK with SCAN_RESULT (the code's text) and SCAN_RESULT_FORMAT, or RESULT_CANCELED when the
 * image is missing or holds no QR code.
 */
public class CaptureActivity extends Activity {

	public static final String IMAGE = "capture.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().hasExtra(IMAGE) ? getIntent().getStringExtra(IMAGE) : System.getProperty(IMAGE);
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (image != null) {
			int[] pixels = new int[image.getWidth() * image.getHeight()];
			image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			try {
				// Only QR codes are read here, while zxing's scanner also reads one-dimensional
				// barcodes.
				Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText())
						.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString()));
			} catch (Exception e) {
				// no QR code in the image: cancelled, as when the user backs out of the camera
			}
		}
		finish();
	}
}
