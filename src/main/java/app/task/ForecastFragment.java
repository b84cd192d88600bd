/*
 * Shows the daily forecasts of one stored location, either as a scrolling list or as five line
 * charts for temperature, wind, humidity, pressure and precipitation. onCreateView reads the
 * location at pageIndex and its day forecasts from LocationStore, inflates the light or dark
 * layout by theme, and fills whichever view the forecast-list-mode setting selects; a floating
 * button gets both views and the loaded data through ViewToggleListener. pageIndex is kept across
 * recreation in the saved-state bundle. Each populate method turns one field per day into points
 * at x = day index, labels the x axis with "MMM dd" dates and sets vertical bounds from that
 * series' minimum and maximum.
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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.core.FontHelper;
import app.core.ForecastAdapter;
import app.core.LocationStore;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import lecho.lib.hellocharts.view.LineChartView;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;
import app.util.DateUtils;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Fragment that displays forecast details for one city
 */
public class ForecastFragment extends Fragment
{
    /**
     * Static, so one value is shared by every instance of this fragment; it is passed to each
     * ForecastAdapter that setupDayList creates.
     */
    public static boolean compact;

    /**
     * Position of the shown location in LocationStore; read by onCreateView, and saved to and
     * restored from the bundle under "AWFragment:Index".
     */
    public int pageIndex;
    public View rootView = null;
    /**
     * Set in onCreateView and used by setupDayList and every populate method for resources, so
     * those methods rely on onCreateView having set it first.
     */
    public FragmentActivity activity;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the bundle holds no saved index, the value already in the field is kept (0 unless
        // it was set before creation).
        if (savedInstanceState != null && savedInstanceState.containsKey("AWFragment:Index"))
            pageIndex = savedInstanceState.getInt("AWFragment:Index");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Any exception during setup is caught, and the method still returns whatever rootView
        // holds at that point.
        try
        {
            activity = getActivity();

            // Without an attached activity no view is built.
            if (activity == null)
                return null;

            LocationStore database = new LocationStore();
            // The location's id links it to its day forecasts in the next query.
            WeatherData data = database.getLocationByIndex(pageIndex);
            ArrayList<DayForecast> dayForecasts = database.getDayForecasts(data.id);
            String font = "Archivo-Medium.ttf";

            // Theme "light" selects the light layout with Archivo-Medium; every other theme value
            // selects the dark layout with Roboto-Light, so the starting font value only serves as
            // a default.
            if (WeatherUtils.getInstance().getTheme().equals("light"))
            {
                rootView = inflater.inflate(R.layout.forecast_10_day, container, false);
                font = "Archivo-Medium.ttf";
            }
            else
            {
                rootView = inflater.inflate(R.layout.forecast_10_day_dark, container, false);
                font = "Roboto-Light.ttf";
            }

            FontHelper.applyTypeface(rootView, font);

            final ListView listView = rootView.findViewById(R.id.day_forecast_list);
            // Both the list and the chart scroll view get a swipe handler, so whichever one is
            // visible responds.
            listView.setOnScrollListener(new SwipeScrollListener(this, listView, 0));
            // The location's coordinates are wrapped once and shared by the list adapter and the
            // toggle listener.
            Place place = new Place(data.latitude, data.longitude);
            final FloatingActionButton fab = rootView.findViewById(R.id.fab);
            final ScrollView scrollView = rootView.findViewById(R.id.graph_layout);
            scrollView.setOnTouchListener(new SwipeRefreshTouchListener(this, scrollView, 0));

            // The setting is compared case-insensitively: "list" shows the list and gives the
            // button the chart icon, while any other value shows the five charts and gives it the
            // list icon.
            if (WeatherUtils.getInstance().getForecastListMode().equalsIgnoreCase("list"))
            {
                scrollView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                setupDayList(listView, dayForecasts, place);
                fab.setImageResource(R.drawable.ic_menu_line_chart);
            }
            else
            {
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // Charts are filled only in chart mode; in list mode they are left empty here.
                populateTempGraph(rootView, dayForecasts);
                populateWindGraph(rootView, dayForecasts);
                populateHumidityGraph(rootView, dayForecasts);
                populatePressureGraph(rootView, dayForecasts);
                populatePrecipGraph(rootView, dayForecasts);
                fab.setImageResource(R.drawable.ic_menu_list);
            }

            // The listener receives both views, the forecasts already loaded, the place and the
            // button itself.
            fab.setOnClickListener(new ViewToggleListener(this, scrollView, listView, dayForecasts, place, fab));
        }
        catch (Exception ex)
        {

        }

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Stored under the same key that onCreate reads back, so a recreated page shows the same
        // location.
        outState.putInt("AWFragment:Index", pageIndex);

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the list adapter with the light or dark row layout according to the theme, passing
     * the location and the shared compact flag.
     */
    public final void setupDayList(ListView parent, List<DayForecast> forecasts, Place location)
    {
        ForecastAdapter adapter = null;

        if (WeatherUtils.getInstance().getTheme().equals("light"))
            adapter = new ForecastAdapter(activity, R.layout.day_forecast_item, forecasts, location, compact);
        else
            adapter = new ForecastAdapter(activity, R.layout.day_forecast_item_dark, forecasts, location, compact);

        parent.setAdapter(adapter);
    }


    /**
     * Plots daily high and low temperatures as two filled lines. A value that cannot be parsed
     * becomes 0 and still counts toward the bounds; for example highs "20", "x", "22" plot 20, 0
     * and 22, giving a high range of 0 to 22.
     */
    public final void populateTempGraph(View view, List<DayForecast> forecasts)
    {
        PointValue tempHighPoint;
        PointValue tempLowPoint;
        float x;
        float temp_high;
        float temp_low;
        int temp_high_int;
        int temp_low_int;
        int maxTempHigh = Integer.MIN_VALUE;
        int maxTempLow = Integer.MIN_VALUE;
        int minTempHigh = Integer.MAX_VALUE;
        int minTempLow = Integer.MAX_VALUE;
        LineChartView tempChart = view.findViewById(R.id.tempGraph);
        ArrayList<PointValue> tempHighPoints = new ArrayList<>();
        ArrayList<PointValue> tempLowPoints = new ArrayList<>();
        ArrayList<AxisValue> axisLabels = new ArrayList<>();

        int index = 0;

        for (DayForecast forecast : forecasts)
        {
            try
            {
                // Unit 1 reads highF and lowF; any other unit reads highC and lowC.
                if (WeatherUtils.getInstance().getTempUnit() == 1)
                {
                    try
                    {
                        temp_high_int = Integer.parseInt(forecast.highF);
                    }
                    catch (Exception pEx)
                    {
                        temp_high_int = 0;
                    }

                    try
                    {
                        temp_low_int = Integer.parseInt(forecast.lowF);
                    }
                    catch (Exception pEx)
                    {
                        temp_low_int = 0;
                    }
                }
                else
                {
                    try
                    {
                        temp_high_int = Integer.parseInt(forecast.highC);
                    }
                    catch (Exception pEx)
                    {
                        temp_high_int = 0;
                    }

                    try
                    {
                        temp_low_int = Integer.parseInt(forecast.lowC);
                    }
                    catch (Exception pEx)
                    {
                        temp_low_int = 0;
                    }
                }

                // x is the day's position in the list, not a date value.
                x = (float)index;
                temp_high = (float)temp_high_int;
                temp_low = (float)temp_low_int;
                tempHighPoint = new PointValue(x, temp_high);
                tempLowPoint = new PointValue(x, temp_low);

                if (temp_high_int > maxTempHigh)
                    maxTempHigh = temp_high_int;

                if (temp_high_int < minTempHigh)
                    minTempHigh = temp_high_int;

                if (temp_low_int > maxTempLow)
                    maxTempLow = temp_low_int;

                if (temp_low_int < minTempLow)
                    minTempLow = temp_low_int;

                // Parsed as yyyy-MM-dd and shown as abbreviated month and day.
                Date date = DateUtils.parseDate(forecast.date, "yyyy-MM-dd");
                String hor = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisValue = new AxisValue(x);
                axisValue.setLabel(hor);
                axisLabels.add(axisValue);
                tempHighPoints.add(tempHighPoint);
                tempLowPoints.add(tempLowPoint);
            }
            catch (Exception pEx)
            {

            }

            // index advances even when a day fails, so later days keep their own x position.
            index++;
        }

        ArrayList<Line> lines = new ArrayList<>();
        Line line = new Line(tempHighPoints);
        // Highs are drawn in red and lows in blue.
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_red));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        line = new Line(tempLowPoints);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        LineChartData graphData = new LineChartData(lines);
        // Although named topAxis, this axis is attached as the bottom axis; it carries the date
        // labels and the chart title.
        Axis topAxis = new Axis(axisLabels);
        topAxis.setHasLines(true);
        Axis leftAxis = new Axis();
        leftAxis.setHasLines(true);
        topAxis.setName(WeatherFormatter.getLabel(R.string.temprature));
        topAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_red));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_red));
        topAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        leftAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        int tempUnit = WeatherUtils.getInstance().getTempUnit();

        // Unit 0 names the axis with weatherUnit entry 1, and unit 1 with entry 0; any other unit
        // leaves the y axis unnamed.
        switch (tempUnit)
        {
            case 0:

                leftAxis.setName(WeatherFormatter.getStringArray(R.array.weatherUnit)[1]);

                break;

            case 1:

                leftAxis.setName(WeatherFormatter.getStringArray(R.array.weatherUnit)[0]);

                break;
        }

        graphData.setAxisXBottom(topAxis);
        graphData.setAxisYLeft(leftAxis);
        // A negative-infinity base value makes the filled areas reach down to the bottom edge of
        // the chart.
        graphData.setBaseValue(Float.NEGATIVE_INFINITY);
        tempChart.setLineChartData(graphData);

        // each series gets its own range before both are combined
        if (maxTempHigh == minTempHigh)
            maxTempHigh = (minTempHigh + 1) * 2;

        // A flat series would give a zero-height range, so its max becomes (min + 1) * 2; for
        // example lows all at 10 give a top of 22, and all at 0 give 2.
        if (maxTempLow == minTempLow)
            maxTempLow = (minTempLow + 1) * 2;

        // The bounds cover both lines: highs of 18 to 25 and lows of 9 to 14 give a viewport from
        // 9 to 25.
        int maxTemp = Math.max(maxTempHigh, maxTempLow);
        int minTemp = Math.min(minTempHigh, minTempLow);

        // Both are copies of the chart's computed maximum viewport, so only top and bottom are
        // replaced and the maximum keeps its full horizontal extent.
        Viewport viewport = new Viewport(tempChart.getMaximumViewport());
        Viewport maxViewport = new Viewport(tempChart.getMaximumViewport());

        viewport.top = maxTemp;
        maxViewport.top = maxTemp;
        viewport.bottom = minTemp;
        maxViewport.bottom = minTemp;
        viewport.left = 0;
        // The visible window opens on x 0 to 5, which is six day positions; the remaining days lie
        // inside the maximum viewport and are reached by scrolling.
        viewport.right = 5.0f;
        tempChart.setMaximumViewport(maxViewport);
        tempChart.setCurrentViewport(viewport);
    }

    /**
     * Plots one filled wind line with the y axis starting at 0 and its top at the highest value.
     */
    public final void populateWindGraph(View view, List<DayForecast> forecasts)
    {
        PointValue windPoint;
        float x;
        float wind;
        int wind_int;
        int maxWind = Integer.MIN_VALUE;
        int minWind = Integer.MAX_VALUE;
        LineChartView windChart = view.findViewById(R.id.windGraph);
        ArrayList<PointValue> windPoints = new ArrayList<>();
        ArrayList<AxisValue> vAxisValues = new ArrayList<>();

        String wind_string;
        int index = 0;

        for (DayForecast forecast : forecasts)
        {
            try
            {
                // The first space-separated token of the formatted text is parsed as an integer,
                // so "12 km/h" gives 12, while a decimal such as "12.5" fails and plots 0.
                wind_string = WeatherFormatter.formatWind(forecast.wind);

                try
                {
                    wind_int = Integer.parseInt(wind_string.split(" ")[0]);
                }
                catch (NumberFormatException pEx)
                {
                    // Only a NumberFormatException becomes 0; any other failure drops the whole
                    // day through the outer catch.
                    wind_int = 0;
                }

                x = (float)index;
                wind = (float)wind_int;
                windPoint = new PointValue(x, wind);

                if (wind_int > maxWind)
                    maxWind = wind_int;

                if (wind_int < minWind)
                    minWind = wind_int;

                Date date = DateUtils.parseDate(forecast.date, "yyyy-MM-dd");
                String hor = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisValue = new AxisValue(x);
                axisValue.setLabel(hor);
                vAxisValues.add(axisValue);
                windPoints.add(windPoint);
            }
            catch (Exception pEx)
            {

            }

            index++;
        }

        ArrayList<Line> lines = new ArrayList<>();
        Line line = new Line(windPoints);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        LineChartData graphData = new LineChartData(lines);
        Axis topAxis = new Axis(vAxisValues);
        topAxis.setHasLines(true);
        Axis leftAxis = new Axis();
        leftAxis.setHasLines(true);
        topAxis.setName(WeatherFormatter.getLabel(R.string.wind));
        topAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        topAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        leftAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        WeatherUtils weatherUtils = WeatherUtils.getInstance();
        String windUnit = weatherUtils.getWindUnit();
        // Looks up the display name of the configured wind unit for the y axis.
        String windUnitName = WeatherFormatter.getUnitName(R.array.windUnit, R.array.windUnitValues, windUnit);

        leftAxis.setName(windUnitName);
        graphData.setAxisXBottom(topAxis);
        graphData.setAxisYLeft(leftAxis);
        graphData.setBaseValue(Float.NEGATIVE_INFINITY);
        windChart.setLineChartData(graphData);

        // Same flat-series widening as the temperature chart: all days at 5 give a top of 12, with
        // the bottom fixed at 0.
        if (maxWind == minWind)
            maxWind = (minWind + 1) * 2;

        Viewport viewport = new Viewport(windChart.getMaximumViewport());
        Viewport maxViewport = new Viewport(windChart.getMaximumViewport());

        viewport.top = maxWind;
        maxViewport.top = maxWind;
        viewport.bottom = 0;
        maxViewport.bottom = 0;
        viewport.left = 0;
        viewport.right = 5.0f;
        windChart.setMaximumViewport(maxViewport);
        windChart.setCurrentViewport(viewport);
    }

    /**
     * Plots humidity, adding a second line for days whose value holds two readings separated by a
     * slash.
     */
    public final void populateHumidityGraph(View view, List<DayForecast> forecasts)
    {
        PointValue humiPoint;
        PointValue gridHumiPoint;
        float x;
        float humi;
        float gridHumi;
        int humi_int;
        int grid_humi_int;
        boolean humiGrid = false;
        // Single-value days and slash days keep separate bounds; humiGrid decides after the loop
        // which set is used.
        int maxSingleHumi = Integer.MIN_VALUE;
        int maxHumi = Integer.MIN_VALUE;
        int maxGridHumi = Integer.MIN_VALUE;
        int minSingleHumi = Integer.MAX_VALUE;
        int minHumi = Integer.MAX_VALUE;
        int minGridHumi = Integer.MAX_VALUE;
        LineChartView humiChart = view.findViewById(R.id.humiGraph);
        ArrayList<PointValue> humiPoints = new ArrayList<>();
        ArrayList<PointValue> gridHumiPoints = new ArrayList<>();
        ArrayList<AxisValue> axisLabels = new ArrayList<>();

        String humi_str;
        int index = 0;

        for (DayForecast forecast : forecasts)
        {
            try
            {
                humi_str = forecast.humidity;
                // Cleanup runs in order: the text from the first dot on is dropped, then percent
                // signs and outer spaces, so "65.4 %" becomes "65" and "60/70%" becomes "60/70".
                humi_str = humi_str.split("\\.")[0];
                humi_str = humi_str.replace("%", "");
                humi_str = humi_str.trim();

                // a value of the form "a/b" carries a second (grid) reading
                if (humi_str.contains("/"))
                {
                    try
                    {
                        // Each side of the slash is parsed on its own and becomes 0 if it fails.
                        humi_int = Integer.parseInt(humi_str.split("\\/")[0]);
                    }
                    catch (Exception pEx)
                    {
                        humi_int = 0;
                    }

                    try
                    {
                        grid_humi_int = Integer.parseInt(humi_str.split("\\/")[1]);
                    }
                    catch (Exception pEx)
                    {
                        grid_humi_int = 0;
                    }

                    x = (float)index;
                    humi = (float)humi_int;
                    gridHumi = (float)grid_humi_int;
                    humiPoint = new PointValue(x, humi);
                    gridHumiPoint = new PointValue(x, gridHumi);
                    // A single slash day is enough to switch the whole chart to the two-reading
                    // bounds.
                    humiGrid = true;

                    if (humi_int > maxHumi)
                        maxHumi = humi_int;

                    if (humi_int < minHumi)
                        minHumi = humi_int;

                    if (grid_humi_int > maxGridHumi)
                        maxGridHumi = grid_humi_int;

                    if (grid_humi_int < minGridHumi)
                        minGridHumi = grid_humi_int;
                }
                else
                {
                    try
                    {
                        humi_int = Integer.parseInt(humi_str);
                    }
                    catch (Exception pEx)
                    {
                        humi_int = 0;
                    }

                    x = (float)index;
                    humi = (float)humi_int;
                    humiPoint = new PointValue(x, humi);
                    // Null marks that this day adds no point to the second line.
                    gridHumiPoint = null;

                    if (humi_int > maxSingleHumi)
                        maxSingleHumi = humi_int;

                    if (humi_int < minSingleHumi)
                        minSingleHumi = humi_int;
                }

                Date date = DateUtils.parseDate(forecast.date, "yyyy-MM-dd");
                String hor = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
                AxisValue axisValue = new AxisValue(x);
                axisValue.setLabel(hor);
                axisLabels.add(axisValue);
                // The first line gets a point for every day, but the second line only for slash
                // days, so the two can have different point counts.
                humiPoints.add(humiPoint);

                if (gridHumiPoint != null)
                    gridHumiPoints.add(gridHumiPoint);
            }
            catch (Exception pEx)
            {

            }

            index++;
        }

        ArrayList<Line> lines = new ArrayList<>();
        // Unlike the other charts, neither humidity line is made cubic.
        Line line = new Line(humiPoints);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_green));
        line.setShape(ValueShape.CIRCLE);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        // The second line is added only when at least one day had a slash.
        if (gridHumiPoints.size() > 0)
        {
            line = new Line(gridHumiPoints);
            line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
            line.setShape(ValueShape.CIRCLE);
            line.setFilled(true);
            line.setHasLabelsOnlyForSelected(true);
            lines.add(line);
        }

        LineChartData graphData = new LineChartData(lines);
        Axis topAxis = new Axis(axisLabels);
        topAxis.setHasLines(true);
        Axis leftAxis = new Axis();
        leftAxis.setHasLines(true);
        topAxis.setName(WeatherFormatter.getLabel(R.string.humidity));
        topAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_green));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_green));
        topAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        leftAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        // The y axis is labeled with a literal percent sign rather than a unit setting.
        leftAxis.setName("%");
        graphData.setAxisXBottom(topAxis);
        graphData.setAxisYLeft(leftAxis);
        graphData.setBaseValue(Float.NEGATIVE_INFINITY);
        humiChart.setLineChartData(graphData);

        int graphBoundsMax;
        int graphBoundsMin;

        // With any slash day, the bounds come only from slash days and any single-value days still
        // plotted are ignored for scaling; for example slash days 60/70 and 55/80 with a
        // single-value day of 90 give 55 to 80.
        if (humiGrid)
        {
            if (maxHumi == minHumi)
                maxHumi = (minHumi + 1) * 2;

            if (maxGridHumi == minGridHumi)
                maxGridHumi = (minGridHumi + 1) * 2;

            graphBoundsMax = Math.max(maxHumi, maxGridHumi);
            graphBoundsMin = Math.min(minHumi, minGridHumi);
        }
        else
        {
            // Equal single values widen the top the same way: all days at 50 give 50 to 102.
            if (maxSingleHumi == minSingleHumi)
                graphBoundsMax = (minSingleHumi + 1) * 2;
            else
                graphBoundsMax = maxSingleHumi;

            graphBoundsMin = minSingleHumi;
        }

        Viewport viewport = new Viewport(humiChart.getMaximumViewport());
        Viewport maxViewport = new Viewport(humiChart.getMaximumViewport());

        viewport.top = graphBoundsMax;
        maxViewport.top = graphBoundsMax;
        viewport.bottom = graphBoundsMin;
        maxViewport.bottom = graphBoundsMin;
        viewport.left = 0;
        viewport.right = 5.0f;
        humiChart.setMaximumViewport(maxViewport);
        humiChart.setCurrentViewport(viewport);
    }

    /**
     * Plots one filled pressure line, labeling each point with its value, which shows when the
     * point is selected.
     */
    public final void populatePressureGraph(View view, List<DayForecast> forecasts)
    {
        PointValue pressurePoint;
        float x;
        float maxPressure = -Float.MIN_VALUE;
        float minPressure = Float.MAX_VALUE;
        LineChartView pressureChart = view.findViewById(R.id.pressureGraph);
        ArrayList<PointValue> pressurePoints = new ArrayList<>();
        ArrayList<AxisValue> vAxisValues = new ArrayList<>();

        String pressureValue;
        String[] str_tmp;
        float pressure_float = 0;
        int index = 0;
        // Resolved once before the loop, since the unit setting is the same for every day.
        String pressureUnitName = WeatherFormatter.getUnitName(R.array.pressureUnit, R.array.pressureUnitValues, WeatherUtils.getInstance().getPressureUnit());

        for (DayForecast forecast : forecasts)
        {
            try
            {
                pressureValue = WeatherFormatter.formatPressure(forecast.pressure);

                try
                {
                    // The first space-separated token of the formatted text is used, with a
                    // decimal comma turned into a dot, so "1013,5 x" parses to 1013.5.
                    str_tmp = pressureValue.split(" ");
                    pressureValue = str_tmp[0];
                    pressureValue = pressureValue.replace(",", ".");
                    pressure_float = DateUtils.parseFloat(pressureValue);
                }
                catch (NumberFormatException pEx)
                {
                    // Only a NumberFormatException becomes 0; other exceptions skip the day and
                    // are logged below.
                    pressure_float = 0;
                }

                x = (float)index;
                pressurePoint = new PointValue(x, pressure_float);

                if (pressure_float > maxPressure)
                    maxPressure = pressure_float;

                if (pressure_float < minPressure)
                    minPressure = pressure_float;

                Date date = DateUtils.parseDate(forecast.date, "yyyy-MM-dd");
                String hor = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
                pressurePoint.setLabel(String.valueOf(pressure_float));
                AxisValue axisValue = new AxisValue(x);
                axisValue.setLabel(hor);
                vAxisValues.add(axisValue);
                pressurePoints.add(pressurePoint);
            }
            catch (Exception ex)
            {
                // The failure is logged under the tag "fillGraph", and the loop moves on to the
                // next day.
                Log.e("fillGraph", ex.getMessage(), ex);
            }

            index++;
        }

        ArrayList<Line> lines = new ArrayList<>();
        Line line = new Line(pressurePoints);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        LineChartData graphData = new LineChartData(lines);
        Axis topAxis = new Axis(vAxisValues);
        topAxis.setHasLines(true);
        Axis leftAxis = new Axis();
        leftAxis.setHasLines(true);
        topAxis.setName(WeatherFormatter.getLabel(R.string.pressure));
        topAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_magenta));
        topAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        leftAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));

        leftAxis.setName(pressureUnitName);

        graphData.setAxisXBottom(topAxis);
        graphData.setAxisYLeft(leftAxis);
        graphData.setBaseValue(Float.NEGATIVE_INFINITY);
        pressureChart.setLineChartData(graphData);

        // A flat series uses the same widening in float: all days at 1000 give a top of 2002.
        if (maxPressure == minPressure)
            maxPressure = (minPressure + 1) * 2.0f;

        Viewport viewport = new Viewport(pressureChart.getMaximumViewport());
        Viewport maxViewport = new Viewport(pressureChart.getMaximumViewport());

        viewport.top = maxPressure;
        maxViewport.top = maxPressure;
        viewport.bottom = minPressure;
        maxViewport.bottom = minPressure;
        viewport.left = 0;
        viewport.right = 5.0f;
        pressureChart.setMaximumViewport(maxViewport);
        pressureChart.setCurrentViewport(viewport);
    }

    /**
     * Plots one filled precipitation line with the y axis from 0 up to the highest value, labeling
     * each point with its amount.
     */
    public final void populatePrecipGraph(View view, List<DayForecast> forecasts)
    {
        PointValue precipPoint;
        float x;
        float maxPrecip = -Float.MIN_VALUE;
        float minPrecip = Float.MAX_VALUE;
        LineChartView precipChart = view.findViewById(R.id.precipGraph);
        ArrayList<PointValue> precipPoints = new ArrayList<>();
        ArrayList<AxisValue> vAxisValues = new ArrayList<>();

        float precip_float;
        int index = 0;

        for (DayForecast forecast : forecasts)
        {
            try
            {
                // The parsed amount is plotted directly with no fallback, so a failure skips the
                // day through the catch below.
                precip_float = WeatherFormatter.parsePrecip(forecast.precipDay);

                if (precip_float > maxPrecip)
                    maxPrecip = precip_float;

                if (precip_float < minPrecip)
                    minPrecip = precip_float;

                x = (float)index;
                precipPoint = new PointValue(x, precip_float);

                Date date = DateUtils.parseDate(forecast.date, "yyyy-MM-dd");
                String hor = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.getInstance().isRemoveHourZero());
                precipPoint.setLabel(String.valueOf(precip_float));
                AxisValue axisValue = new AxisValue(x);
                axisValue.setLabel(hor);
                vAxisValues.add(axisValue);
                precipPoints.add(precipPoint);
            }
            catch (Exception ex)
            {
                Log.e("fillGraph", ex.getMessage(), ex);
            }

            index++;
        }

        ArrayList<Line> lines = new ArrayList<>();
        Line line = new Line(precipPoints);
        line.setColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabelsOnlyForSelected(true);
        lines.add(line);

        LineChartData graphData = new LineChartData(lines);
        Axis topAxis = new Axis(vAxisValues);
        topAxis.setHasLines(true);
        Axis leftAxis = new Axis();
        leftAxis.setHasLines(true);
        topAxis.setName(WeatherFormatter.getLabel(R.string.precip));
        topAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        leftAxis.setTextColor(activity.getResources().getColor(R.color.color_wg_bg_blue));
        topAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        leftAxis.setLineColor(activity.getResources().getColor(R.color.color_dark_mid_gray_dv));
        WeatherUtils weatherUtils = WeatherUtils.getInstance();
        String precipUnit = weatherUtils.getPrecipUnit();
        // Display name of the configured precipitation unit, looked up with precipUnitNames as the
        // names and precipUnit as the values.
        String precipUnitName = WeatherFormatter.getUnitName(R.array.precipUnitNames, R.array.precipUnit, precipUnit);

        leftAxis.setName(precipUnitName);

        graphData.setAxisXBottom(topAxis);
        graphData.setAxisYLeft(leftAxis);
        graphData.setBaseValue(Float.NEGATIVE_INFINITY);
        precipChart.setLineChartData(graphData);

        // All dry days (0) give a top of 2, so the chart still has height; the bottom stays at 0
        // whatever the minimum is.
        if (maxPrecip == minPrecip)
            maxPrecip = (minPrecip + 1) * 2.0f;

        Viewport viewport = new Viewport(precipChart.getMaximumViewport());
        Viewport maxViewport = new Viewport(precipChart.getMaximumViewport());

        viewport.top = maxPrecip;
        maxViewport.top = maxPrecip;
        viewport.bottom = 0;
        maxViewport.bottom = 0;
        viewport.left = 0;
        viewport.right = 5.0f;
        precipChart.setMaximumViewport(maxViewport);
        precipChart.setCurrentViewport(viewport);
    }
}
