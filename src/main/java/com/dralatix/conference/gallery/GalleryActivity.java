package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.photo.upload.PhotoUploadActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Photo;
import com.dralatix.utility.TextUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The photo gallery: the approved photos of the gallery that the component argument GalleryId
 * names, and the two ways to contribute one: a photo picked from the device's pictures or taken
 * with the camera, handed to PhotoUploadActivity.
 */
public class GalleryActivity extends QMActivity {

	private static final int ACTIVITY_CODE_PICK_PHOTO = 31;
	private static final int ACTIVITY_CODE_TAKE_PHOTO = 32;

	private GridView mGridView;
	private TextView mEmptyTextView;
	private Button mPickButton;
	private Button mTakeButton;
	private File mCameraFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			mCameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		setContentView(R.layout.photo_gallery);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraFile != null) {
			outState.putString("cameraFile", mCameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mGridView = (GridView) findViewById(R.id.photoGalleryGallery);
		mEmptyTextView = (TextView) findViewById(R.id.photoUnavailableTextView);
		mPickButton = (Button) findViewById(R.id.galleryButton);
		mTakeButton = (Button) findViewById(R.id.uploadButton);
	}

	@Override
	protected void bindContents() {
		Cursor cursor = Photo.getPhotosByGalleryId(qComponent.getArgument("GalleryId"));
		manageCursor(cursor, "photos");
		mGridView.setAdapter(new PhotoCursorAdapter(this, cursor));
		mEmptyTextView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);

		mPickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ACTIVITY_CODE_PICK_PHOTO);
			}
		});
		mTakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraFile = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
				startActivityForResult(intent, ACTIVITY_CODE_TAKE_PHOTO);
			}
		});
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mEmptyTextView, QMDefaultStyleSheet.getListEmptyTextColor());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle bundle = new Bundle();
		if (requestCode == ACTIVITY_CODE_PICK_PHOTO && data != null && data.getData() != null) {
			bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, data.getData().toString());
			bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, false);
		} else if (requestCode == ACTIVITY_CODE_TAKE_PHOTO && mCameraFile != null) {
			bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, Uri.fromFile(mCameraFile).toString());
			bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
		} else {
			return;
		}
		startActivity(new Intent(this, PhotoUploadActivity.class).putExtras(bundle));
	}

	/**
	 * The bitmap as JPEG bytes, as a photo is uploaded.
	 */
	public static byte[] serializeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * A photo of the grid: its picture (the medium image, else the large one) and its description.
	 */
	private static class PhotoCursorAdapter extends QMCursorAdapter {

		private AQuery aq;

		public PhotoCursorAdapter(Context context, Cursor c) {
			super(context, c, R.layout.gallery_thumbnail, false);
			aq = new AQuery(context);
		}

		@Override
		protected void bindContents(View view, Context context, Cursor cursor) {
			Photo photo = new Photo(cursor);
			String imageUrl = photo.getString(Photo.MediumImageUrl);
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = photo.getString(Photo.LargeImageUrl);
			}
			aq.id((ImageView) view.findViewById(R.id.thumbnail)).image(imageUrl, true, true, 0, R.drawable.image_photo_placeholder);
			TextUtility.setText((TextView) view.findViewById(R.id.photoCaptionTextView), photo.getString(Photo.Description));
		}

		@Override
		protected void styleContents() {
		}
	}
}
