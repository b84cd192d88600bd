/*
 * Checks MoonPhaseHelper at fixed UTC instants in January 2024: the phase name, the lit
 * percentage, the age text and the drawable picked under two icon sets. Every case builds its
 * helper through moonAt, and the icon cases first set the global icon set with
 * WeatherUtils.setThemeIconset, because getIcon reads that shared setting.
 */
package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;

import com.drabeto.weatheradfree.controller.MoonPhaseHelper;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.WeatherUtils;

/**
 * What the moon page shows for a date: the phase name, the lit percentage and the icon of the
 * chosen icon set.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonPhasePageTest {

	/**
	 * Month is 1-based here and turned into Calendar's 0-based month; the calendar is in UTC so
	 * the instant does not move with the machine's time zone.
	 */
	static MoonPhaseHelper moonAt(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() drops the seconds and milliseconds that getInstance took from the current time,
		// so every run passes exactly the same instant.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return new MoonPhaseHelper(c);
	}

	@Test
	public void theFullMoonOfJanuary2024IsFullAndFullyLit() {
		MoonPhaseHelper moon = moonAt(2024, 1, 25, 17, 54);
		assertEquals("Full moon", moon.getPhaseName());
		assertEquals(100, moon.getPercetage());
		assertEquals("14 days & 18:18", moon.getAge());
	}

	@Test
	public void theMoonsAgeShowsItsMinutesWithTwoDigits() {
		// An age whose minutes are below ten must print them as "08", not "8".
		assertEquals("14 days & 18:08", moonAt(2024, 1, 25, 17, 43).getAge());
	}

	@Test
	public void theNewMoonIsDark() {
		MoonPhaseHelper moon = moonAt(2024, 1, 11, 11, 57);
		assertEquals("New moon", moon.getPhaseName());
		assertEquals(0, moon.getPercetage());
	}

	@Test
	public void theFirstQuarterIsHalfLit() {
		MoonPhaseHelper moon = moonAt(2024, 1, 18, 3, 52);
		assertEquals("First quarter", moon.getPhaseName());
		assertEquals(50, moon.getPercetage());
	}

	@Test
	public void iconSetZeroHasAnIconPerTenthOfTheLitPart() {
		// Icon set 0 picks a distinct drawable for each tenth, with waning phases drawn from the
		// moon_n_ icons.
		WeatherUtils.setThemeIconset(0);
		assertEquals(R.drawable.moon_day9, moonAt(2024, 1, 21, 12, 0).getIcon());
		assertEquals(R.drawable.moon_n_day11, moonAt(2024, 1, 26, 12, 0).getIcon());
	}

	@Test
	public void theOtherIconSetFoldsNeighbouringTenthsOntoItsFiveIcons() {
		WeatherUtils.setThemeIconset(1);
		// 83 % lit, waxing: tenth 9 is drawn with icon 7
		assertEquals(R.drawable.moon_day7_m, moonAt(2024, 1, 21, 12, 0).getIcon());
		// 50 % lit: tenth 6 has its own icon
		assertEquals(R.drawable.moon_day6_m, moonAt(2024, 1, 18, 3, 52).getIcon());
		// The waning case in this icon set maps to the _m variant of the same waning icon.
		assertEquals(R.drawable.moon_n_day11_m, moonAt(2024, 1, 26, 12, 0).getIcon());
	}
}
