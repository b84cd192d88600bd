/*
 * Drives SlidingTabLayout against a ViewPager that holds three empty views titled Paris, London
 * and Rome, inside a bare activity. Setup sets the normal and selected text colours before binding
 * the pager, then registers a page-change listener that records every selected position. The tests
 * read the tab strip's TextView children and its selectedIndex to check names, colours, bold type
 * and the page turned to.
 */
package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabeto.weatheradfree.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The row of place names above the pages: a tap on a name turns to its page, and the name of
 * the shown page is drawn in the selected colour and bold.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTabsTest {
	/**
	 * Opaque yellow for the tab of the shown page and opaque grey for the rest. The two differ, so
	 * a tab's current text colour tells which state it is in.
	 */
	static final int SELECTED = 0xFFFFFF00;
	static final int OTHER = 0xFF808080;

	Activity activity;
	ViewPager pager;
	SlidingTabLayout tabs;
	final List<Integer> selectedPages = new ArrayList<>();

	@Before
	public void threePlaces() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pager = new ViewPager(activity);
		// Minimal adapter: each page is an empty View added to the container, and the tab title is
		// looked up by position in names.
		pager.setAdapter(new PagerAdapter() {
			final String[] names = {"Paris", "London", "Rome"};

			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The objects returned by instantiateItem are the page views themselves, so
				// identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return names[position];
			}
		});
		// Colours are set before setViewPager, so the tabs built from the pager already carry them
		// and tab 0 starts in the selected colour.
		tabs = new SlidingTabLayout(activity);
		tabs.setTabTextColor(OTHER);
		tabs.setSelectedTabTextColor(SELECTED);
		tabs.setViewPager(pager);
		// The listener is given to the tab layout rather than to the pager. The tap test expects
		// it to record exactly one selection.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedPages.add(position);
			}
		});
	}

	/**
	 * Tab i is the i-th child of the strip, in page order.
	 */
	TextView tab(int i) {
		return (TextView) tabs.tabStrip.getChildAt(i);
	}

	@Test
	public void eachPageGetsATabNamedByItsTitleAndTheFirstIsSelected() {
		assertEquals(3, tabs.tabStrip.getChildCount());
		assertEquals("Rome", tab(2).getText().toString());
		assertEquals(SELECTED, tab(0).getCurrentTextColor());
		assertEquals(OTHER, tab(1).getCurrentTextColor());
	}

	@Test
	public void aTapOnATabTurnsToItsPageAndMarksIt() {
		// Clicking the third tab must move the pager to index 2 and mark that tab, leaving tab 0
		// in the other colour.
		tab(2).performClick();

		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, tabs.tabStrip.selectedIndex);
		assertEquals(SELECTED, tab(2).getCurrentTextColor());
		assertEquals(Typeface.BOLD, tab(2).getTypeface().getStyle());
		assertEquals(OTHER, tab(0).getCurrentTextColor());
		// Exactly one selection, 2, reached the listener; no extra event came for page 0.
		assertEquals(List.of(2), selectedPages);
	}
}
