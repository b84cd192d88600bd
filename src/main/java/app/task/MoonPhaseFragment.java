/*
 * Shows a moon-phase page for one saved location: today's phase, age and illumination, plus phase,
 * icon and weekday for five forecast days. onCreate restores pageIndex and registers a receiver
 * for clock and time-zone broadcasts; onCreateView loads the location and its day forecasts from
 * LocationStore, inflates a themed layout and hands both to fillControls. fillControls asks
 * applyTimeZone for the zone to use, and every phase calculation runs in that zone. onDestroy
 * unregisters the receiver, and onSaveInstanceState writes pageIndex under the same key onCreate
 * reads.
 */
package app.task;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppUtils;
import app.core.FontHelper;
import app.core.LocationStore;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import app.model.DayForecast;
import app.model.WeatherData;
import app.model.WidgetConfig;
import app.util.DateUtils;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;

public class MoonPhaseFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment; while it is true, fillControls
     * skips the scale animations on all pages.
     */
    public static boolean animationShown;

    /**
     * Position of the location in LocationStore; page 0 is the only page that can show the
     * my-location marker, and it keeps the device time zone.
     */
    public int pageIndex;
    public final WeatherUtils settings;
    public View rootView;
    public TextView timeZoneView;
    public WeatherData cityForecast;
    /**
     * Created once in onCreate with type 0 and this fragment; the same instance is unregistered in
     * onDestroy.
     */
    public ClockUpdateReceiver timeTickReceiver;

    public MoonPhaseFragment() {
        super();
        settings = WeatherUtils.getInstance();
        rootView = null;
        timeZoneView = null;
    }

    /**
     * Fills rootView from city and its day list; a null city leaves every view untouched, and any
     * exception, including a null view from a missing id, is logged and abandons the rest.
     */
    public final void fillControls(WeatherData city, ArrayList dailyForecast, View rootView) {
        try {
            ImageView moonIcon = (ImageView) rootView.findViewById(R.id.moon_icon);
            ImageView myLocImg = (ImageView) rootView.findViewById(R.id.my_loc_img);
            TextView txtAddress = (TextView) rootView.findViewById(R.id.weather_address);
            TextView tvMoonPhaseName = (TextView) rootView.findViewById(R.id.moon_phase_name);
            TextView dateTimeView = (TextView) rootView.findViewById(R.id.dateTime);
            TextView localTimeView = (TextView) rootView.findViewById(R.id.localTime);
            TextView moonAgeTextView = (TextView) rootView.findViewById(R.id.moon_age);
            TextView percentageTextView = (TextView) rootView.findViewById(R.id.percentage);
            TextView day1TxtView = (TextView) rootView.findViewById(R.id.day1);
            TextView day2TxtView = (TextView) rootView.findViewById(R.id.day2);
            TextView day3TxtView = (TextView) rootView.findViewById(R.id.day3);
            TextView day4TxtView = (TextView) rootView.findViewById(R.id.day4);
            TextView day5TxtView = (TextView) rootView.findViewById(R.id.day5);
            ImageView imageDay1 = (ImageView) rootView.findViewById(R.id.image_day1);
            ImageView imageDay2 = (ImageView) rootView.findViewById(R.id.image_day2);
            ImageView imageDay3 = (ImageView) rootView.findViewById(R.id.image_day3);
            ImageView imageDay4 = (ImageView) rootView.findViewById(R.id.image_day4);
            ImageView imageDay5 = (ImageView) rootView.findViewById(R.id.image_day5);
            TextView precent1 = (TextView) rootView.findViewById(R.id.precent_day1);
            TextView precent2 = (TextView) rootView.findViewById(R.id.precent_day2);
            TextView precent3 = (TextView) rootView.findViewById(R.id.precent_day3);
            TextView precent4 = (TextView) rootView.findViewById(R.id.precent_day4);
            TextView precent5 = (TextView) rootView.findViewById(R.id.precent_day5);
            TextView txtphase1 = (TextView) rootView.findViewById(R.id.phase_day1);
            TextView txtphase2 = (TextView) rootView.findViewById(R.id.phase_day2);
            TextView txtphase3 = (TextView) rootView.findViewById(R.id.phase_day3);
            TextView txtphase4 = (TextView) rootView.findViewById(R.id.phase_day4);
            TextView txtphase5 = (TextView) rootView.findViewById(R.id.phase_day5);
            if (city != null) {

                // The marker appears only when my-location is enabled and this is page 0; on every
                // other page, or with the setting off, it is removed from layout.
                if (!WeatherUtils.isGetMyLocation() || this.pageIndex != 0) {
                    myLocImg.setVisibility(View.GONE);
                } else {
                    myLocImg.setVisibility(View.VISIBLE);
                }

                // address
                txtAddress.setText(city.detailedAddress);

                // format the date
                String weatherTime = city.lastUpdate;
                // lastUpdate must match yyyy/MM/dd HH:mm; the same parsed Date feeds both the time
                // text and the month-day text.
                Date dateTime = DateUtils.parseDate(weatherTime, "yyyy/MM/dd HH:mm");
                String dateText = DateUtils.formatTime(dateTime, WeatherUtils.isRemoveHourZero());

                // For right-to-left languages the already formatted time is passed through
                // DateUtils again for the current locale.
                if (AppUtils.isRtlLanguage()) {
                    Locale currentLocale = Locale.getDefault();
                    dateText = DateUtils.localizeTime(currentLocale, dateText, WeatherUtils.isRemoveHourZero());
                }

                String monthDate = DateUtils.formatDate(dateTime, "MMM dd ", TimeZone.getDefault(), WeatherUtils.isRemoveHourZero());
                // The result is the label, a space, the month-day text, a space, then the time.
                String suffixDate = WeatherFormatter.getString(R.string.strDateCon) + " " + monthDate + " " + dateText;

                dateTimeView.setText(suffixDate);

                // Besides returning the zone, this call writes the current local time into
                // localTimeView.
                TimeZone timezone = this.applyTimeZone(localTimeView, city);
                Calendar calendar = Calendar.getInstance();

                // Calendar.getInstance() holds the current instant; setting the zone keeps that
                // instant and only changes how its fields are read, so the phase reflects now in
                // the location's zone.
                calendar.setTimeZone(timezone);
                MoonPhaseHelper currentPhase = new MoonPhaseHelper(calendar);

                tvMoonPhaseName.setText(currentPhase.getPhaseName());
                int icon = (int) currentPhase.getIcon();
                moonIcon.setImageResource(icon);

                String age = currentPhase.getAge();
                moonAgeTextView.setText(age);

                String currentPhaseStatus = WeatherFormatter.getString(R.string.illumination) + " " + currentPhase.getPercetage()
                        + "%";
                percentageTextView.setText(currentPhaseStatus);


                // The guard only checks that the list is non-empty, yet entries 1 through 5 are
                // read and entry 0 is never shown, so a list with fewer than six entries throws
                // inside the try blocks below.
                if (dailyForecast.size() > 0) {
                    // Weekday labels get their own try so a failure here cannot block the phase
                    // rows; a throw at day k leaves days k to 5 unchanged.
                    try {
                        day1TxtView.setText(WeatherFormatter.translate(((DayForecast)dailyForecast.get(1)).weekday.toLowerCase()).toUpperCase());
                        day2TxtView.setText(WeatherFormatter.translate(((DayForecast)dailyForecast.get(2)).weekday.toLowerCase()).toUpperCase());
                        day3TxtView.setText(WeatherFormatter.translate(((DayForecast)dailyForecast.get(3)).weekday.toLowerCase()).toUpperCase());
                        day4TxtView.setText(WeatherFormatter.translate(((DayForecast)dailyForecast.get(4)).weekday.toLowerCase()).toUpperCase());
                        day5TxtView.setText(WeatherFormatter.translate(((DayForecast)dailyForecast.get(5)).weekday.toLowerCase()).toUpperCase());
                    } catch (Exception e) {

                    }

                    // Each day repeats the same steps: parse its yyyy-MM-dd date, set the calendar
                    // to that instant, then switch the zone, a step order that keeps the parsed
                    // instant while reading fields in the location's zone.
                    try {
                        // If a date is missing or unparsable, this day and every later day keep
                        // whatever their views already showed.
                        Date dayOne = DateUtils.parseDate(((DayForecast)dailyForecast.get(1)).date, "yyyy-MM-dd");
                        Calendar dayOneCalendar = Calendar.getInstance();
                        dayOneCalendar.setTime(dayOne);
                        dayOneCalendar.setTimeZone(timezone);
                        MoonPhaseHelper dayOnePhase = new MoonPhaseHelper(dayOneCalendar);
                        String dayOneStatus = dayOnePhase.getPhaseName();
                        int dayOneIcon = (int) dayOnePhase.getIcon();
                        String dayOnePercent = dayOnePhase.getPercetage() + "%";
                        imageDay1.setImageResource(dayOneIcon);
                        precent1.setText(dayOnePercent);
                        txtphase1.setText(dayOneStatus);
                        Date dayTwo = DateUtils.parseDate(((DayForecast)dailyForecast.get(2)).date, "yyyy-MM-dd");
                        Calendar dayTwoCalendar = Calendar.getInstance();
                        dayTwoCalendar.setTime(dayTwo);
                        dayTwoCalendar.setTimeZone(timezone);
                        MoonPhaseHelper dayTwoPhase = new MoonPhaseHelper(dayTwoCalendar);
                        String dayTwoStatus = dayTwoPhase.getPhaseName();
                        int dayTwoIcon = (int) dayTwoPhase.getIcon();
                        String dayTwoPercent = dayTwoPhase.getPercetage() + "%";
                        imageDay2.setImageResource(dayTwoIcon);
                        precent2.setText(dayTwoPercent);
                        txtphase2.setText(dayTwoStatus);
                        Date dayThree = DateUtils.parseDate(((DayForecast)dailyForecast.get(3)).date, "yyyy-MM-dd");
                        Calendar dayThreeCalendar = Calendar.getInstance();
                        dayThreeCalendar.setTime(dayThree);
                        dayThreeCalendar.setTimeZone(timezone);
                        MoonPhaseHelper dayThreePhase = new MoonPhaseHelper(dayThreeCalendar);
                        String dayThreeStatus = dayThreePhase.getPhaseName();
                        int dayThreeIcon = (int) dayThreePhase.getIcon();
                        String dayThreePercent = dayThreePhase.getPercetage() + "%";
                        imageDay3.setImageResource(dayThreeIcon);
                        precent3.setText(dayThreePercent);
                        txtphase3.setText(dayThreeStatus);
                        Date dayFour = DateUtils.parseDate(((DayForecast)dailyForecast.get(4)).date, "yyyy-MM-dd");
                        Calendar dayFourCalendar = Calendar.getInstance();
                        dayFourCalendar.setTime(dayFour);
                        dayFourCalendar.setTimeZone(timezone);
                        MoonPhaseHelper dayfourPhase = new MoonPhaseHelper(dayFourCalendar);
                        String dayfourStatus = dayfourPhase.getPhaseName();
                        int dayfourIcon = (int) dayfourPhase.getIcon();
                        String dayfourPercent = dayfourPhase.getPercetage() + "%";
                        imageDay4.setImageResource(dayfourIcon);
                        precent4.setText(dayfourPercent);
                        txtphase4.setText(dayfourStatus);
                        Date dayFive = DateUtils.parseDate(((DayForecast)dailyForecast.get(5)).date, "yyyy-MM-dd");
                        Calendar dayFiveCalendar = Calendar.getInstance();
                        dayFiveCalendar.setTime(dayFive);
                        dayFiveCalendar.setTimeZone(timezone);
                        MoonPhaseHelper dayFivePhase = new MoonPhaseHelper(dayFiveCalendar);
                        String dayFiveStatus = dayFivePhase.getPhaseName();
                        int dayFiveIcon = (int) dayFivePhase.getIcon();
                        String dayFivePercent = dayFivePhase.getPercetage() + "%";
                        imageDay5.setImageResource(dayFiveIcon);
                        precent5.setText(dayFivePercent);
                        txtphase5.setText(dayFiveStatus);
                    } catch (Exception e) {

                    }
                }
                // image animation
                if (WeatherUtils.isAllowAnimation()) {
                    // One Animation is loaded for each icon, so each view runs its own instance of
                    // the same scale animation.
                    if (!animationShown) {

                            // getActivity() supplies the context here, so a detached fragment
                            // makes this throw into the outer catch.
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            moonIcon.startAnimation(animation);
                            Animation animationDay1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            imageDay1.startAnimation(animationDay1);
                            Animation animationDay2 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            imageDay2.startAnimation(animationDay2);
                            Animation animationDay3 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            imageDay3.startAnimation(animationDay3);
                            Animation animationDay4 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            imageDay4.startAnimation(animationDay4);
                            Animation animationDay5 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
                            imageDay5.startAnimation(animationDay5);

                    }
                }

            }
        } catch (Exception ex) {
            // The tag identifies this method in the log; the full stack trace is kept.
            Log.e("fillControlsMoonPhase", ex.getMessage(), ex);
        }
    }


    /**
     * Returns the device default zone unless this is a page after 0 with both arguments non-null,
     * in which case the location's stored config decides the zone.
     */
    public final TimeZone applyTimeZone(TextView date, WeatherData weatherData) {
        TimeZone tm = TimeZone.getDefault();
        // With either argument null nothing is written to the view, and the device default zone is
        // returned.
        if (date != null && weatherData != null) {
            date.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));
            if (this.pageIndex > 0) {
                WidgetConfig settings = weatherData.forecast.config;
                // Zone is derived from the config's hourPrecipitation and uviDescription values
                // exactly as stored.
                tm = DateUtils.getTimeZone(settings.hourPrecipitation, settings.uviDescription);
            }

            Locale currentLocale = Locale.getDefault();
            // isRemoveHourZero also drives the time formatting in fillControls, so both time texts
            // follow the same setting.
            boolean is24hours = WeatherUtils.isRemoveHourZero();
            String time = DateUtils.formatNowLocalized(currentLocale, is24hours, tm);
            date.setText(time);
        }

        return tm;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved state, pageIndex keeps whatever value it already has, which is 0 unless
        // a caller set the public field first.
        if (savedInstanceState != null && savedInstanceState.containsKey("AWFragment:Index")) {
            this.pageIndex = savedInstanceState.getInt("AWFragment:Index");
        }

        try {
            if (this.timeTickReceiver == null) {
                // The null check keeps a single receiver if onCreate runs again on the same
                // instance.
                this.timeTickReceiver = new ClockUpdateReceiver(0, this);
            }

            // Minute ticks, manual clock changes and zone changes all reach the receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            // Registration needs an attached activity; when there is none the receiver is created
            // but never registered.
            if (this.getActivity() != null) {
                // API level 34 and above registers through ReceiverRegistrar; older levels
                // register directly on the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ReceiverRegistrar.registerFragmentReceiver(this.getActivity(), this.timeTickReceiver, filter);
                } else {
                    this.getActivity().registerReceiver(this.timeTickReceiver, filter);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reset first so any failure below returns null rather than a stale view.
        this.rootView = null;

        try {
            LocationStore db = new LocationStore();
            // A missing location yields a null cityForecast, and reading its id throws into the
            // silent catch, leaving the returned view null.
            this.cityForecast = db.getLocationByIndex(this.pageIndex);
            ArrayList dailyForecast = db.getDayForecasts(this.cityForecast.id);
            // Only the exact value light picks the light layout and font; any other theme value
            // gets the dark layout.
            if (this.settings.getTheme().equals("light")) {
                this.rootView = inflater.inflate(R.layout.moon_phase, container, false);
                FontHelper.applyTypeface(this.rootView, "Archivo-Medium.ttf");
            } else {
                this.rootView = inflater.inflate(R.layout.moon_phase_dark, container, false);
                FontHelper.applyTypeface(this.rootView, "Roboto-Light.ttf");
            }
            // Runs after the font is applied to the whole tree, so the digital font set in
            // applyTimeZone overrides it for the local time view.
            this.fillControls(this.cityForecast, dailyForecast, this.rootView);
        } catch (Exception e) {
        }

        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        try {
            if (this.getActivity() != null && this.timeTickReceiver != null) {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException on Android, which the catch absorbs.
                this.getActivity().unregisterReceiver(this.timeTickReceiver);
            }
        } catch (Exception e) {
        }

        // The superclass call runs last so the activity is still reachable for unregistering.
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate, or the page index resets on recreation.
        outState.putInt("AWFragment:Index", this.pageIndex);
        super.onSaveInstanceState(outState);
    }


}
