/*
 * Shows the hourly forecast for one stored location, picked by pageIndex, either as a list or as
 * five line charts: temperature, wind, humidity, pressure and precipitation. onCreateView loads
 * the location and its hourly rows from LocationStore, picks a light or dark layout and font, then
 * fills whichever view the list-mode setting selects. The same rows and settings go to a floating
 * button listener that gets both containers. pageIndex survives recreation through the saved-state
 * bundle. Each chart builder parses one field per row into points whose x is the row's position in
 * the list, so all charts line up hour for hour.
 */
package app.task;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabeto.weatheradfree.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppUtils;
import app.core.FontHelper;
import app.core.HourlyForecastAdapter;
import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WidgetConfig;
import weather.util.WeatherFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import app.util.DateUtils;

public class HourlyForecastFragment extends Fragment
{
	/**
	 * Set from getActivity() in onCreateView; setupList and the chart builders read resources and
	 * build adapters through it, so they depend on onCreateView having run first.
	 */
	public FragmentActivity activity;
    /**
     * Static, so one value is shared by every instance of this fragment; it is passed as the last
     * HourlyForecastAdapter argument.
     */
    public static boolean compact;
	/**
	 * Index of the location in LocationStore; it is 0 unless set from outside or restored from
	 * saved state.
	 */
	public int pageIndex;
	public View rootView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the page index under the same key that onSaveInstanceState writes, so a
		// recreated fragment shows the same location.
		if(savedInstanceState != null && savedInstanceState.containsKey("AWFragment:Index"))
			pageIndex = savedInstanceState.getInt("AWFragment:Index");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		super.onCreateView(inflater,container,savedInstanceState);
		
