/*
 * Saves an image stream to a file, inserts it into the system image gallery and asks the media
 * scanner to index the path. A single static connection is shared between scanMedia and the
 * ScannerClient callbacks: connecting triggers a scan of the stored path, and completion
 * disconnects and clears the field so a later call can connect again.
 */
package com.belsalix.liveapp.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaUtils {
	private static MediaScannerConnection scannerConnection;
	/**
	 * Returns false when the file cannot be created or reopened; otherwise the bitmap decoded from
	 * the written file is inserted with the given title and no description, and the result is that
	 * of scanFile, which always returns true once a scan is requested.
	 */
	public static boolean saveImage(Context context, InputStream inputStream, String absfilepath, String title) {
		boolean ret = false;
		boolean created = com.blankj.utilcode.util.FileUtils.createFileByPath(absfilepath);
		if (created) {
			com.blankj.utilcode.util.FileUtils.writeFileFromStream(absfilepath, inputStream, false);
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(), android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(absfilepath)), title,
						null);
				ret = scanFile(context, absfilepath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	public static boolean scanFile(Context context, String filepath)
	{
		// The application context is used so the connection does not hold the caller's context.
		scanMedia(context.getApplicationContext(), filepath);
		return true;
	}

	private static void scanMedia(Context context, String path) {
		com.blankj.utilcode.util.LogUtils.debug("ScannerContext",  "mediaScan");
		// While a connection exists, further calls return without scanning their own path.
		if (scannerConnection == null) {
			ScannerClient client = new ScannerClient();
			client.setPath(path);
			scannerConnection = new MediaScannerConnection(context, client);
			scannerConnection.connect();
		}
	}

	private static class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
		private String path;


		public void setPath(String path) {
			this.path = path;
		}

		public ScannerClient() {
		}

		@Override
		public void onMediaScannerConnected() {
			com.blankj.utilcode.util.LogUtils.debug("ScannerContext",  "scanconnect");
			// The MIME type is fixed to image/jpeg whatever the saved file's format.
			scannerConnection.scanFile(path, "image/jpeg");
		}


		@Override
		public void onScanCompleted(String s, Uri uri) {
			com.blankj.utilcode.util.LogUtils.debug("ScannerContext",  "scancomplete");
			scannerConnection.disconnect();
			scannerConnection = null;
		}
	}
}
