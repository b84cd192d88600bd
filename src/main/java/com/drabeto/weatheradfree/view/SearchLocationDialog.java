/*
 * A dialog that turns a typed place name into a saved weather location, using two background tasks
 * that run one after the other. SearchLocation checks connectivity and resolves the name to a geo
 * point; on success it starts getWeather, which fetches weather by point, or by the typed name
 * when the point is null. getWeather then either replaces the first stored location or adds a new
 * one. The tasks hand results back through the shared fields _connectivityError, point, ws and
 * cancelled. Cancelling the progress dialog does not stop a task; it only suppresses its error
 * messages.
 */
package com.drabeto.weatheradfree.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppDatasource;
import com.drabeto.weatheradfree.controller.AppSharedPreferences;
import com.drabeto.weatheradfree.controller.AppUtil;
import com.drabeto.weatheradfree.controller.GoogleMapAPI;
import com.drabeto.weatheradfree.controller.LocationUpdateHelper;
import com.drabeto.weatheradfree.controller.NetworkHelper;
import com.drabeto.weatheradfree.controller.WeatherReader;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.WeatherSet;

public class SearchLocationDialog extends Dialog
{
	/**
	 * Null means the last connectivity check passed; otherwise it holds the message shown to the
	 * user as a toast.
	 */
	private String _connectivityError;
	private ProgressDialog pdialog;
	private Handler handler;
	private Button btnSearch, btnCancel;
	private EditText editCity;
	private String cityName;
	private AWGeoPoint point;
	private GoogleMapAPI mApi;
	private NetworkHelper nHelper;
	/**
	 * When true and at least one location is saved, a successful search overwrites the location at
	 * index 0 instead of adding a new entry.
	 */
	private boolean defaultLocation = false;
	private WeatherSet ws;
	private WeatherReader wr;
	private LocationUpdateHelper lHelper;
	private AppDatasource ds = null;
	private AppSharedPreferences pref = null;
	/**
	 * Set when the user backs out of the progress dialog and reset by showProgress; onPostExecute
	 * reads it to decide whether failure messages are shown.
	 */
	private boolean cancelled = false;

	public SearchLocationDialog(Context context, boolean _defaultLocation) 
	{
	    super(context);
	    this.defaultLocation = _defaultLocation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    // Preferences must be loaded before the language is applied, and before any task reads the
	    // provider or location count from them.
	    if (this.pref == null)
	     	this.pref = AppSharedPreferences.getInstance();
	    AppUtil.setLang(this.pref.getAppLang());
	    
	    this.setContentView(R.layout.location_dialog);
		this.setTitle(this.getContext().getString(R.string.str_select_loc_title));
		
		if (this.ds == null)
			this.ds = new AppDatasource();
		
		if (this.handler == null)
			this.handler = new Handler();
		
		this.initViews();
	}

