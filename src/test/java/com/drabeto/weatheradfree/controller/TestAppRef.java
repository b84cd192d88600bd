package com.drabeto.weatheradfree.controller;

import android.content.Context;

import app.core.LocationStore;

/**
 * Robolectric's test version of the manifest's AppRef: each test gets a new application with a
 * new database, so the store's static connection of the last test is dropped first.
 */
public class TestAppRef extends AppRef {
	@Override
	protected void attachBaseContext(Context base) {
		// Cleared before super.attachBaseContext runs, so nothing the new application does while
		// attaching can reach the last test's database connection.
		LocationStore.database = null;
		LocationStore.helper = null;
		// the older store too (WeatherUpdateHelper opens it)
		org.robolectric.util.ReflectionHelpers.setStaticField(AppDatasource.class, "sqlDatabase", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(AppDatasource.class, "sqlDbHelper", null);
		// a new process: no widget shows the progress of a fetch of an earlier test
		com.drabeto.weatheradfree.view.WidgetWeather.showProgress = false;
		com.drabeto.weatheradfree.view.WidgetWeather5x2.showProgress = false;
		com.drabeto.weatheradfree.view.WidgetWeather4x3.showProgress = false;
		// The 5x3 widget's flag has its own name. A new widget class needs its own line here.
		com.drabeto.weatheradfree.view.WidgetWeather5x3.showingProgress = false;
		com.drabeto.weatheradfree.view.WidgetWeather4x3Cal.showProgress = false;
		com.drabeto.weatheradfree.view.WidgetWeather5x3Cal.showProgress = false;
		super.attachBaseContext(base);
	}
}
