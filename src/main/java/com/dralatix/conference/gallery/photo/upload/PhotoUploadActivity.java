/*
 * Shows a photo chosen from the gallery or taken with the camera, lets the user add a caption and
 * confirm, then asks the photos web service for a contribution URL. bindContents decodes the image
 * from a file path or from raw bytes in the launching intent. If decoding runs out of memory it
 * retries at a smaller size. If no bitmap results, an error dialog closes the screen. The upload
 * button opens an optional disclaimer dialog, then a confirm dialog. Confirming normalizes the
 * rotation string and calls contributePhoto, whose callback hands the caption, serialized bitmap,
 * URL and rotation to PhotoUploadProgressActivity.
 */
package com.dralatix.conference.gallery.photo.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.GalleryActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PhotosModule;

import java.util.ArrayList;

public class PhotoUploadActivity extends QMActivity {

	@SuppressWarnings("unused")
	private static final String TAG = PhotoUploadActivity.class.getSimpleName();
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to be distinct
	 * from each other.
	 */
	private static final int DIALOG_DISCLAIMER = 986;
	private static final int DIALOG_CONFIRM = 987;
	private static final int DIALOG_SETTING_UP_UPLOAD_CONNECTION = 988;
	private static final int DIALOG_ERROR = 989;
	/**
	 * Canonical rotation strings that setRotationImage maps the accumulated rotation onto before
	 * upload.
	 */
	private static String ROTATION_0 = "0";
	private static String ROTATION_1 = "90";
	private static String ROTATION_2 = "180";
	private static String ROTATION_3 = "270";

