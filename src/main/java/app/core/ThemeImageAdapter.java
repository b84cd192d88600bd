/*
 * List adapter for two picker dialogs in a preference screen: mode 0 shows background choices and
 * any other mode shows widget style choices. For each row it reuses or inflates the given layout,
 * sets the row's text from items and picks a drawable by position. Positions 0 to 4 (0 to 5 for
 * styles) map to fixed drawables, position 5 in background mode becomes a "browse" entry, and
 * positions beyond these get only their text.
 */
package app.core;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;

/**
 * The layout passed in must contain img_background and background_name for mode 0, or img_style
 * and style_name for other modes, because getView looks those ids up without null checks.
 */
public final class ThemeImageAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public final int layoutResId;
    public final int mode;
    public final String[] items;

    public ThemeImageAdapter(PreferenceActivity activity, int layoutResId, String[] items, int mode) {
        super(activity, layoutResId, items);
        this.mode = mode;
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // Background mode uses the image view's background, while style mode uses its image
        // source.
        switch (mode) {
            case 0: 
                if (convertView == null)
                    convertView = activity.getLayoutInflater().inflate(layoutResId, null, true);

                int img = 0;
                rowView = convertView;

                // Both views are looked up on every call, since rows are reused through
                // convertView.
                final ImageView imageView = rowView.findViewById(R.id.img_background);
                final TextView textView = rowView.findViewById(R.id.background_name);

                String item = items[position];
                textView.setText(item);

                switch (position) {
                case 0:
                    img = R.drawable.bg_s_def;
                    break;

                case 1:
                    img = R.drawable.bg_s;
                    break;

                case 2:
                    img = R.drawable.bg_s1;
                    break;

                case 3:
                    img = R.drawable.bg_s2;
                    break;

                case 4:
                    img = R.drawable.bg_s3;
                    break;

                // The browse entry gets wrap_content sizing (-2) and 20 px top and bottom padding
                // on its parent, so it sizes to its own icon instead of the layout's preview size.
                case 5:
                    imageView.setBackgroundResource(R.drawable.browse);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    ((ViewGroup)imageView.getParent()).setPadding(0, 20, 0, 20);
                    break;

                // Rows past the known positions keep whatever image the reused view already had;
                // only their text is updated.
                default:
                    return rowView;
                }
                // Skipped for position 5, whose background was set directly above; setting img
                // there would overwrite it with 0.
                if (position != 5)
                    imageView.setBackgroundResource(img);
                return rowView;

            // Style mode: positions 0 to 5 each map to one style drawable.
            default:
                if (convertView == null)
                    convertView = activity.getLayoutInflater().inflate(layoutResId, null, true);

                int img2 = 0;
                rowView = convertView;

                final ImageView imageView2 = rowView.findViewById(R.id.img_style);
                final TextView textView2 = rowView.findViewById(R.id.style_name);
                textView2.setText(items[position]);

                switch (position) {
                case 0:
                    img2 = R.drawable.style_trans;
                    break;

                case 1:
                    img2 = R.drawable.style1;
                    break;

                case 2:
                    img2 = R.drawable.style2;
                    break;

                case 3:
                    img2 = R.drawable.style3;
                    break;

                case 4:
                    img2 = R.drawable.style4;
                    break;

                case 5:
                    img2 =  R.drawable.style5;
                    break;

                default:
                    return rowView;
                }
                imageView2.setImageResource(img2);
                break;
        }
        return rowView;
    }
}
