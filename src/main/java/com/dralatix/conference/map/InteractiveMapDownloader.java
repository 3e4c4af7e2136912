package com.dralatix.conference.map;

import android.content.Context;
import android.os.Handler;

import com.dralatix.quickstart.model.Map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a map's image (imageUrl) and page (htmlUrl) to the files the map names, on a thread
 * of its own, and tells the handler: MESSAGE_PROGRESS with the percentage done (an Integer) as it
 * goes, then MESSAGE_DONE, or MESSAGE_FAILED when either file could not be had. A file is replaced
 * only once it came whole, so a failed download keeps the copy stored before; the page comes last,
 * so a stored page always has its image.
 */
public class InteractiveMapDownloader {

	public static final int MESSAGE_DONE = 3;
	public static final int MESSAGE_FAILED = 4;
	public static final int MESSAGE_PROGRESS = 5;

	private Context mContext;
	private Handler mHandler;

	public InteractiveMapDownloader(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void downloadInteractiveMap(Map map) {
		final String[] urls = { map.getString(Map.ImageUrl), map.getString(Map.HtmlUrl) };
		final String[] paths = { map.getMapImageFilePathName(mContext), map.getMapHTMLFilePathName(mContext) };
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < urls.length; i++) {
						download(urls[i], new File(paths[i]), i, urls.length);
					}
					mHandler.sendEmptyMessage(MESSAGE_DONE);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(MESSAGE_FAILED);
				}
			}
		}).start();
	}

	/**
	 * Downloads file number part of parts; the percentage counts each file as an equal share.
	 */
	private void download(String url, File file, int part, int parts) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
		long length = connection.getContentLength();
		File partFile = new File(file.getPath() + ".part");
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(partFile);
		try {
			byte[] data = new byte[4096];
			long done = 0;
			int count;
			while ((count = in.read(data)) != -1) {
				out.write(data, 0, count);
				done += count;
				if (length > 0) {
					mHandler.obtainMessage(MESSAGE_PROGRESS, (int) ((part * 100 + done * 100 / length) / parts)).sendToTarget();
				}
			}
		} finally {
			in.close();
			out.close();
		}
		if (!partFile.renameTo(file)) {
			throw new IOException("cannot store " + file);
		}
	}
}
