package com.drabeto.weatheradfree.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the notice's image from its URL off the main thread and puts it in the view; a failed
 * load leaves the view empty.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;

	public ImageLoadTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only the first URL is read; any further arguments are ignored.
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Every failure, including a missing URL argument, returns null. onPostExecute then
			// clears the view's image.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
