/*
 * Click handler that gives the stored link string to the system as an ACTION_VIEW intent, so
 * whichever app handles that URI opens it. The string is parsed again on every tap.
 */
package core.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the notice's link when its image is tapped.
 */
public class ImageLinkClickListener
	implements View.OnClickListener {

	private final Activity activity;
	private final String link;

	public ImageLinkClickListener(Activity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
