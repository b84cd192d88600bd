package app.chart;

import chartmodel.LineChartData;

/**
 * Supplies the data a line chart draws, each time it is asked.
 */
public interface LineChartDataSource {
    LineChartData getLineChartData();
}
