/*
 * Decides whether a weather refresh may go ahead: each Check method returns a localized hint when
 * it should not, or null when it may. Both first require an active network, then classify the link
 * with WiFiOrOperator. They block a mobile-only link when the user allows Wi-Fi only or forbids
 * roaming. CheckConnectivity reads the manual-update preferences and CheckConnectivityAuto the
 * automatic ones, and any exception is swallowed and ends in null.
 */
package com.drabeto.weatheradfree.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabeto.weatheradfree.R;

public class NetworkHelper {
	private AppSharedPreferences pref;
	
	public NetworkHelper(){
		// pref is always null at this point, so each instance takes the shared preferences
		// singleton.
		if(this.pref==null) this.pref = AppSharedPreferences.getInstance();
	}

	public String CheckConnectivity(){
		try {
			final ConnectivityManager conMan = (ConnectivityManager) AppRef.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!isInternetOn(conMan)) {
				return (AppRef.getContext().getString(R.string.strNoInternet));
			} else{

				// A null result, from having no Wi-Fi or mobile link or from an error, matches
				// neither branch below, so the request is allowed.
				ConnectionType currentConnection = WiFiOrOperator();

				// WiFiOrOperator counts a device with both connected as Wi-Fi.
				if(pref.OnlyWifi() && currentConnection==ConnectionType.CONNECTED_OPERATOR){

					return AppRef.getContext().getString(R.string.strWifiHint);

				}else if (isOnRoaming(conMan) && !pref.UpdateInRoaming() && currentConnection==ConnectionType.CONNECTED_OPERATOR){

					return AppRef.getContext().getString(R.string.strRoamingHint);
				}
			}
		} catch (Exception ex) {}	

		return null;
	}

	/**
	 * Same checks as CheckConnectivity, with the automatic-update preferences in place of the
	 * manual ones.
	 */
	public String CheckConnectivityAuto(){
		try {
			final ConnectivityManager conMan = (ConnectivityManager) AppRef.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!isInternetOn(conMan)) {
				return (AppRef.getContext().getString(R.string.strNoInternet));
			} else{

				ConnectionType currentConnection = WiFiOrOperator();

				if(pref.OnlyWifiAuto() && currentConnection==ConnectionType.CONNECTED_OPERATOR){

					return AppRef.getContext().getString(R.string.strWifiHint);

				}else if (isOnRoaming(conMan) && !pref.UpdateInRoamingAuto() && currentConnection==ConnectionType.CONNECTED_OPERATOR){

					return AppRef.getContext().getString(R.string.strRoamingHint);
				}
			}
		} catch (Exception ex) {}

		return null;
	}

	/**
	 * Roaming is read from the active network only; no active network, or an error, gives false.
	 */
	private boolean isOnRoaming(ConnectivityManager connMangr){

		try {

			NetworkInfo netInfo = connMangr.getActiveNetworkInfo();                    
			if (netInfo != null&&netInfo.isRoaming())                                                           
			{
				return true;
			}
		} catch (Exception e) { } 
		return false;                
	}	

	public enum ConnectionType{
		CONNECTED_WIFI,
		CONNECTED_OPERATOR
	}
	
	/**
	 * Mobile is reported only when Wi-Fi is absent or down; the result is null when neither type
	 * is connected or connecting, or on error.
	 */
	public ConnectionType WiFiOrOperator(){
		try {
			final ConnectivityManager conMan = (ConnectivityManager) AppRef.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mob = (NetworkInfo) conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wif = (NetworkInfo) conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if(mob!=null){
				if(mob.isConnectedOrConnecting() && (wif==null || !wif.isConnectedOrConnecting())){
					return ConnectionType.CONNECTED_OPERATOR;}
			}
			if(wif!=null){
				if(wif.isConnectedOrConnecting()){
					return ConnectionType.CONNECTED_WIFI;}
			}
		} catch (Exception ex) {}

		return null;
	}

	/**
	 * Any non-null active network counts as online; its connected state is not checked.
	 */
	public boolean isInternetOn(ConnectivityManager connMangr) {
		try
		{                                                                             
			NetworkInfo netInfo = connMangr.getActiveNetworkInfo();                    
			if (netInfo != null)                                                           
			{
				return true;
			}
		} catch (Exception e) {}                                                
		return false;                             
	}

}