	private void initViews()
	{
		if (this.editCity == null)
			this.editCity = (EditText) this.findViewById(R.id.inputCountry);
		
		if (this.btnSearch == null)
        	this.btnSearch = (Button) this.findViewById(R.id.btnSearch);
        // Whitespace-only input such as "  " only shows a toast. Other input is passed on
        // untrimmed, so " Paris " is searched as typed.
        this.btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if (!SearchLocationDialog.this.editCity.getText().toString().trim().equals(""))
					AppUtil.execute(new SearchLocation(), 
										new String[]{SearchLocationDialog.this.editCity.getText().toString()});
				else
					SearchLocationDialog.this.displayNotification(R.string.strLocationInvalid);
			}
			
			
		});
        
        if (this.btnCancel == null)
        	this.btnCancel = (Button) this.findViewById(R.id.btnCancel);
        // Closes the progress dialog and this dialog, but any running task still completes its
        // work in the background.
        this.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				SearchLocationDialog.this.hideProgress();
				SearchLocationDialog.this.cancel();				
			}			
        });
        
        if (this.pdialog == null)
        	this.pdialog = new ProgressDialog(this.getContext());
        
        // The progress dialog can only be left with back, which runs the cancel listener and sets
        // cancelled; a stray touch outside cannot hide it.
        this.pdialog.setCanceledOnTouchOutside(false);
        this.pdialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) 
			{
				SearchLocationDialog.this.pdialog.dismiss();
				SearchLocationDialog.this.cancelled = true;
			}
        	
        });
        
        if (this.nHelper == null)
        	this.nHelper = new NetworkHelper();
        
        if (this.mApi == null)
        	this.mApi = new GoogleMapAPI();
        
        if (this.nHelper == null)
        	this.nHelper = new NetworkHelper();
        
        if (this.wr == null)
        	this.wr = new WeatherReader();

        if (this.lHelper == null)
        	this.lHelper = new LocationUpdateHelper();
	}
	
	/**
	 * Resets cancelled so a new operation's failures are reported again. A title other than
	 * SEARCH, UPDATE or WAIT keeps the previous message. If the dialog is already visible only its
	 * text changes, which lets getWeather reuse the progress shown by SearchLocation. Any
	 * exception while showing is ignored.
	 */
	private void showProgress(AppUtil.ProgressTitle title)
	{
		try
		{
			this.cancelled = false;
			if (title == AppUtil.ProgressTitle.SEARCH)
				this.pdialog.setMessage(this.getContext().getString(R.string.strOnSearching));
			else if (title == AppUtil.ProgressTitle.UPDATE)
				this.pdialog.setMessage(this.getContext().getString(R.string.strOnUpdating));
			else if (title == AppUtil.ProgressTitle.WAIT)
				this.pdialog.setMessage(this.getContext().getString(R.string.strFetchingData));
			
			if (!this.pdialog.isShowing())
				this.pdialog.show();
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Safe to call repeatedly: it dismisses only a visible dialog, and any exception is ignored.
	 */
	private void hideProgress()
	{
		try
		{
			if (this.pdialog != null && this.pdialog.isShowing())
				this.pdialog.dismiss();
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Not cancelable with back, so the user must answer. Yes flags the provider screen and closes
	 * this dialog; No closes only the alert and leaves the search dialog open.
	 */
	private void createConfirmChangeProvider(int msgID) 
    {
     	AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
         builder.setMessage(this.getContext().getString(msgID) + "\n")
         	   .setCancelable(false)
         	   .setPositiveButton(this.getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
         		          public void onClick(DialogInterface dialog, int id) {
         		               	SearchLocationDialog.this.dismissToSettings();
         		          }
         		     });
         builder.setNegativeButton(this.getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
         		          public void onClick(DialogInterface dialog, int id) {
         		               dialog.cancel();
         		          }
         		     });
         AlertDialog alert = builder.create();
         alert.show();
    }
	
	private void displayNotification(int nResID)
    {
    	Toast.makeText(this.getContext(), this.getContext().getString(nResID), Toast.LENGTH_LONG).show();
    }
    
	private void displayNotification(String msg)
    {
    	Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * The openProvider flag is written before dismiss so that it is already in preferences when
	 * the dialog closes.
	 */
	protected void dismissToSettings()
	{
		this.pref.setOpenProvider(true);
		this.dismiss();
	}
	
	@Override
	protected void onStop()
	{
		// Hides the progress dialog so it does not stay on screen after this dialog stops.
		this.hideProgress();
		
		super.onStop();
    }
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Classes
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
    private class SearchLocation extends AsyncTask<String, Void, Boolean> 
    {
         
         @Override
         protected void onPreExecute() 
         {
        	 SearchLocationDialog.this.showProgress(AppUtil.ProgressTitle.SEARCH);
         }
         
		@Override
		protected Boolean doInBackground(final String... args) 
		{			
			try
        	{
        		// Connectivity is checked first; a non-null message ends the task with false, and
        		// onPostExecute shows that message.
        		SearchLocationDialog.this._connectivityError = SearchLocationDialog.this.nHelper.CheckConnectivity(); 
        		if (SearchLocationDialog.this._connectivityError != null)
        			return false;
        		
        		// The point is passed to getWeather as it is; a null point makes getWeather look
        		// the weather up by the typed name instead.
        		SearchLocationDialog.this.cityName = args[0];
        		SearchLocationDialog.this.point = 
        			SearchLocationDialog.this.mApi.getGeoLocationInfo(SearchLocationDialog.this.cityName);
	        	return true;
        	}
        	catch (Exception e)
        	{
        		return false;
        	}
		}
		
		@Override
        protected void onPostExecute(Boolean result) 
		{
			// On success the progress dialog stays up and getWeather takes it over. It is hidden
			// here only on failure.
			if (result)
				AppUtil.execute(new getWeather(), new AWGeoPoint[]{SearchLocationDialog.this.point});
			else
			{
				// Both failure messages are suppressed once the user has cancelled the progress
				// dialog.
				if (SearchLocationDialog.this._connectivityError != null)
				{
					if (!SearchLocationDialog.this.cancelled) 
						SearchLocationDialog.this.displayNotification(SearchLocationDialog.this._connectivityError);
				}
				else if (!SearchLocationDialog.this.cancelled)
            		SearchLocationDialog.this.displayNotification(R.string.strLocationFailed);
				SearchLocationDialog.this.hideProgress();
			}
		}
    }
    
    private class getWeather extends AsyncTask<AWGeoPoint, Void, Boolean> 
    {
    	/**
    	 * Read in onPreExecute because views are touched only on the UI thread, not from
    	 * doInBackground.
    	 */
    	private String city;
    	private Location defLoc;
    	
        @Override
        protected void onPreExecute() 
        {
        	SearchLocationDialog.this.showProgress(AppUtil.ProgressTitle.UPDATE);
        	this.city = SearchLocationDialog.this.editCity.getText().toString();
        }
        
		@Override
        protected Boolean doInBackground(AWGeoPoint... args) 
        {
			try
        	{
        		// Connectivity is checked again because this task can also be started on its own
        		// with any point.
        		SearchLocationDialog.this._connectivityError = SearchLocationDialog.this.nHelper.CheckConnectivity(); 
        		if (SearchLocationDialog.this._connectivityError != null)
        			return false;

        		SearchLocationDialog.this.point = args[0];
        		// In the lookup by name, the point comes from the returned weather set. A null
        		// result throws at getPoint, which is caught and ends in false.
        		if (SearchLocationDialog.this.point == null)
        		{
        			SearchLocationDialog.this.ws = SearchLocationDialog.this.wr.getWeatherByName(this.city, 
	                       												SearchLocationDialog.this.pref.getWeatherProvider(), 
	                       												SearchLocationDialog.this.defaultLocation);
        			SearchLocationDialog.this.point = SearchLocationDialog.this.ws.getPoint();
        		}
        		else
        		{
        			SearchLocationDialog.this.ws = SearchLocationDialog.this.wr.getWeatherByPoint(SearchLocationDialog.this.point, 
										        													SearchLocationDialog.this.pref.getWeatherProvider(), 
										        													false, SearchLocationDialog.this.defaultLocation);
        		}
        		
    			if (SearchLocationDialog.this.ws != null)
    			{
    				// Example: with defaultLocation true and 3 saved locations, entry 0 is updated
    				// with the new point and weather. With 0 saved locations the weather is added
    				// as a new entry, and newLocation is flagged.
    				if (SearchLocationDialog.this.pref.getLocationsCount() > 0 && 
    						SearchLocationDialog.this.defaultLocation)
    				{
    					this.defLoc = SearchLocationDialog.this.ds.getLocationByIndex(0);
    					SearchLocationDialog.this.lHelper.updateLocation(this.defLoc, 
    											SearchLocationDialog.this.point, SearchLocationDialog.this.ws);
    				}
    				else
    				{
    					SearchLocationDialog.this.lHelper.addLocation(SearchLocationDialog.this.point, SearchLocationDialog.this.ws);
    					SearchLocationDialog.this.pref.setNewLocation(true);
    				}
    				
    				return true;
    			}
        	}
        	catch (Exception e)
        	{}
        	
    		// Reached when the weather set is null or any step threw.
    		return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) 
        {
        	// Progress is hidden first on every outcome, including cancelled ones.
        	SearchLocationDialog.this.hideProgress();
	    	if (result)
        	{
	    		try
	    		{
	    			// Any exception in this success sequence is swallowed, in which case the
	    			// dialog may stay open with its text unchanged.
	    			AppUtil.updateWidget(AppUtil.ProgressAction.HIDE, SearchLocationDialog.this.pref.getAppLang());
	    			
		        	if (SearchLocationDialog.this.defaultLocation)
		         		SearchLocationDialog.this.lHelper.toggleStatusTemp();
		         	
		         	SearchLocationDialog.this.pref.setItemAdded(true);
		         	SearchLocationDialog.this.editCity.setText("");
		         	SearchLocationDialog.this.dismiss();         			
	    		}
	    		catch (Exception e)
	    		{}
        	}
	    	else if (!SearchLocationDialog.this.cancelled)
	    	{
				// A failure that is not about connectivity is treated as a provider problem:
				// openProvider is cleared, then the user is asked whether to switch provider.
				if (SearchLocationDialog.this._connectivityError != null)
					SearchLocationDialog.this.displayNotification(SearchLocationDialog.this._connectivityError);
				else
				{
					SearchLocationDialog.this.pref.setOpenProvider(false);
	            	createConfirmChangeProvider(R.string.change_provider);        		
				}
	    	}
        }
    }
}
