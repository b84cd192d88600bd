/*
 * Hosts the location search dialog. onCreate applies the app language, sets the layout, labels the
 * input and the buttons, wires two LocationSearchClickListeners and lazily creates the helpers
 * that LocationSearchTask2 later reads through the public fields. One ProgressDialog is shown
 * through setProgressMessage and hidden through dismissProgress, and onStop hides it so it does
 * not outlive the dialog. The cancelled flag and the message field carry state between the
 * background task and the UI thread.
 */
package app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.NotificationHelper;
import app.core.LocationStore;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;

/**
 * Dialog for searching and adding new locations by name or by the current location.
 */
public final class LocationSearchDialog extends Dialog {

	public static final int mode = 0;

	/** Whether to use the current location. */
	public final boolean useGps;

	/** Progress dialog shown during searches. */
	public ProgressDialog progressDialog;

	/** Handler for UI operations. */
	public Handler handler;

	/** Button to trigger the location search. */
	public Button searchButton;

	/** Button to cancel and close the dialog. */
	public Button cancelButton;

	/** Input field for the location name. */
	public EditText countryInput;

	public WeatherUtils settings;

	/** Stores fetched locations and their weather data. */
	public android.support.v4.media.n_2 weatherStore;

	public NotificationHelper refresher;

	public WeatherUtils prefs;

	public NetworkHelper provider;

	/** Database handler. */
	public LocationStore locationStore = null;

	public WeatherUtils appSettings = null;

	/** Flag for cancellation. */
	public boolean cancelled = false;

	/** Error message string. */
	public String message;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param useGps set true to get current location
	 */
	public LocationSearchDialog(Context context, boolean useGps) {
		super(context);
		this.useGps = useGps;
	}

	/**
	 * Resets the cancelled flag before each new operation, then picks the progress text: 1 for
	 * searching, 2 for updating, 3 for fetching data. Any other value keeps the current text. The
	 * progress dialog is shown only if it is not already visible. Any exception is swallowed, for
	 * example the NullPointerException from a null progressDialog before onCreate has run.
	 */
	public static void setProgressMessage(LocationSearchDialog dialog, int action) {
		try {
			dialog.cancelled = false;
			if (action == 1) {
				dialog.progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnSearching));
			} else if (action == 2) {
				dialog.progressDialog.setMessage(WeatherFormatter.getString(R.string.strOnUpdating));
			} else if (action == 3) {
				dialog.progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
			}
			if (!dialog.progressDialog.isShowing()) {
				dialog.progressDialog.show();
			}
		} catch (Exception e) { }
	}

	/**
	 * Long toast on the dialog's own context; LocationSearchTask2 uses it to report failures.
	 */
	public final void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The null and isShowing checks let this run repeatedly, from onStop and after a task
	 * finishes, without error. Exceptions raised while dismissing are ignored.
	 */
	public final void dismissProgress() {
		try {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) { }
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lazy null check keeps a helper that was assigned before onCreate, and stops a
        // repeated onCreate from replacing helpers that already exist.
        if (appSettings == null) {
            WeatherUtils prefs = WeatherUtils.getInstance();
            appSettings = prefs;
        }
        
        WeatherUtils prefs2 = appSettings;
        prefs2.getClass();
        // Runs before the layout is set and before any of the strings below are read.
        AppUtils.applyLanguage(WeatherUtils.getAppLang());

        setContentView(R.layout.location_dialog);
        setTitle(WeatherFormatter.getString(R.string.str_select_loc_title));
        
        if (this.locationStore == null) this.locationStore = new LocationStore();
        if (this.handler == null) this.handler = new Handler();

        final LocationSearchDialog ref = this;
        if (ref.countryInput == null) {
            ref.countryInput = (EditText) findViewById(R.id.inputCountry);
        }
        ref.countryInput.setHint(WeatherFormatter.getString(R.string.strLocationHint));

        if (ref.searchButton == null) {
            ref.searchButton = (Button) findViewById(R.id.btnSearch);
        }
        ref.searchButton.setText(WeatherFormatter.getString(R.string.strBtnSearch));
        // The same listener class serves both buttons and tells them apart by the second argument:
        // 0 here for search, 1 below for cancel.
        ref.searchButton.setOnClickListener(new LocationSearchClickListener(ref, 0));

        if (ref.cancelButton == null) {
            ref.cancelButton = (Button) findViewById(R.id.btnCancel);
        }
        ref.cancelButton.setText(WeatherFormatter.getString(R.string.strBtnCancel));
        ref.cancelButton.setOnClickListener(new LocationSearchClickListener(ref, 1));

        if (ref.progressDialog == null) {
            ref.progressDialog = new ProgressDialog(ref.getContext());
        }
        // Touching outside the progress dialog does not cancel it. A cancel, such as a back press,
        // goes to DismissCancelListener with kind 2 and this dialog.
        ref.progressDialog.setCanceledOnTouchOutside(false);
        ref.progressDialog.setOnCancelListener(new DismissCancelListener(2, ref));

        if (ref.provider == null) {
        	ref.provider = new NetworkHelper(1);
        }
        if (ref.settings == null) {
        	ref.settings = new WeatherUtils();
        }
        if (ref.provider == null) {
            NetworkHelper cond = new NetworkHelper(1);
            ref.provider = cond;
        }
        if (ref.prefs == null) {
            WeatherUtils prefs3 = new WeatherUtils();
            ref.prefs = prefs3;
        }
        if (ref.weatherStore == null) {
        	ref.weatherStore = new android.support.v4.media.n_2(0);
        }
        if (ref.refresher == null) {
        	ref.refresher = new NotificationHelper();
        }
    }

    @Override
    public final void onStop() {
        // Hides any visible progress dialog before the stop completes, so it is not left on screen
        // after this dialog goes away.
        this.dismissProgress();
        super.onStop();
    }
}