		try
		{
			activity = getActivity();
			// With no host activity nothing can be inflated or styled, so no view is returned.
			if (activity == null)
				return null;
						
			// The theme string picks both the layout and the font applied to the whole inflated
			// tree; any value other than "light" gets the dark layout.
			if(WeatherUtils.getTheme().equals("light"))
			{
				rootView = inflater.inflate(R.layout.hourly_weather, container, false);
				FontHelper.applyTypeface(rootView, "Archivo-Medium.ttf");
			}
			else
			{
				rootView = inflater.inflate(R.layout.hourly_weather_dark, container, false);
				FontHelper.applyTypeface(rootView, "Roboto-Light.ttf");
			}			
						
			LocationStore db = new LocationStore();
			final WeatherData wd = db.getLocationByIndex(pageIndex);
			// Hourly rows are looked up by the location's id, so every row belongs to the location
			// at pageIndex; a missing location fails at wd.id and lands in the catch below.
			ArrayList<HourlyForecast> hrly = db.getHourForecasts(wd.id);
			final Place p = new Place(wd.latitude, wd.longitude);
			WidgetConfig widget = wd.forecast.settings;
			// These two settings are passed unchanged to HourlyForecastAdapter, as the timeFormat
			// and temp arguments of setupList.
			final String timeFormat = widget.sunrise;
			final String temp = widget.sunset;

			final ListView listForecast = (ListView) rootView.findViewById(R.id.hour_forecast_list);
			// The list and the graph scroll view each get their own listener built with this
			// fragment, the view and the value 1.
			listForecast.setOnScrollListener(new SwipeScrollListener(this, listForecast, 1));
		
			final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			final ScrollView graphLayout = (ScrollView)rootView.findViewById(R.id.graph_layout);
			graphLayout.setOnTouchListener(new SwipeRefreshTouchListener(this, graphLayout, 1));

			// Compared ignoring case, so "List" also selects the list; any other value shows all
			// five charts instead.
			if(WeatherUtils.getForecastListMode().equalsIgnoreCase("list"))
			{
				graphLayout.setVisibility(View.GONE);
				listForecast.setVisibility(View.VISIBLE);
				setupList(listForecast, hrly, p, timeFormat, temp);
				// The button icon names the view that is not showing: a chart icon in list mode
				// and a list icon in graph mode.
				fab.setImageResource(R.drawable.ic_menu_line_chart);
			}
			else
			{
				graphLayout.setVisibility(View.VISIBLE);
				listForecast.setVisibility(View.GONE);
				
				drawTempGraph(rootView, hrly);
				drawWindGraph(rootView, hrly);
				drawHumidityGraph(rootView, hrly);
                drawPressureGraph(rootView, hrly);
				drawPrecipGraph(rootView, hrly);
				fab.setImageResource(R.drawable.ic_menu_list);
			}
			
			// The listener receives both containers, the button and the same data setupList uses,
			// so it has all it needs to switch views after creation.
			fab.setOnClickListener(new ViewToggleClickListener(this, graphLayout, listForecast, hrly, p, timeFormat, temp, fab));
		}
		catch (Exception ex)
		{
			// Any failure is only logged; the method still returns rootView, which may be null or
			// only partly filled.
			Log.e("Exception", "", ex);
		}
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		try
		{
			// The index is written before super so it is in the bundle the framework keeps; any
			// exception here is swallowed.
			outState.putInt("AWFragment:Index", pageIndex);
			super.onSaveInstanceState(outState);
		}
		catch (Exception ex)
		{
		}
	}
	

	public final void setupList(ListView listForecast, List<HourlyForecast> hrly, Place p, String timeFormat, String temp)
	{
		// The theme again picks the row layout, matching the light or dark page layout chosen in
		// onCreateView.
		if(WeatherUtils.getTheme().equals("light"))
			listForecast.setAdapter(new HourlyForecastAdapter(activity, R.layout.hour_forecast_item, hrly, p, timeFormat, temp, compact));
		else
			listForecast.setAdapter(new HourlyForecastAdapter(activity, R.layout.hour_forecast_item_dark, hrly, p, timeFormat, temp, compact));
	}	

	public final void drawTempGraph(View rootView, List<HourlyForecast> hrly)
	{
		LineChartView chart = (LineChartView) rootView.findViewById(R.id.tempGraph);

		List<PointValue> values = new ArrayList<>();
		String index = "";
		String date = "";
		String hour = "";
		int val = 0;
		// Start at the int extremes so the first parsed value sets both bounds.
		int maxVal = Integer.MIN_VALUE;
		int minVal = Integer.MAX_VALUE;
		List<AxisValue> axisXValues = new ArrayList<>();

        int cnt = 0;

        for (HourlyForecast hrs : hrly)
		{
            try
			{
				// getTempUnit() == 1 selects the tempF string and any other unit selects tempC; a
				// value that is not a whole number throws and the row is skipped, though cnt still
				// advances.
				val = Integer.parseInt(WeatherUtils.getTempUnit() == 1 ? hrs.tempF : hrs.tempC);
				if (val > maxVal)
					maxVal = val;
				if (val < minVal)
					minVal = val;

                PointValue point = new PointValue(cnt, val);
				// The date part before "T" is reformatted, e.g. "2020-01-05T14:00" becomes
				// something like "Sun, Jan 05 ", and only the first point of each new day carries
				// that date in its label.
				date = DateUtils.formatDate(DateUtils.parseDate(hrs.time.split("T")[0], "yyyy-MM-dd"), "E, MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				if (!index.equals(date))
				{
					point.setLabel(val + " (" + date + ")");
                    index = date;
				}
				else
					point.setLabel(String.valueOf(val));

				// Right-to-left languages get a localized time string for the axis label; others
				// use formatTime.
				if (AppUtils.isRtlLanguage())
					hour = DateUtils.formatTimeLocalized(hrs.time, Locale.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				else
					hour = DateUtils.formatTime(hrs.time, WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisLabel = new AxisValue(cnt);
                axisLabel.setLabel(hour);
				axisXValues.add(axisLabel);
				values.add(point);
            } 
			catch (Exception ex)
			{
            }

            // cnt advances even when a row failed, so its x slot is left empty instead of shifting
            // later hours left.
            cnt++;
		}
		
        List<Line> lineList = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_red));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        // Point labels appear only when a point is selected, which keeps a dense hourly chart
        // readable.
        line.setHasLabelsOnlyForSelected(true);

        lineList.add(line);

        LineChartData lineData = new LineChartData(lineList);

        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis();
        // Then customize both axes (you can also customize them separately):
        axisX.setHasLines(true);
        axisY.setHasLines(true);
        axisX.setName(WeatherFormatter.getString(R.string.temprature));

        axisX.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_red));
        axisY.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_red));

        axisX.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        axisY.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        // Unit 0 takes entry 1 of the weatherUnit array and unit 1 takes entry 0; any other unit
        // leaves the y axis without a name.
        switch (WeatherUtils.getTempUnit()){
            case 0:
                axisY.setName(WeatherFormatter.getStringArray(R.array.weatherUnit)[1]);
                break;
            case 1:
                axisY.setName(WeatherFormatter.getStringArray(R.array.weatherUnit)[0]);
                break;
        }

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        // A base value of negative infinity makes the filled area reach down to the bottom of the
        // chart rather than stop at zero.
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        // The data is set before the viewports are read, since the chart derives its maximum
        // viewport from the data it holds.
        chart.setLineChartData(lineData);
		
		// A flat series would give a zero-height viewport, so the top is pushed up: with every
		// reading at 20, top becomes (20 + 1) * 2 = 42 and bottom stays 20.
		if(maxVal == minVal)
			maxVal = (minVal + 1) * 2;
		
		// Both viewports copy the data-derived extent; only the vertical bounds are replaced, and
		// the current one is narrowed to x 0..5, the first six hourly slots, while the maximum
		// keeps the full width for scrolling.
		Viewport viewport = new Viewport(chart.getMaximumViewport());
        final Viewport maxViewport = new Viewport(chart.getMaximumViewport());
		maxViewport.top = viewport.top = maxVal;
		maxViewport.bottom = viewport.bottom = minVal;
		viewport.left = 0;
        viewport.right = 5;

		chart.setMaximumViewport(maxViewport);
		chart.setCurrentViewport(viewport);
	}

	public final void drawPressureGraph(View rootView, List<HourlyForecast> hrly)
	{
		LineChartView chart = (LineChartView) rootView.findViewById(R.id.pressureGraph);

        List<PointValue> values = new ArrayList<>();
		String index = "";
		String date = "";
		String hour = "";
		float val = 0;
		// -Float.MIN_VALUE is the negative float closest to zero, so any reading of zero or more
		// replaces it on the first comparison.
		float maxVal = -Float.MIN_VALUE;
		float minVal = Float.MAX_VALUE;
		List<AxisValue> axisXValues = new ArrayList<>();

        int cnt = 0;

        for (HourlyForecast f : hrly)
		{
            try
			{
				// Blank entries and entries without a "|" separator are skipped, but cnt is still
				// advanced here because continue bypasses the increment at the bottom of the loop.
				if (f.pressure.trim().equals(""))
				{
					cnt++;
					continue;
				}

				String[] iconPres = f.pressure.split("\\|");
                if (iconPres.length <= 1)
				{
					cnt++;
					continue;
				}

                // Only the part before "|" is the reading; it is formatted in the user's unit, and
                // its first word is parsed with commas turned into dots, e.g. "1013,2 hPa" gives
                // 1013.2.
                String sPressure = WeatherFormatter.formatPressure(iconPres[0]);

                // Reset before parsing so a failed parse plots 0 instead of the previous row's
                // value.
                val = 0;
                try
				{
					val = DateUtils.parseFloat(sPressure.split(" ")[0].replace(",", "."));
                } 
				catch (NumberFormatException nfe)
				{
                }

                if (val > maxVal)
					maxVal = val;
				if (val < minVal)
					minVal = val;

                PointValue point = new PointValue(cnt, val);
				date = DateUtils.formatDate(DateUtils.parseDate(f.time.split("T")[0], "yyyy-MM-dd"), "E, MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				if (!index.equals(date))
				{
					point.setLabel(val + " (" + date + ")");
                    index = date;
				}
				else
					point.setLabel(String.valueOf(val));

				if (AppUtils.isRtlLanguage())
					hour = DateUtils.formatTimeLocalized(f.time, Locale.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				else
					hour = DateUtils.formatTime(f.time, WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisLabel = new AxisValue(cnt);
                axisLabel.setLabel(hour);
				axisXValues.add(axisLabel);
				values.add(point);
            }
			catch (Exception ex)
			{
                Log.e("fillGraph", ex.getMessage(), ex);
            }

            cnt++;
        }

        List<Line> lineList = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);

        lineList.add(line);

        LineChartData lineData = new LineChartData(lineList);

        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis();
        // Then customize both axes (you can also customize them separately):
        axisX.setHasLines(true);
        axisY.setHasLines(true);
        axisX.setName(WeatherFormatter.getString(R.string.pressure));

        axisX.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));
        axisY.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));

        axisX.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        axisY.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        // The y axis name is the entry of the pressureUnit names that matches the chosen pressure
        // unit among the pressureUnitValues.
        axisY.setName(WeatherFormatter.getUnitLabel(R.array.pressureUnit, R.array.pressureUnitValues, WeatherUtils.getPressureUnit()));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(lineData);

		if(maxVal == minVal)
			maxVal = (minVal + 1) * 2;
		
		// Unlike the wind and precipitation charts, the bottom here is the lowest pressure seen,
		// so small changes around a high value stay visible.
		Viewport viewport = new Viewport(chart.getMaximumViewport());
        Viewport maxViewport = new Viewport(chart.getMaximumViewport());
		maxViewport.top = viewport.top = maxVal;
		maxViewport.bottom = viewport.bottom = minVal;
		viewport.left = 0;
        viewport.right = 5;

		chart.setMaximumViewport(maxViewport);
		chart.setCurrentViewport(viewport);
	}
	
	public final void drawWindGraph(View rootView, List<HourlyForecast> hrly)
	{
		LineChartView chart = (LineChartView) rootView.findViewById(R.id.windGraph);

        List<PointValue> values = new ArrayList<>();
		String index = "";
		String date = "";
		String hour = "";
		int val = 0;
		int maxVal = Integer.MIN_VALUE;
		int minVal = Integer.MAX_VALUE;
        List<AxisValue> axisXValues = new ArrayList<>();

        int cnt = 0;

        for (HourlyForecast f : hrly)
		{
            try
			{
                // The wind is formatted in the user's unit and only its first word is parsed as an
                // int; a decimal or non-numeric word leaves val at 0 and is still plotted.
                String sPressure = WeatherFormatter.formatWind(f.wind);

                val = 0;
                try
				{
                    val = Integer.parseInt(sPressure.split(" ")[0]);
                } 
				catch (NumberFormatException nfe)
				{
                }

                if (val > maxVal)
					maxVal = val;
				if (val < minVal)
					minVal = val;

                PointValue point = new PointValue(cnt, val);
				date = DateUtils.formatDate(DateUtils.parseDate(f.time.split("T")[0], "yyyy-MM-dd"), "E, MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				if (!index.equals(date))
				{
					point.setLabel(val + " (" + date + ")");
                    index = date;
				}
				else
					point.setLabel(String.valueOf(val));

				if (AppUtils.isRtlLanguage())
					hour = DateUtils.formatTimeLocalized(f.time, Locale.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				else
					hour = DateUtils.formatTime(f.time, WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisLabel = new AxisValue(cnt);
                axisLabel.setLabel(hour);
				axisXValues.add(axisLabel);
				values.add(point);
            }
			catch (Exception ex)
			{
            }

            cnt++;
        }

        List<Line> lineList = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);

        lineList.add(line);

        LineChartData lineData = new LineChartData(lineList);

        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis();
        // Then customize both axes (you can also customize them separately):
        axisX.setHasLines(true);
        axisY.setHasLines(true);
        axisX.setName(WeatherFormatter.getString(R.string.wind));

        axisX.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        axisY.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));

        axisX.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        axisY.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        axisY.setName(WeatherFormatter.getUnitLabel(R.array.windUnit, R.array.windUnitValues, WeatherUtils.getWindUnit()));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(lineData);
		
		if(maxVal == minVal)
			maxVal = (minVal + 1) * 2;
		
		Viewport viewport = new Viewport(chart.getMaximumViewport());
        final Viewport maxViewport = new Viewport(chart.getMaximumViewport());
		maxViewport.top = viewport.top = maxVal;
		// Both viewports start at zero rather than at the lowest wind seen, so heights compare
		// against calm air.
		viewport.bottom = 0;
		maxViewport.bottom = 0;
		viewport.left = 0;
        viewport.right = 5;

		chart.setMaximumViewport(maxViewport);
		chart.setCurrentViewport(viewport);
	}

	public final void drawHumidityGraph(View rootView, List<HourlyForecast> hrly)
	{
		LineChartView chart = (LineChartView) rootView.findViewById(R.id.humiGraph);

        List<PointValue> values = new ArrayList<>();
		String index = "";
		String date = "";
		String hour = "";
		int val = 0;
		int maxVal = Integer.MIN_VALUE;
		int minVal = Integer.MAX_VALUE;
        List<AxisValue> axisXValues = new ArrayList<>();

        int cnt = 0;

        for (HourlyForecast f : hrly)
		{
            try
			{
				// Any decimal part and the percent sign are stripped, e.g. "87.5%" becomes 87 and
				// " 64% " becomes 64; a non-numeric value throws and the row is skipped.
				val = Integer.parseInt(f.humidity.split("\\.")[0].replace("%", "").trim());

				if (val > maxVal)
					maxVal = val;
				if (val < minVal)
					minVal = val;

                PointValue point = new PointValue(cnt, val);
				date = DateUtils.formatDate(DateUtils.parseDate(f.time.split("T")[0], "yyyy-MM-dd"), "E, MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				if (!index.equals(date))
				{
					point.setLabel(val + " (" + date + ")");
                    index = date;
				}
				else
					point.setLabel(String.valueOf(val));

				if (AppUtils.isRtlLanguage())
					hour = DateUtils.formatTimeLocalized(f.time, Locale.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				else
					hour = DateUtils.formatTime(f.time, WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisLabel = new AxisValue(cnt);
                axisLabel.setLabel(hour);
				axisXValues.add(axisLabel);
				values.add(point);
            }
			catch (Exception ex)
			{
            }

            cnt++;
        }

        List<Line> lineList = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_green));
        line.setShape(ValueShape.CIRCLE);
        // This chart sets the same options as the others but does not make the line cubic.
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);

        lineList.add(line);

        LineChartData lineData = new LineChartData(lineList);

        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis();
        // Then customize both axes (you can also customize them separately):
        axisX.setHasLines(true);
        axisY.setHasLines(true);
        axisX.setName(WeatherFormatter.getString(R.string.humidity));

        axisX.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_green));
        axisY.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_green));

        axisX.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        axisY.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        // Humidity always uses a plain percent sign, whatever unit settings are chosen.
        axisY.setName("%");

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(lineData);
		
		if(maxVal == minVal)
			maxVal = (minVal + 1) * 2;
		
		Viewport viewport = new Viewport(chart.getMaximumViewport());
        final Viewport maxViewport = new Viewport(chart.getMaximumViewport());
		maxViewport.top = viewport.top = maxVal;
		maxViewport.bottom = viewport.bottom = minVal;
		viewport.left = 0;
        viewport.right = 5;

		chart.setMaximumViewport(maxViewport);
		chart.setCurrentViewport(viewport);
	}
	
	public final void drawPrecipGraph(View rootView, List<HourlyForecast> hrly)
	{
		LineChartView chart = (LineChartView) rootView.findViewById(R.id.precipGraph);

        List<PointValue> values = new ArrayList<>();
		String index = "";
		String date = "";
		String hour = "";
		float val = 0;
		float maxVal = -Float.MIN_VALUE;
		float minVal = Float.MAX_VALUE;
        List<AxisValue> axisXValues = new ArrayList<>();

        int cnt = 0;

        for (HourlyForecast f : hrly)
		{
            try
			{
				String s = f.precip;
                // parsePrecip turns the stored string into a float; if it throws, the catch logs
                // it and the row gets no point or axis label.
                val = WeatherFormatter.parsePrecip(s);

                if (val > maxVal)
					maxVal = val;
				if (val < minVal)
					minVal = val;

                PointValue point = new PointValue(cnt, val);
				date = DateUtils.formatDate(DateUtils.parseDate(f.time.split("T")[0], "yyyy-MM-dd"), "E, MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				if (!index.equals(date))
				{
					point.setLabel(val + " (" + date + ")");
                    index = date;
				}
				else
					point.setLabel(String.valueOf(val));

				if (AppUtils.isRtlLanguage())
					hour = DateUtils.formatTimeLocalized(f.time, Locale.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
				else
					hour = DateUtils.formatTime(f.time, WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisLabel = new AxisValue(cnt);
                axisLabel.setLabel(hour);
				axisXValues.add(axisLabel);
				values.add(point);
            }
			catch (Exception ex)
			{
                Log.e("fillGraph", ex.getMessage(), ex);
            }

            cnt++;
        }

        List<Line> lineList = new ArrayList<>();
        Line line = new Line(values);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);

        lineList.add(line);

        LineChartData lineData = new LineChartData(lineList);

        Axis axisX = new Axis(axisXValues);
        Axis axisY = new Axis();
        // Then customize both axes (you can also customize them separately):
        axisX.setHasLines(true);
        axisY.setHasLines(true);
        axisX.setName(WeatherFormatter.getString(R.string.precip));

        axisX.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        axisY.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));

        axisX.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        axisY.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        axisY.setName(WeatherFormatter.getUnitLabel(R.array.precipUnitNames, R.array.precipUnit, WeatherUtils.getPrecipUnit()));

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(lineData);
		
		// With no precipitation at all every value is 0, so the top becomes (0 + 1) * 2 = 2 and
		// the chart shows a flat line at the bottom of a 0..2 range.
		if(maxVal == minVal)
			maxVal = (minVal + 1) * 2;
		
		Viewport viewport = new Viewport(chart.getMaximumViewport());
        final Viewport maxViewport = new Viewport(chart.getMaximumViewport());
		maxViewport.top = viewport.top = maxVal;
		// Like wind, precipitation is drawn from zero up, so both viewports ignore minVal for the
		// bottom.
		maxViewport.bottom = viewport.bottom = 0;
		viewport.left = 0;
        viewport.right = 5;

		chart.setMaximumViewport(maxViewport);
		chart.setCurrentViewport(viewport);
	}

}
