/*
 * Fetches text bodies over HTTP GET, for one URL or for an array of URLs, and returns null instead
 * of throwing when anything goes wrong. Both methods first call disableConnectionReuseIfNecessary,
 * which on old platform levels sets the process-wide http.keepAlive property before any connection
 * opens. They then configure each HttpURLConnection the same way and read the body line by line
 * only when the status is 200.
 */
package com.drabeto.weatheradfree.model;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlConnectionHelper {
	
	/**
	 * Timeout values in milliseconds, handed to the connection's timeout setters in both request
	 * methods.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 25000;
	
	
	/**
	 * Returns the whole body with each line ended by a newline, or null for a non-200 status or
	 * any exception. For example, a body "a\r\nb" comes back as "a\nb\n", because readLine drops
	 * each terminator and the loop re-adds only "\n".
	 */
	public static String performGetRequest(String strURL) {
	       String response = null;
	       try {
	    	   
	    	   disableConnectionReuseIfNecessary();
	    	   
	           URL url = new URL(strURL);
	           HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	           connection.setReadTimeout(CONNECT_TIMEOUT);
	           connection.setAllowUserInteraction(false);
	           connection.setInstanceFollowRedirects(true);
	           connection.setConnectTimeout(READ_TIMEOUT);
	           connection.setRequestMethod("GET");
	           connection.setDefaultUseCaches(true);
	           
	           
	           // Asking for the response code sends the request. Any status other than 200,
	           // including an unfollowed redirect, leaves response null without logging anything.
	           if (connection.getResponseCode() == 200) {
	               InputStream is = connection.getInputStream();
	               BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);
	               StringBuilder sb = new StringBuilder();
	               String line;
	               while ((line = rd.readLine()) != null) {
	                   sb.append(line + "\n");
	               }
	               rd.close();
	               is.close();
	               connection.disconnect();
	               response = sb.toString();
	           }
	           

	       } catch (MalformedURLException e) {
	           Log.e("performGetRequest", "MalformedURLException " + e.toString());
	           
	       } catch (IOException e) {
	           Log.e("performGetRequest", "IOException " + e.toString());
	           
	       } catch (Exception e) {
	           Log.e("performGetRequest", "Exception " + e.toString());
	           
	       }
	       return response;
	}
	
	/**
	 * Fetches each URL in turn and returns an array aligned by index with the input. The whole
	 * result becomes null if any URL is malformed, any request throws, or any status other than
	 * 200 is seen. An empty input array returns an empty array without opening a connection.
	 */
	public static String[] performGetRequest(String[] strURL) {
	       String[] response = new String[strURL.length];
	       URL[] url = new URL[strURL.length];
	       try {
	           // These are declared outside the loop so that the close calls after it can reach
	           // the objects from the last iteration.
	           HttpURLConnection connection = null;
	           InputStream is = null;
	           BufferedReader rd = null;
	          
	           
	           disableConnectionReuseIfNecessary();
	           
	           for (int i=0;i<strURL.length;i++){
		           url[i] = new URL(strURL[i]);
		           connection = (HttpURLConnection) url[i].openConnection();
		           connection.setReadTimeout(CONNECT_TIMEOUT);
		           connection.setConnectTimeout(READ_TIMEOUT);
		           connection.setAllowUserInteraction(false);
		           connection.setInstanceFollowRedirects(true);
		           connection.setRequestMethod("GET");
		           connection.setDefaultUseCaches(true);
		           
		           if (connection.getResponseCode() == 200) {
		               is = connection.getInputStream();
		               rd = new BufferedReader(new InputStreamReader(is), 8192);
		               StringBuilder sb = new StringBuilder();
		               String line;
		               while ((line = rd.readLine()) != null) {
		                   sb.append(line + "\n");
		               }
		               response[i] = sb.toString();
		           } else {
		               response = null;
		           }
	           }
	          
	           if (rd!=null) rd.close();
	           if (is!=null) is.close();
	           if (connection!=null) connection.disconnect();

	       } catch (MalformedURLException e) {
	           Log.e("performGetRequest", "MalformedURLException " + e.toString());
	           response = null;
	       } catch (IOException e) {
	           Log.e("performGetRequest", "IOException " + e.toString());
	           response = null;
	       } catch (Exception e) {
	           Log.e("performGetRequest", "Exception " + e.toString());
	           response = null;	           
	       }
	       return response;
	}
	
	/**
	 * Build.VERSION.SDK holds the API level as a string, so it is parsed before the comparison.
	 * The property is set for the whole process and affects every later HttpURLConnection, not
	 * only these requests.
	 */
	private static void disableConnectionReuseIfNecessary() {
	     // http.keepAlive controlat incorrect pe gusturile Froyo de inainte
	     if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	     System.setProperty("http.keepAlive", "false");
	     }
	}
}