	protected Button uploadButton;
	protected Button cancelButton;
	protected EditText captionView;
	protected ImageView imageView;
	protected byte[] imageBytes;
	/**
	 * Decoded, orientation-corrected bitmap shown in imageView and serialized when the
	 * contribution callback succeeds; it stays null when decoding failed.
	 */
	protected Bitmap yourSelectedImage = null;
	/**
	 * Degrees the user has turned the preview, kept as text; rotateImage adds to it and
	 * setRotationImage rewrites it to a canonical value just before upload.
	 */
	private String rotation = "0";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upload_photo);

		// Views must be looked up before bindContents attaches listeners and sets the bitmap.
		setupActivity();

		bindContents();
	}

	

	@Override
	protected void setupActivity() {
		
		super.setupActivity();

		imageView = (ImageView) findViewById(R.id.imageView);
		uploadButton = (Button) findViewById(R.id.uploadButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		captionView = (EditText) findViewById(R.id.captionView);

		// With the max bounds this keeps the preview's aspect ratio while capping it, e.g. at most
		// 480 wide and 200 high on a 960 by 800 window.
		imageView.setAdjustViewBounds(true);
		imageView.setMaxHeight(ActivityUtility.getWindowHeight(this) / 4);
		imageView.setMaxWidth(ActivityUtility.getWindowWidth(this) / 2);
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. The cursor comes
	 * from the content resolver and is closed here.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// A URI that matches no row gives null, so the caller falls back to the URI's own path.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		String imagePath = cursor.getString(column_index);
		cursor.close();
		return imagePath;
	}

	/**
	 * Starts the contribution request and shows the connection dialog; success or failure comes
	 * back through the callback, which also dismisses that dialog.
	 */
	private void contributePhoto() {

		WebServiceCallback callback = new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> response, android.os.Bundle callbackBundleData) {
				// Caption and image are read when the callback runs, not when the request starts.
				String comment = captionView.getText().toString();
				byte[] byteArrangment = GalleryActivity.serializeBitmap(yourSelectedImage);

				Intent activityIntent = new Intent(PhotoUploadActivity.this, PhotoUploadProgressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(QMBundleKeys.PHOTO_COMMENTS, comment);
				bundle.putByteArray(QMBundleKeys.PHOTO_BYTE_ARRAY, byteArrangment);
				// The upload URL arrives in the callback bundle under photoContriUrl and is passed
				// on to the progress activity.
				bundle.putString(QMBundleKeys.PHOTO_CONTRIBUTE_URL, callbackBundleData.getString("photoContriUrl"));
				bundle.putString(QMBundleKeys.PHOTO_ROTATION, rotation);
				activityIntent.putExtras(bundle);

				startActivity(activityIntent);
				// Dismissal goes through runOnUiThread so it runs on the UI thread whichever
				// thread delivers the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
					}
				});
				// This screen closes once the progress activity has been started.
				finish();
			}

			@Override
			public void webServiceFail(String errorDetails, final Bundle callbackBundleData) {

				// On failure the activity stays open, so the user can press upload again.
				runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.showLongToastMessage(PhotoUploadActivity.this, "Unable to upload photo at this moment. Please try again later.");
						dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
					}
				});

			}
		};
		WebService WS = new JSONRPCWebService(callback);
		PhotosModule.contributePhoto(WS);
		showDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);
	}

	@Override
	protected void bindContents() {

		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDisclaimer comes from the component arguments and defaults to false; when
				// on, the disclaimer appears only until the user has agreed once.
				boolean showDisclaimer = TextUtility.parseString(qComponent.getArgument("showDisclaimer"), false);
				if (showDisclaimer && !User.getUserHadSeenPhotoUploadDisclaimer()) {
					showDialog(DIALOG_DISCLAIMER);
				} else {
					showDialog(DIALOG_CONFIRM);
				}
			}
		});;

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = null;
		Intent thisIntent = getIntent();
		bundle = thisIntent.getExtras();

		if (bundle == null) {
			ActivityUtility.showDebugMessage(this, "ERROR No bundle in intent");
		}

		// A path key takes priority over a bytes key when both are present.
		if (bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_PATH)) {
			String path = bundle.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
			boolean cameraPhoto = bundle.getBoolean(QMBundleKeys.PHOTO_CAMERA);
			Uri uri = Uri.parse(path);
			// With an inSampleSize of 1 the image is first decoded at full resolution. The
			// increment in the catch below makes each retry decode a smaller image.
			int imageUploadingSamplingRate = 1;
			boolean retryDecode;
			do {
			retryDecode = false;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = imageUploadingSamplingRate;

				// Camera photos skip the MediaStore lookup and use the URI's own path; gallery
				// picks try the DATA column first and fall back to that same path.
				String filemanagerstring = uri.getPath();
				String selectedImagePath = null;
				if (!cameraPhoto) {
					selectedImagePath = getPath(uri);
				}

				String finalPath = null;

				if (selectedImagePath != null) {
					finalPath = selectedImagePath;
				} else if (filemanagerstring != null) {
					finalPath = filemanagerstring;
				}
				// Cleared before each attempt so the bitmap from an attempt that ran out of memory
				// can be collected before decoding again.
				yourSelectedImage = null;

				yourSelectedImage = BitmapFactory.decodeFile(finalPath, options);

				Matrix matrix = new Matrix();

				if (yourSelectedImage != null) {

					// This local float shadows the rotation field: the angle reported for the
					// image is applied to the bitmap here, while the user's rotation string is
					// left unchanged.
					float rotation = BitmapDrawableUtility.rotationForImage(this, uri);
					if (rotation != 0f) {
						matrix.preRotate(rotation);
						// The rotated copy replaces the original, which is recycled at once to
						// free its pixels; running out of memory here also leads to a smaller
						// retry.
						Bitmap temp = Bitmap.createBitmap(yourSelectedImage, 0, 0, yourSelectedImage.getWidth(), yourSelectedImage.getHeight(), matrix, true);
						yourSelectedImage.recycle();
						yourSelectedImage = temp;
					}

				}

			} catch (OutOfMemoryError e) {
				// Each failure raises inSampleSize by one. For example, going from 1 to 2 decodes
				// at half width and height, a quarter of the pixels. The loop repeats until an
				// attempt finishes without running out of memory.
				imageUploadingSamplingRate += 1;
				retryDecode = true;
			}
			} while (retryDecode);

		} else if (bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_BYTES)) {
			byte[] imageBytes = bundle.getByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES);
			// Byte input is decoded at full size, with no retry and no orientation correction.
			yourSelectedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		}

		// Covers a decode that returned null, or a bundle that holds neither key. In all of these
		// cases the error dialog closes the activity.
		if (yourSelectedImage != null) {
			imageView.setImageBitmap(yourSelectedImage);
		} else {
			showDialog(DIALOG_ERROR);
		}

	}

	@Override
	protected void styleViews() {

	}

	/**
	 * Plays a 400 ms spin of the preview from the current angle to that angle plus the given
	 * degrees, and adds the degrees to the rotation string; fillAfter keeps the final angle on
	 * screen.
	 */
	private void rotateImage(int rotation) {
		try {
			RotateAnimation mAnimation = new RotateAnimation(Integer.parseInt(this.rotation), Integer.parseInt(this.rotation) + rotation, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(400);
			mAnimation.setFillAfter(true);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});

			// E.g. 270 plus 90 gives 360; any text containing 360, such as -360, resets to 0.
			this.rotation = "" + (Integer.parseInt(this.rotation) + rotation);
			if (this.rotation.contains("360")) {
				this.rotation = "0";
			}

			imageView.startAnimation(mAnimation);
		} catch (OutOfMemoryError oome) {

			oome.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Managed dialogs are built once per id and reused by later showDialog calls.
		switch (id) {
			case DIALOG_DISCLAIMER: {
				AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(this);
				builder.setMessage(TextUtility.getTextFromResource(this, R.string.Photo_uploadDisclaimer))
					.setCancelable(false)
					.setTitle("Disclaimer")
					.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int id) {
							// Agreeing is remembered, so the upload button goes straight to
							// confirmation next time.
							User.setUserHadSeenPhotoUploadDisclaimer(true);
							showDialog(DIALOG_CONFIRM);
						}
					})
					.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				dialog = builder.create();
				break;
			}

			case DIALOG_CONFIRM: {
				AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(this);
				builder.setMessage("Are you sure you want to upload?")
					.setCancelable(false)
					.setTitle("Confirm")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int id) {
							// When offline, only a toast appears; the dialog closes and nothing is
							// sent.
							if (Globals.isOnline(PhotoUploadActivity.this)) {
								// Rotation is normalized before contributePhoto so the callback
								// passes a canonical value.
								setRotationImage();
								contributePhoto();
							} else {
								Toast.makeText(PhotoUploadActivity.this, "No connection", 0).show();
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				dialog = builder.create();
				break;
			}
			case DIALOG_SETTING_UP_UPLOAD_CONNECTION: {
				dialog = ActivityUtility.getProgressDialog(this, true, "Uploading", "Uploading your picture");

				((ProgressDialog) dialog).setButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissDialog(DIALOG_SETTING_UP_UPLOAD_CONNECTION);

							}
						});
					}
				});
				break;
			}

			case DIALOG_ERROR: {

				AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(this);
				// The dialog is not cancelable, so Ok, which finishes the activity, is the only
				// way out.
				builder.setMessage("This image could not be found in the device").setCancelable(false).setTitle("Error image").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int id) {
						PhotoUploadActivity.this.finish();
						_dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;

	}

	/**
	 * Maps the accumulated angle to one of four strings: 0 stays 0, -90 or 270 become 90, 180 or
	 * -180 stay 180, 90 or -270 become 270, and anything else becomes 0. For example, one
	 * rotateImage(90) leaves "90", which is uploaded as "270".
	 */
	private void setRotationImage() {
		if (rotation.equals("0")) {
			rotation = ROTATION_0;
		} else if (rotation.equals("-90") || rotation.equals("270")) {
			rotation = ROTATION_1;
		} else if (rotation.equals("-180") || rotation.equals("180")) {
			rotation = ROTATION_2;
		} else if (rotation.equals("90") || rotation.equals("-270")) {
			rotation = ROTATION_3;
		} else {
			rotation = "0";
		}
	}

}
