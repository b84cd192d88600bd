/*
 * Shows one stored location's current weather and a five-day forecast strip on one page of a
 * location pager. onCreate restores the page index and registers a ClockUpdateReceiver for clock
 * broadcasts, and onDestroy unregisters it. onCreateView loads the location at that index and its
 * day forecasts from LocationStore, inflates a light or dark layout, and passes both to
 * fillControls, which writes every view. setTimeText shows the current time: in the device zone on
 * page 0, and in a zone built from the location's forecast config on any other page. The static
 * animated flag is shared by all instances and decides whether the icons play the scale animation.
 */
package app.task;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.DialogButtonListener;
import app.core.FontHelper;
import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;
import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

public class FiveDayFragment extends Fragment 
{
    /**
     * Static, so one value is shared by every instance in the process. This class only reads it:
     * while it is false and animation is allowed, fillControls plays the scale animation on the
     * icons.
     */
    public static boolean animated = false;
    /**
     * Page position, defaulting to 0. It picks which stored location onCreateView loads, and page
     * 0 alone shows the my-location marker and uses the device time zone. It is stored under
     * "AWFragment:Index" so the page survives recreation.
     */
    public int pageIndex;
    /**
     * Set in onCreateView from the store; fillControls and setTimeText are handed this value as a
     * parameter.
     */
    public WeatherData weather;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    public ClockUpdateReceiver timeReceiver = null;
    /**
     * Shared settings instance; only onCreateView reads it, while the rest of the class calls
     * WeatherUtils statically.
     */
    public final WeatherUtils settings = WeatherUtils.getInstance();
    public View rootView = null;
    public TextView timeText = null;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why state travels through the saved Bundle and not through constructor arguments.
     */
    public FiveDayFragment()
    {
    }

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{  
	   super.onCreate(savedInstanceState);

        // If the key is absent, whatever pageIndex already holds is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("AWFragment:Index"))
            pageIndex = savedInstanceState.getInt("AWFragment:Index");
		
        try 
        {
            // Reuses an existing receiver rather than creating a second one for the same fragment.
            if (timeReceiver == null)
                timeReceiver = new ClockUpdateReceiver(1, this);

            // TIME_TICK arrives once a minute, and the other two arrive when the clock or the time
            // zone is changed, so the displayed time can follow all three.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // When the fragment is not attached, nothing is registered. onDestroy makes the same
            // check before it unregisters.
            if (getActivity() != null)
            {
                // On API 34 and later, registration goes through ReceiverRegistrar; older versions
                // call registerReceiver on the activity directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    ReceiverRegistrar.registerFragmentReceiver(getActivity(), timeReceiver, filter);
                else
                    getActivity().registerReceiver(timeReceiver, filter);
            }
        } 
        catch (Exception e) {}
	}
	

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Cleared first so that any failure below returns null, and a null return from
        // onCreateView gives the fragment no UI.
        rootView = null;

        try 
        {
            LocationStore db = new LocationStore();
            // If no location exists at this index, the weather.id read below throws, the catch
            // logs it, and the view stays null.
            weather = db.getLocationByIndex(pageIndex);
            ArrayList<DayForecast> forecasts = db.getDayForecasts(weather.id);

            // Only the exact string "light" picks the light layout; any other theme value gets the
            // dark layout and font.
            if (settings.getTheme().equals("light"))
            {
                rootView = inflater.inflate(R.layout.weather_view, container, false);
                getActivity();
                // The font is applied to the whole inflated tree before filling, so the later
                // setTypeface on the temperature view overrides it for that view alone.
                FontHelper.applyTypeface(rootView, "Archivo-Medium.ttf");
            }
            else
            {
                rootView = inflater.inflate(R.layout.weather_view_dark, container, false);
                getActivity();
                FontHelper.applyTypeface(rootView, "Roboto-Light.ttf");
            }

            fillControls(weather, forecasts, rootView);
        } 
        catch (Exception e) 
        {
            // Logged at info level with an empty message, and only the exception carries detail.
            Log.i("devex_fillControls5Day", "", e);
        }
        
