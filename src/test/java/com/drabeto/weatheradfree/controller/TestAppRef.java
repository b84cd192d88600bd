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
		LocationStore.database = null;
		LocationStore.helper = null;
		super.attachBaseContext(base);
	}
}
