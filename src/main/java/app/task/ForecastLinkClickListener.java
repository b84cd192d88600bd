/*
 * Click handler that opens a web forecast page in whatever app handles a VIEW intent, launching it
 * through the hosting fragment.
 */
package app.task;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.WeatherData;

public final class ForecastLinkClickListener implements android.view.View.OnClickListener {
    public final FiveDayFragment fragment;
    public final WeatherData cityForecast;

    /**
     * Both arguments must be non-null, and cityForecast.forecast.config must be populated before
     * the first click, because onClick dereferences that chain unconditionally.
     */
    public ForecastLinkClickListener(FiveDayFragment fragment, WeatherData cityForecast) {
        this.fragment = fragment;
        this.cityForecast = cityForecast;
    }

    @Override
    public final void onClick(View v) {
        boolean animated = FiveDayFragment.animated;
        WeatherData forecast = this.cityForecast;
        // A non-zero imageCode is appended as the l query parameter, so a code of 123 ends the URL
        // with &l=123; zero falls back to the bare page without a location.
        if (forecast.forecast.config.imageCode != 0) {
            // startActivity goes through the fragment, so the fragment must still be attached to
            // an activity when the click arrives.
            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://m.foreca.com?ref=YOUR_PARTNER_ID&l=" + String.valueOf(forecast.forecast.config.imageCode))));
        } else {
            this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://m.foreca.com?ref=YOUR_PARTNER_ID")));
        }
    }
}