        return rootView;
    }


    @Override
    public final void onDestroy() 
    {
        try 
        {
            // Runs only if attached and a receiver exists. An exception from unregistering, for
            // example a receiver that was never registered, is swallowed so super.onDestroy still
            // runs.
            if (getActivity() != null && timeReceiver != null)
                getActivity().unregisterReceiver(timeReceiver);
        } 
        catch (Exception e) {}

        super.onDestroy();
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) 
    {
        // The key must match the one onCreate reads back, or the page index resets.
        outState.putInt("AWFragment:Index", pageIndex);
        super.onSaveInstanceState(outState);
    }


    /**
     * Fills the layout in a fixed order: view lookups, current conditions, provider logo, date
     * line, detail rows, clock, then the five-day strip, then animation. Each part of the strip
     * sits in its own try, so a failure there only stops that group. Other failures end the whole
     * fill through the outer catch, which logs at error level.
     */
    public final void fillControls(WeatherData weather, ArrayList<DayForecast> forecasts, View view)
    {
        try 
        {
            final ImageView weatherImage = view.findViewById(R.id.weather_icon);
            final ImageView myLocImage = view.findViewById(R.id.my_loc_img);
            final TextView tvCity = view.findViewById(R.id.weather_address);
            final TextView tvTemp = view.findViewById(R.id.temperature);
            final TextView tvSunRise = view.findViewById(R.id.dateTime);
            final TextView tvCaptionValues = view.findViewById(R.id.localTime);
            TextView tv1 = view.findViewById(R.id.txt_feels_like);
            TextView tv2 = view.findViewById(R.id.txt_hi_lo);
            final TextView tvCond = view.findViewById(R.id.cond);
            final TextView tvPressure = view.findViewById(R.id.pressure);
            final TextView tvPrecip = view.findViewById(R.id.precip);
            final TextView tvVisibility = view.findViewById(R.id.visibility);
            final ImageView imgWPLink = view.findViewById(R.id.wp_link);
            final TextView tvHumidityName = view.findViewById(R.id.humidityName);
            final TextView tvHumidityValue = view.findViewById(R.id.humidityValue);
            final TextView tvWindName = view.findViewById(R.id.windName);
            final TextView tvWindValue = view.findViewById(R.id.windValue);
            final TextView tvSunRiseName = view.findViewById(R.id.sunriseName);
            final TextView tvSunRiseValue = view.findViewById(R.id.sunriseValue);
            final TextView tvSunSetName = view.findViewById(R.id.sunsetName);
            final TextView tvSunSetValue = view.findViewById(R.id.sunsetValue);
            final TextView tvUviName = view.findViewById(R.id.uviName);
            final TextView tvUviValue = view.findViewById(R.id.uviValue);
            final TextView tvDewPtName = view.findViewById(R.id.dewName);
            final TextView tvDewPtValue = view.findViewById(R.id.dewValue);
            final TextView day1 = view.findViewById(R.id.day1);
            final TextView day2 = view.findViewById(R.id.day2);
            final TextView day3 = view.findViewById(R.id.day3);
            final TextView day4 = view.findViewById(R.id.day4);
            final TextView day5 = view.findViewById(R.id.day5);
            final ImageView imageDay1 = view.findViewById(R.id.image_day1);
            final ImageView imageDay2 = view.findViewById(R.id.image_day2);
            final ImageView imageDay3 = view.findViewById(R.id.image_day3);
            final ImageView imageDay4 = view.findViewById(R.id.image_day4);
            final ImageView imageDay5 = view.findViewById(R.id.image_day5);
            final TextView tempDay1 = view.findViewById(R.id.temp_day1);
            final TextView tempDay2 = view.findViewById(R.id.temp_day2);
            final TextView tempDay3 = view.findViewById(R.id.temp_day3);
            final TextView tempDay4 = view.findViewById(R.id.temp_day4);
            final TextView tempDay5 = view.findViewById(R.id.temp_day5);
            final TextView condDay1 = view.findViewById(R.id.cond_day1);
            final TextView condDay2 = view.findViewById(R.id.cond_day2);
            final TextView condDay3 = view.findViewById(R.id.cond_day3);
            final TextView condDay4 = view.findViewById(R.id.cond_day4);
            final TextView condDay5 = view.findViewById(R.id.cond_day5);

            // Views are looked up before this check, so a null location leaves the layout exactly
            // as inflated.
            if (weather == null)
                return;

            // The my-location marker appears only on the first page, and only when the
            // use-my-location setting is on.
            if (WeatherUtils.isGetMyLocation() && pageIndex == 0)
                myLocImage.setVisibility(View.VISIBLE);
            else
                myLocImage.setVisibility(View.GONE);

            // This Place is reused for the main icon, for the WorldWeatherOnline link listener and
            // for all five day icons.
            Place place = new Place(weather.getLatitude(), weather.getLongitude());
            // The third argument is 1 for the large current icon; the day icons below pass 2.
            weatherImage.setImageResource(WeatherIcons.getIconResource(weather.getCurrent().getDetails().getIconCode(), place, 1, WeatherUtils.getWeatherProvider(), "void", "void", "void"));

            // Only the light theme with icon set 1 gets 20 units of padding on every side, each
            // converted to pixels by toPixels.
            if (WeatherUtils.getTheme().equalsIgnoreCase("light") && WeatherUtils.getThemeIconset() == 1)
                weatherImage.setPadding(WeatherFormatter.toPixels(20), WeatherFormatter.toPixels(20), WeatherFormatter.toPixels(20), WeatherFormatter.toPixels(20));

            tvPressure.setText(WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather.getCurrent().getDetails().getPressure()));

            String formatedVisibility = WeatherFormatter.formatVisibility(weather.getCurrent().getDetails().getVisibility());
            // An empty formatted visibility hides the row instead of showing a bare caption.
            if (!formatedVisibility.equals(""))
                tvVisibility.setText(WeatherFormatter.getString(R.string.visibility) + ": " + formatedVisibility);
            else
                tvVisibility.setVisibility(View.GONE);

            tvCity.setText(weather.getCity());

            // The null check lets layouts without a wp_link view skip this block. For providers
            // other than the two below, the logo keeps its layout defaults.
            if (imgWPLink != null)
            {
                if (WeatherUtils.getWeatherProvider().equals("Foreca"))
                {
                    if (WeatherUtils.getTheme().equals("light"))
                        imgWPLink.setImageResource(R.drawable.foreca_logo);
                    else
                        imgWPLink.setImageResource(R.drawable.foreca_logo_w);
                    imgWPLink.setVisibility(View.VISIBLE);
                    // The Foreca logo opens ForecastLinkClickListener for this location, while the
                    // WorldWeatherOnline logo uses DialogButtonListener with code 2 and the place.
                    imgWPLink.setOnClickListener(new ForecastLinkClickListener(this, weather));
                }
                else if (WeatherUtils.getWeatherProvider().equals("WorldWeatherOnline.com"))
                {
                    if (WeatherUtils.getTheme().equals("light"))
                        imgWPLink.setImageResource(R.drawable.wwo_logo);
                    else
                        imgWPLink.setImageResource(R.drawable.wwo_logo_w);
                    imgWPLink.setVisibility(View.VISIBLE);
                    imgWPLink.setOnClickListener(new DialogButtonListener(2, this, place));
                }
            }

            // The stored date-time is parsed with the pattern yyyy/MM/dd HH:mm, and its time part
            // is formatted separately so it can be localized on its own.
            Date dateTime = DateUtils.parseDate(weather.getDateTime(), "yyyy/MM/dd HH:mm");
            String date = DateUtils.formatTime(dateTime, WeatherUtils.isRemoveHourZero());

            if (AppUtils.isRtlLanguage())
                date = DateUtils.localizeTime(Locale.getDefault(), date, WeatherUtils.isRemoveHourZero());

            // The pattern "MMM dd " ends in a space and another " " is added, so two spaces
            // separate the day from the time.
            String s = DateUtils.formatDate(dateTime,
                    "MMM dd ", TimeZone.getDefault(), WeatherUtils.isRemoveHourZero()) + " " + date;
            tvSunRise.setText(WeatherFormatter.getString(R.string.strDateCon) + " " + s);
            tvTemp.setText(WeatherFormatter.formatTemperature(weather.getCurrent().getDetails()));

            if (WeatherUtils.getTheme().equalsIgnoreCase("light"))
                tvTemp.setTypeface(FontHelper.getTypeface("Archivo-Bold.ttf", false));

            tv1.setText(WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather.getCurrent().getDetails()));
            // The header's high/low comes from the first forecast day. With an empty list this get
            // throws and the outer catch ends the fill, so the size check further down is only
            // reached with at least one entry.
            tv2.setText(WeatherFormatter.formatHighLow(forecasts.get(0)));
            tvCond.setText(WeatherFormatter.translate(WeatherIcons.iconCode(weather.getCurrent().getDetails().getIconCode())));

            String humidity = WeatherFormatter.formatHumidity(weather.getCurrent().getDetails().getHumidity());
            String humidityCaption = WeatherFormatter.getString(R.string.humidity) + ": ";
            String windCaption = WeatherFormatter.getString(R.string.wind) + ": ";
            // Stays empty when there is no wind object, so the wind row shows only its caption.
            String wind = "";

            if (weather.getCurrent().getDetails().getWind() != null)
                wind = WeatherFormatter.formatWind(weather.getCurrent().getDetails().getWind());

            String sunRiseTime = weather.getCurrent().getDetails().getSunrise();
            String sunRiseCaption = WeatherFormatter.getString(R.string.sunrise) + ":";
            String sunSetTime = weather.getCurrent().getDetails().getSunset();
            String sunSetCaption = WeatherFormatter.getString(R.string.sunset) + ":";

            // Each time gets a leading space because the sunrise and sunset captions end in ":"
            // with no space after it.
            if (AppUtils.isRtlLanguage())
            {
                sunRiseTime = " " + DateUtils.formatTimeLocalized(sunRiseTime, Locale.getDefault(), WeatherUtils.isRemoveHourZero());
                sunSetTime = " " + DateUtils.formatTimeLocalized(sunSetTime, Locale.getDefault(), WeatherUtils.isRemoveHourZero());
            }
            else
            {
                sunRiseTime = " " + DateUtils.formatTime(sunRiseTime, WeatherUtils.isRemoveHourZero());
                sunSetTime = " " + DateUtils.formatTime(sunSetTime, WeatherUtils.isRemoveHourZero());
            }

            String uvi = WeatherFormatter.getString(R.string.uvi);
            String uviValue = WeatherFormatter.formatUvi(weather.getCurrent().getDetails().getUvi());
            String dewPtCaption = WeatherFormatter.getString(R.string.dew_point);
            String dewPtValue = WeatherFormatter.formatDewPoint(weather.getCurrent().getDetails());

            String precipValue = WeatherFormatter.formatPrecip(weather.getCurrent().getDetails());
            // Unlike visibility, precipitation also hides its row when the formatter returns null.
            if (precipValue != null && !precipValue.equals(""))
                tvPrecip.setText(WeatherFormatter.getString(R.string.precip) + ": " + precipValue);
            else
                tvPrecip.setVisibility(View.GONE);

            // Each branch sets these and then applies them to the name view, so a caption and its
            // value are always shown or hidden together.
            int uviVisibility;
            int dewPtVisibility;

            // Right-to-left: captions and values trade views and get a right-to-left mark
            if (AppUtils.isRtlLanguage())
            {
                // Here each value view receives the caption and each name view receives the value.
                // A char plus a String concatenates, so the U+200F mark prefixes the text rather
                // than being added as a number.
                tvWindValue.setText('\u200f' + windCaption);
                tvWindName.setText('\u200f' + wind);

                tvHumidityValue.setText('\u200f' + humidityCaption);
                tvHumidityName.setText('\u200f' + humidity);

                tvSunRiseValue.setText('\u200f' + sunRiseCaption);
                tvSunRiseName.setText('\u200f' + sunRiseTime);
                tvSunSetValue.setText('\u200f' + sunSetCaption);
                tvSunSetName.setText('\u200f' + sunSetTime);

                // In this branch tvUviName holds the value and tvUviValue the caption; both are
                // hidden when the formatted UV index is null or empty.
                if (uviValue != null && !uviValue.equals(""))
                {
                    tvUviName.setText('\u200f'+uviValue);
                    tvUviValue.setText('\u200f' + uvi + ": ");
                    tvUviValue.setVisibility(View.VISIBLE);
                    uviVisibility = View.VISIBLE;
                }
                else
                {
                    tvUviValue.setVisibility(View.GONE);
                    uviVisibility = View.GONE;
                }

                tvUviName.setVisibility(uviVisibility);

                if (dewPtValue != null && !dewPtValue.equals(""))
                {
                    tvDewPtName.setText('\u200f'+dewPtValue);
                    tvDewPtValue.setText('\u200f' + dewPtCaption + ": ");
                    tvDewPtValue.setVisibility(View.VISIBLE);
                    dewPtVisibility = View.VISIBLE;
                }
                else
                {
                    tvDewPtValue.setVisibility(View.GONE);
                    dewPtVisibility = View.GONE;
                }

                tvDewPtName.setVisibility(dewPtVisibility);
            }
            else
            {
                // Left-to-right layout: name views hold captions and value views hold values, for
                // wind, humidity, sunrise and sunset alike.
                tvWindName.setText(windCaption);
                tvWindValue.setText(wind);

                tvHumidityName.setText(humidityCaption);
                tvHumidityValue.setText(humidity);

                tvSunRiseValue.setText(sunRiseTime);
                tvSunRiseName.setText(sunRiseCaption);
                tvSunSetValue.setText(sunSetTime);
                tvSunSetName.setText(sunSetCaption);

                if (uviValue != null && !uviValue.equals(""))
                {
                    tvUviName.setText(uvi + ": ");
                    tvUviValue.setText(uviValue);
                    tvUviValue.setVisibility(View.VISIBLE);
                    uviVisibility = View.VISIBLE;
                }
                else
                {
                    tvUviValue.setVisibility(View.GONE);
                    uviVisibility = View.GONE;
                }

                tvUviName.setVisibility(uviVisibility);

                // A null or empty dew point hides both of its views, the same as the UV index.
                if (dewPtValue != null && !dewPtValue.equals(""))
                {
                    tvDewPtName.setText(dewPtCaption + ": ");
                    tvDewPtValue.setText(dewPtValue);
                    tvDewPtValue.setVisibility(View.VISIBLE);
                    dewPtVisibility = View.VISIBLE;
                }
                else
                {
                    tvDewPtValue.setVisibility(View.GONE);
                    dewPtVisibility = View.GONE;
                }

                tvDewPtName.setVisibility(dewPtVisibility);
            }

            // Set before the forecast-count check so the clock is filled even when the strip is
            // left empty.
            setTimeText(tvCaptionValues, weather);

            // With no forecasts, the strip keeps its layout defaults and no animation runs.
            if (forecasts.size() <= 0)
                return;

            // A list shorter than five fills the days it has, then the next get throws and ends
            // this group only. With three entries, day1 to day3 are set and day4 and day5 keep
            // their defaults.
            try
            {
                day1.setText(WeatherFormatter.translate(forecasts.get(0).getDayName().toLowerCase()).toUpperCase());
                day2.setText(WeatherFormatter.translate(forecasts.get(1).getDayName().toLowerCase()).toUpperCase());
                day3.setText(WeatherFormatter.translate(forecasts.get(2).getDayName().toLowerCase()).toUpperCase());
                day4.setText(WeatherFormatter.translate(forecasts.get(3).getDayName().toLowerCase()).toUpperCase());
                day5.setText(WeatherFormatter.translate(forecasts.get(4).getDayName().toLowerCase()).toUpperCase());
            }
            catch (Exception e) {}

            try
            {
                // Same partial-fill rule as the day names: each row is set until the first missing
                // index.
                tempDay1.setText(WeatherFormatter.formatHighLow(forecasts.get(0)));
                tempDay2.setText(WeatherFormatter.formatHighLow(forecasts.get(1)));
                tempDay3.setText(WeatherFormatter.formatHighLow(forecasts.get(2)));
                tempDay4.setText(WeatherFormatter.formatHighLow(forecasts.get(3)));
                tempDay5.setText(WeatherFormatter.formatHighLow(forecasts.get(4)));
            }
            catch (Exception e)
            {}

            try
            {
                // The defaults let all five views still be set when the list is short. With three
                // entries, condDay4 and condDay5 receive translate("").
                String condDay1Val = "";
                String condDay2Val = "";
                String condDay3Val = "";
                String condDay4Val = "";
                String condDay5Val = "";

                try
                {
                    // Each day's condition key is derived from getSpeed() through
                    // WeatherIcons.iconCode, the same way the current condition is derived from
                    // its icon code.
                    condDay1Val = WeatherIcons.iconCode(forecasts.get(0).getSpeed());
                    condDay2Val = WeatherIcons.iconCode(forecasts.get(1).getSpeed());
                    condDay3Val = WeatherIcons.iconCode(forecasts.get(2).getSpeed());
                    condDay4Val = WeatherIcons.iconCode(forecasts.get(3).getSpeed());
                    condDay5Val = WeatherIcons.iconCode(forecasts.get(4).getSpeed());
                }
                catch (Exception e)
                {}

                condDay1.setText(WeatherFormatter.translate(condDay1Val));
                condDay2.setText(WeatherFormatter.translate(condDay2Val));
                condDay3.setText(WeatherFormatter.translate(condDay3Val));
                condDay4.setText(WeatherFormatter.translate(condDay4Val));
                condDay5.setText(WeatherFormatter.translate(condDay5Val));
            }
            catch (Exception e)
            {}

            try
            {
                // Zero is the fallback resource for days the list lacks, and setImageResource(0)
                // leaves that view without an image.
                int imageDay1Val = 0;
                int imageDay2Val = 0;
                int imageDay3Val = 0;
                int imageDay4Val = 0;
                int imageDay5Val = 0;

                try
                {
                    // The third argument 2 selects the day-strip icon variant, against 1 for the
                    // main icon.
                    imageDay1Val = WeatherIcons.getIconResource(forecasts.get(0).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                    imageDay2Val = WeatherIcons.getIconResource(forecasts.get(1).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                    imageDay3Val = WeatherIcons.getIconResource(forecasts.get(2).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                    imageDay4Val = WeatherIcons.getIconResource(forecasts.get(3).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                    imageDay5Val = WeatherIcons.getIconResource(forecasts.get(4).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                }
                catch (Exception e)
                {}

                imageDay1.setImageResource(imageDay1Val);
                imageDay2.setImageResource(imageDay2Val);
                imageDay3.setImageResource(imageDay3Val);
                imageDay4.setImageResource(imageDay4Val);
                imageDay5.setImageResource(imageDay5Val);
            }
            catch (Exception e)
            {}

            // Each view gets its own Animation from loadAnimation, so all six icons animate
            // independently. The static flag turns this off for every instance at once.
            if (WeatherUtils.isAllowAnimation() && !animated)
            {
                weatherImage.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
                imageDay1.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
                imageDay2.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
                imageDay3.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
                imageDay4.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
                imageDay5.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.scale));
            }
        }
        catch (Exception e)
        {
            // Catches anything not caught by the inner groups, including an empty forecast list or
            // a missing view, and stops the fill at that point.
            Log.e("fillControls5Day", e.getMessage(), e);
        }
    }


    /**
     * Returns at once on a null view or null location, so callers can pass either without
     * checking. The digital font is reapplied on every call, and the time is formatted for the
     * default locale, honoring the remove-hour-zero setting.
     */
    public final void setTimeText(TextView tvTime, WeatherData weather)
    {
        if (tvTime == null || weather == null)
            return;

        try
        {
            tvTime.setTypeface(FontHelper.getTypeface("Digital_Font.ttf", false));
            TimeZone timeZone = TimeZone.getDefault();
            // Page 0 keeps the device zone. Other pages build a zone from the two forecast config
            // values, so the clock shows that location's local time.
            if (this.pageIndex > 0)
                timeZone = DateUtils.getTimeZone(weather.forecast.config.hourPrecipitation, weather.forecast.config.uviDescription);

            tvTime.setText(DateUtils.formatNowLocalized(Locale.getDefault(), WeatherUtils.isRemoveHourZero(), timeZone));
        }
        catch (Exception e)
        {
            // Logged under the fillControls5Day tag, so clock errors appear together with fill
            // errors.
            Log.e("fillControls5Day", e.getMessage(), e);
        }
    }
}
