/*
 * Intent action names and Wearable paths shared by the watch components. DataListenerService
 * compares incoming data item and message paths against these paths exactly, so they must match
 * what is sent.
 */
package com.drabeto.weatheradfree;

public class Constants {
	public static final String ACTION_DATA_RECEIVED = "com.drabeto.weatheradfree.wear.DATA_RECEIVED";
	public static final String ACTION_LOAD_DATA = "com.drabeto.weatheradfree.wear.LOAD_DATA";
	public static final String ACTION_OPEN_ON_PHONE = "com.drabeto.weatheradfree.wear.OPEN_ON_PHONE";
	public static final String ACTION_MARK_NOTIFICATION_READ = "com.drabeto.weatheradfree.wear.NOTIFICATION_DELETED";

	public static final String PATH_NOTIFICATION = "/ongoingnotification";
	public static final String PATH_LOAD_DATA = "/loadweatherdata";
	public static final String PATH_DISMISS = "/dismissnotification";
	public static final String PATH_OPEN = "/opennotification";
}
