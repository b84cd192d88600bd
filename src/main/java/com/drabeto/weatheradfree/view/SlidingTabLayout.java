package com.drabeto.weatheradfree.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.task.SlidingTabPageListener;
import app.task.TabClickListener;
import app.task.TabIndicatorLayout;

/**
 * Row of page titles above a ViewPager that scrolls with it; the strip draws an indicator under
 * the selected title. The selected title gets its own text colour and a bold face.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	// Selected tab is kept this far (dp) from the left edge while scrolling.
	public static final int TITLE_OFFSET_DIPS = 24;

	public final int titleOffset;
	public final TabIndicatorLayout tabStrip;
	public ViewPager viewPager;
	public ViewPager.OnPageChangeListener pageListener;
	public boolean distributeEvenly;
	public int selectedTextColor;
	public int unselectedTextColor;
	public int tabPaddingVertical;
	public int tabPaddingHorizontal;
	public int tabTextSize;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport lets the strip stretch to the full width when the tabs are narrower than
		// the view, so evenly distributed tabs can fill the row.
		setFillViewport(true);
		float density = getResources().getDisplayMetrics().density;
		// For example, 24 dp at density 2.0 gives 48 px.
		titleOffset = (int) (TITLE_OFFSET_DIPS * density);
		tabPaddingVertical = (int) (16 * density);
		tabPaddingHorizontal = (int) (16 * density);
		// The size is converted to pixels once here. createTabView passes it with COMPLEX_UNIT_PX
		// so it is not scaled a second time.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		tabStrip = new TabIndicatorLayout(context);
		addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/** One colour per tab, repeated when there are more tabs than colours. */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.colors = null;
		tabStrip.defaultColors.a = colors;
		// The indicator is drawn by the strip, so the strip must be redrawn for new colours to
		// show.
		tabStrip.invalidate();
	}

	public void setTabTextColor(int color) {
		unselectedTextColor = color;
	}

	public void setSelectedTabTextColor(int color) {
		selectedTextColor = color;
	}

	public void setTabPaddingVertical(int padding) {
		tabPaddingVertical = padding;
	}

	public void setTabPaddingHotizontal(int padding) {
		tabPaddingHorizontal = padding;
	}

	/** Size in pixels. */
	public void setTabTextSize(int size) {
		tabTextSize = size;
	}

	/** The listener is told of page changes after the tabs have followed them. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	/** Rebuilds the tabs from the pager's page titles and follows the pager from then on. */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed even when the new pager is null, which leaves the row empty.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already on the pager. Other code should register through
			// setOnPageChangeListener, because setting a listener on the pager directly would stop
			// the tabs from following it.
			viewPager.setOnPageChangeListener(new SlidingTabPageListener(this));
			// The pager must already have an adapter; a null adapter throws in populateTabStrip.
			populateTabStrip();
		}
	}

	public TextView createTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		// The theme's selectable background gives each title touch feedback.
		textView.setBackgroundResource(outValue.resourceId);
		textView.setAllCaps(true);
		textView.setPadding(tabPaddingHorizontal, tabPaddingVertical, tabPaddingHorizontal, tabPaddingVertical);
		return textView;
	}

	public void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		View.OnClickListener tabClickListener = new TabClickListener(this);
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = createTabView(getContext());
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				// A width of 0 with a weight of 1 gives every tab an equal share of the row.
				lp.width = 0;
				lp.weight = 1;
			}
			tabView.setText(adapter.getPageTitle(i));
			// One listener instance is shared by all tabs.
			tabView.setOnClickListener(tabClickListener);
			tabStrip.addView(tabView);
			if (i == current) {
				tabView.setSelected(true);
				tabView.setTextColor(selectedTextColor);
				tabView.setTypeface(null, Typeface.BOLD);
			} else {
				tabView.setTextColor(unselectedTextColor);
				tabView.setTypeface(null, Typeface.NORMAL);
			}
		}
		// The indicator starts under the current page with no partial slide.
		tabStrip.selectedIndex = current;
		tabStrip.offset = 0f;
		tabStrip.invalidate();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager != null) {
			// Aligns the row with the pager's current page whenever the view is attached.
			scrollIndicatorTo(viewPager.getCurrentItem(), 0);
		}
	}

	/** Scrolls so that tab tabIndex, moved on by offset pixels, sits titleOffset from the left. */
	public void scrollIndicatorTo(int tabIndex, int offset) {
		int tabCount = tabStrip.getChildCount();
		// Out-of-range indices are ignored, including any index while there are no tabs yet.
		if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
			return;
		}
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + offset;
			// The first tab at rest scrolls to its own left edge with no titleOffset, so the row
			// is not pushed before its start. For example, a tab at left 300 px with offset 0 and
			// titleOffset 48 gives scrollX 252.
			if (tabIndex > 0 || offset > 0) {
				targetScrollX -= titleOffset;
			}
			scrollTo(targetScrollX, 0);
		}
	}
}
