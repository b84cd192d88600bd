/*
 * Decides whether weather updates may run on the current network and drives the app-rating prompt.
 * getConnectionType classifies the available networks. The two block-message methods combine that
 * type with the active network and user preferences, returning a localized reason to hold back an
 * update, or null when nothing blocks it. showRateDialog counts launches in the shared
 * WeatherUtils prefs and, once its thresholds are met, shows a dialog whose buttons are
 * DialogClickListener types 0 and 1, which act back on this object's prefs. isInternetReachable
 * tries a name lookup for a host picked by the weather provider setting.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

import weather.util.WeatherFormatter;

import java.net.InetAddress;

public final class NetworkHelper {
    /**
     * The preference store that showRateDialog reads and writes, and that DialogClickListener also
     * writes through this object.
     */
    public WeatherUtils prefs;

    public NetworkHelper(int mode) {
        super();
        // prefs starts null in every new object, so the shared WeatherUtils instance is always
        // taken here.
        if(this.prefs == null) {
            this.prefs = WeatherUtils.getInstance();
        }

    }

    /**
     * Returns 2 for a connected mobile network, 1 for Wi-Fi or WiMAX (types 1 and 6), and 0
     * otherwise or on any error. A mobile match goes on looking, so Wi-Fi wins when both are up.
     */
    public static int getConnectionType() {
        int connectionType = 0;

        // An exception, such as a missing connectivity service, ends the scan and returns whatever
        // type had been found by then.
        try {
            NetworkInfo[] networkInfo = ((ConnectivityManager)AppRef.context.getSystemService(
                    "connectivity")).getAllNetworkInfo();
            NetworkInfo nwInfo = null;
            int nwInfoLength = networkInfo.length;
            int i = 0;
            while(i < nwInfoLength) {
                // break checkInfo only skips to the next index, and a null entry is skipped too.
                // Only the unlabeled break ends the loop. For example, a connected mobile network
                // followed by a connected Wi-Fi network gives 2 and then 1, while Wi-Fi listed
                // first stops the loop at 1.
                checkInfo:
                {
                    nwInfo = networkInfo[i];

                    if(nwInfo != null) {
                        if(nwInfo.getType() == 0) {
                            if(!nwInfo.isConnectedOrConnecting()) {
                                break checkInfo;
                            }

                            connectionType = 2;
                            break checkInfo;
                        }

                        if(nwInfo.getType() != 1 && nwInfo.getType() != 6 ||
                                !nwInfo.isConnectedOrConnecting()) {
                            break checkInfo;
                        }

                        connectionType = 1;
                        break;
                    }
                }

                ++i;
            }
        }
        catch(Exception ignored) {
        }

        return connectionType;
    }

    /**
     * Checks run in order: no active network, then Wi-Fi-only on mobile, then roaming on mobile
     * with roaming updates off. The first that applies picks the message. For example, with
     * wifi_only_updates on and only mobile connected, connectionType is 2 and strWifiHint is
     * returned. roaming_updates defaults to true, so roaming blocks an update only after the user
     * turns that setting off.
     */
    public final String getUpdateBlockMessage() {
        String updateBlockMessage = null;

        // A failure outside the inner tries leaves the result null, the same answer as when
        // nothing blocks.
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) AppRef.context.getSystemService("connectivity");
            boolean internetOff = false;
            try {
                // A failure while reading the active network counts as being offline.
                internetOff = cm.getActiveNetworkInfo() == null;
            } catch(Exception e) {
                Log.e("isInternetOff", "", e);
                internetOff = true;
            }

            if(internetOff) {
                updateBlockMessage = WeatherFormatter.getString(R.string.strNoInternet);
            } else {
                int connectionType = getConnectionType();
                if(PreferenceManager.getDefaultSharedPreferences(
                        AppRef.context).getBoolean("wifi_only_updates", false) &&
                        connectionType == 2) {
                    updateBlockMessage = WeatherFormatter.getString(R.string.strWifiHint);
                } else {
                    boolean roaming = false;
                    try {
                        // Roaming is read from the active network, while connectionType comes from
                        // scanning all networks.
                        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
                        if(nwInfo != null) {
                            roaming = nwInfo.isRoaming();
                        }
                    }
                    catch(Exception ignored) {}

                    if(roaming &&
                            !PreferenceManager.getDefaultSharedPreferences(
                                    AppRef.context).getBoolean("roaming_updates", true) &&
                            connectionType == 2) {
                        updateBlockMessage = WeatherFormatter.getString(R.string.strRoamingHint);
                    }
                }
            }
        }
        catch(Exception ignored) {
        }

        return updateBlockMessage;
    }

    /**
     * Runs the same checks as getUpdateBlockMessage but reads the _auto preference keys, so
     * automatic and manual updates can be limited separately.
     */
    public final String getAutoUpdateBlockMessage() {
        String updateBlockMessage = null;

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) AppRef.context.getSystemService("connectivity");
            boolean internetOff = false;

            try {
                internetOff = cm.getActiveNetworkInfo() == null;
            }
            catch(Exception e) {
                Log.e("isInternetOff", "", e);
                internetOff = true;
            }

            if(internetOff) {
                updateBlockMessage = WeatherFormatter.getString(R.string.strNoInternet);
            } else {
                int connectionType = getConnectionType();
                if(PreferenceManager.getDefaultSharedPreferences(AppRef.context)
                        .getBoolean("wifi_only_updates_auto", false) && connectionType == 2) {
                    updateBlockMessage = WeatherFormatter.getString(R.string.strWifiHint);
                } else {
                    boolean roaming = false;

                    try {
                        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
                        if(nwInfo != null) {
                            roaming = nwInfo.isRoaming();
                        }
                    } catch(Exception ignored) {}

                    if(roaming && !PreferenceManager.getDefaultSharedPreferences(AppRef.context)
                            .getBoolean("roaming_updates_auto", true) && connectionType == 2) {
                        updateBlockMessage = WeatherFormatter.getString(R.string.strRoamingHint);
                    }
                }
            }
        } catch(Exception ignored) {}

        return updateBlockMessage;
    }

    /**
     * Does nothing once the don't-show flag is stored. Otherwise each call counts one launch and
     * stamps the first-launch time if it is unset. The dialog appears from the seventh counted
     * call on, once three days have passed since the stamp. For example, a first call on day 0
     * stores count 1, and a seventh call on day 3 or later shows the dialog. Later calls keep
     * showing it until a button changes the prefs.
     */
    public final void showRateDialog(Context context) {
        this.prefs.getClass();
        if(!WeatherUtils.getBoolPref("apprater_dontshowagain", false)) {
            long launch_count = this.prefs.getLongPref("apprater_launch_count") + 1;
            this.prefs.getClass();
            WeatherUtils.storeLongPref("apprater_launch_count", launch_count);
            long date_firstLaunch =
                    this.prefs.getLongPref("apprater_date_firstlaunch");
            // Zero means no stamp has been written. The No button also writes zero to restart the
            // cycle.
            if(date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                this.prefs.getClass();
                WeatherUtils.storeLongPref("apprater_date_firstlaunch", date_firstLaunch);
            }

            // This is where we specify days and launch count before the rate dialog appears
            if(launch_count >= 7 &&
                    System.currentTimeMillis() >= date_firstLaunch + 3 * 86400000) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater.from(context));
                // Inflated with no parent. Its checkbox goes to the No button's handler, which
                // reads its state at click time.
                View checkboxLayout = inflater.inflate(R.layout.alert_dialog_checkbox, null);
                CheckBox dontShow = checkboxLayout.findViewById(R.id.skip);
                dialogBuilder.setView(checkboxLayout);
                dialogBuilder
                        .setMessage(Html.fromHtml(WeatherFormatter.getString(R.string.rate_us)));
                dialogBuilder.setPositiveButton(WeatherFormatter.getString(R.string.yes),
                        new DialogClickListener(0, this, context));
                dialogBuilder.setNegativeButton(WeatherFormatter.getString(R.string.no),
                        new DialogClickListener(1, this, dontShow));
                dialogBuilder.show();
            }
        }
    }

    /**
     * Picks a host from the weather provider setting, falling back to google.com, and returns true
     * when resolving it succeeds. Any failure is logged and gives false.
     */
    public final boolean isInternetReachable() {
        try {
            String hostName = "google.com";
            this.prefs.getClass();
            if(WeatherUtils.getWeatherProvider().equals("MyWeather2.com")) {
                hostName = "myweather2.com";
            }
            else if(WeatherUtils.getWeatherProvider().equals("Foreca")) {
                hostName = "foreca.com";
            }

            try {
                // getByName throws when the name cannot be resolved, which leads to the catch
                // below.
                if(!InetAddress.getByName(hostName).equals("")) {
                    return true;
                }
            }
            catch(Exception e) {
                Log.e("ipAddr1", "", e);
            }
        }
        catch(Exception e) {
            Log.e("ipAddr2", "", e);
        }

        return false;
    }
}
