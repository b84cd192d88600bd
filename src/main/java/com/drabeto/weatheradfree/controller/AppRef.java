package com.drabeto.weatheradfree.controller;

import android.app.Application;
import android.content.Context;

/**
 * The application object. Its statics hand the application context to the code that has no
 * context of its own.
 */
public class AppRef extends Application {
	public static AppRef instance;
	public static Context appContext;
	public static Context context;
	public static String userAgent;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		context = this;
	}
}
