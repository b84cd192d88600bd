/*
 * Scroll listener that enables the activity's swipeContainer view only when the first visible
 * child's top is at or below the list's top edge. The mode decides whether the fragment is cast to
 * ForecastFragment (0) or HourlyForecastFragment (any other value) to reach its activity.
 */
package app.task;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.R;

/** Enables pull-to-refresh only while the list is scrolled to its top. */
public final class SwipeScrollListener implements AbsListView.OnScrollListener {

	public final Fragment fragment;
	public final ListView listView;

	public final int mode;

	public SwipeScrollListener(final Fragment fragment, final ListView listView, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.listView = listView;
	}

	@Override
	public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
		// Stays 0 when the view is null or has no children, so refresh is enabled for an empty
		// list.
		int n4 = 0;
		switch (this.mode) {
		case 0: {
            if (absListView != null && absListView.getChildCount() != 0) {
				// Reads the top from the stored listView, not from the scrolled view. A child
				// partly scrolled off, say at -40, disables refresh; a top of 0 enables it.
				n4 = this.listView.getChildAt(0).getTop();
			}
			final boolean b = n4 >= 0;
			// A wrong fragment type or a missing view is only logged, leaving the enabled state
			// unchanged.
			try {
				((ForecastFragment)this.fragment).activity.findViewById(R.id.swipeContainer).setEnabled(b);
			}
			catch (Exception ex) {
				Log.e("SwipeRefreshLayout", "", ex);
			}
            return;
        }
            default: {
                if (absListView != null && absListView.getChildCount() != 0) {
                    n4 = this.listView.getChildAt(0).getTop();
                }
                final boolean b = n4 >= 0;
                try {
                    ((HourlyForecastFragment)this.fragment).activity.findViewById(R.id.swipeContainer).setEnabled(b);
                }
                catch (Exception ex) {
                    Log.e("SwipeRefreshLayout", "", ex);
                }
                return;
			}
		}
	}

	/**
	 * Only scroll position matters, so state changes are ignored.
	 */
	@Override
	public final void onScrollStateChanged(final AbsListView absListView, final int n) {
	}
}
