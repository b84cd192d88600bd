/*
 * Supplies, through a single getter, the data a line chart renders.
 */
package app.chart;

import lecho.lib.hellocharts.model.LineChartData;

public interface LineChartDataSource {
    LineChartData getLineChartData();
}
