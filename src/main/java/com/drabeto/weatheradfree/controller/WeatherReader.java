/*
 * Fetches weather for a location from one of two providers and returns it as a WeatherSet, looked
 * up either by coordinates or by a place name. The provider string is matched against the first or
 * second entry of the weatherProviderValues resource array: the first sends one request and parses
 * its XML with WeatherHandler, and the second sends three requests (current, daily, hourly) and
 * parses each with its own handler. For the second provider the current-weather result must be
 * parsed first, because its values supply the time offsets the forecast handlers need. After a
 * lookup, setCountryDefaults may store temperature format and wind unit preferences based on the
 * address country.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.OWMCurrentWeatherHandler;
import com.drabeto.weatheradfree.model.OWMDayForecastWeatherHandler;
import com.drabeto.weatheradfree.model.OWMHourForecastWeatherHandler;
import com.drabeto.weatheradfree.model.UrlConnectionHelper;
import com.drabeto.weatheradfree.model.WeatherHandler;
import com.drabeto.weatheradfree.model.WeatherSet;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 
 * class to perform getting weather information from MSN weather or OpenWeatherMap
 * 
 */

public class WeatherReader {
	/**
	 * The query string ends with the search parameter, so callers append either
	 * "latitude,longitude" or a URL-encoded place name directly.
	 */
	private static final String baseAPIUrl = "http://weather.service.msn.com/data.aspx?weadegreetype=F&culture=en-US&outputview=hourly&src=vista&weasearchstr=";
	/**
	 * Each of these URLs ends with "&", so "lat=..&lon=.." or "q=..." can be appended without a
	 * separator; all three ask for XML and imperial units.
	 */
	private static final String baseAPIUrlOWMCurrent = "http://api.openweathermap.org/data/2.5/weather?mode=xml&units=imperial&APPID=YOUR_OWM_APP_ID&";
	private static final String baseAPIUrlOWMDay = "http://api.openweathermap.org/data/2.5/forecast/daily?mode=xml&units=imperial&APPID=YOUR_OWM_APP_ID&";
	private static final String baseAPIUrlOWMHour = "http://api.openweathermap.org/data/2.5/forecast?mode=xml&units=imperial&APPID=YOUR_OWM_APP_ID&";

	// resolves every external entity to empty input so remote XML cannot pull in other resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Returns null when the provider matches neither array entry, the response is empty, or no
	 * weather was found; an exception instead returns whatever set was built so far. isAnony set
	 * to true skips setCountryDefaults.
	 */
	public WeatherSet getWeatherByPoint(AWGeoPoint point, String provider, boolean isAnony, boolean defaultLocation) {
		WeatherSet resultSet = null;
		try {
			// A null provider throws here, and the outer catch then returns null.
			if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[0])) {
				String apiUrl = baseAPIUrl + point.getLatitude() + "," + point.getLongitude();
				WeatherHandler wh = new WeatherHandler(point, defaultLocation);
				String WeatherXML = UrlConnectionHelper.performGetRequest(apiUrl);
				// Empty responses and responses without a "<current" element are rejected before
				// any parsing.
				if (WeatherXML == null || WeatherXML.trim().equals(""))
					return null;
				if (!WeatherXML.contains("<current"))
					return null;
				// Only this exact declaration string is rewritten; any other XML declaration
				// passes through unchanged.
				WeatherXML = WeatherXML.replace("<?xml version=\"1.0\" ?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				// A new parser is built for each response, and the handler collects its results
				// while parse runs.
				XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
				xr.setContentHandler(wh);
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(WeatherXML));
				xr.parse(inStream);
				resultSet = wh.getWeatherSet();
				// The point is read back from the handler rather than reused from the argument.
				resultSet.setPoint(wh.getPoint());
				// A set with neither current conditions nor a day forecast counts as no result.
				if (resultSet.getCurrentCondition() == null && resultSet.getDayForecast() == null)
					return null;
			} else if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1])) {
				// The set is created before the inner try so that its catch can return a partial
				// result, for example current conditions without forecasts when a later parse
				// fails.
				resultSet = new WeatherSet();
				try {
					// The order of these URLs matters: results are read back by index as 0 for
					// current, 1 for daily (ten days requested) and 2 for hourly.
					String Url[] =
							new String[] {					
							baseAPIUrlOWMCurrent + "lat=" + point.getLatitude() + "&lon=" + point.getLongitude(),
							baseAPIUrlOWMDay + "cnt=10&lat=" + point.getLatitude() + "&lon=" + point.getLongitude(),
							baseAPIUrlOWMHour + "lat=" + point.getLatitude() + "&lon=" + point.getLongitude()};
					String ss[] = new String[Url.length];
					String xmlResult[] = UrlConnectionHelper.performGetRequest(Url);
					// A null result array means no responses at all, so the lookup ends here.
					if (xmlResult == null)
						return null;
					OWMCurrentWeatherHandler owmh = new OWMCurrentWeatherHandler(point, defaultLocation);
					if (xmlResult[0] != null && !xmlResult[0].trim().equals("")) {
						// A current response lacking a current element ends the lookup.
						if (!xmlResult[0].contains("<current"))
							return null;
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmh);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[0]));
						xr.parse(inStream);
						resultSet.setPoint(owmh.getPoint());
						resultSet.setCurrentCondition(owmh.getCurrentCondition());
					}
					// A missing or empty current-weather response leaves no point or zone for the
					// forecasts, so it ends the lookup too.
					if (resultSet.getCurrentCondition() == null)
						return null;
					// The offset and dst strings come from the current condition's
					// getHourPrecipitation and getUviDescription values and are passed to both
					// forecast handlers, so this step must follow the current-weather parse.
					String offset = TimezoneHelper.GetOffsetFromSavedTZ(resultSet.getCurrentCondition().getHourPrecipitation());
					String dst = TimezoneHelper.GetOffsetFromSavedTZ(resultSet.getCurrentCondition().getUviDescription());
					OWMDayForecastWeatherHandler owmdf = new OWMDayForecastWeatherHandler(point, offset, dst);
					// The daily response is parsed only if it contains a "<weatherdata" element;
					// otherwise the set keeps no day forecast.
					if (xmlResult[1] != null && !xmlResult[1].trim().equals("") && xmlResult[1].contains("<weatherdata")) {
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmdf);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[1]));
						xr.parse(inStream);
						// Leading days are removed from index 0, one per loop pass; if SkipDays()
						// returns 2 for a ten-day list, eight days remain, starting with the
						// third.
						for (int i=0;i<owmdf.SkipDays();i++)
							owmdf.getDayForecast().remove(0);						
						resultSet.setDayForecast(owmdf.getDayForecast());
					}
					OWMHourForecastWeatherHandler owmhf = new OWMHourForecastWeatherHandler(point, offset, dst);
					if (xmlResult[2] != null && !xmlResult[2].trim().equals("") && xmlResult[2].contains("<weatherdata")) {
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmhf);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[2]));
						xr.parse(inStream);
						// Works like the day trimming above: the first SkipHours() entries are
						// removed from the front of the hour list.
						for (int i=0;i<owmhf.SkipHours();i++)
							owmhf.getHourForecast().remove(0);
						resultSet.setHourForecast(owmhf.getHourForecast());
					}
				} catch (Exception e) {
					// The partial set is returned here without applying country defaults.
					return resultSet;
				}
			}
			// Country defaults are applied only for non-anonymous lookups; a null set is ignored
			// inside setCountryDefaults.
			if (!isAnony)
				setCountryDefaults(resultSet);
			return resultSet;
		} catch (Exception e) {
			return resultSet;
		}
	}

	/**
	 * Runs only when no locations are saved yet. The last comma-separated part of the detailed
	 * address decides the units. "Austin, Texas, USA" ends in "usa" and gets "0" and "mph", while
	 * "Paris, France" gets "1" and "kph". Matching uses contains, so "South America" also matches
	 * "america". A null point throws, and the caller's outer catch returns the set.
	 */
	private void setCountryDefaults(WeatherSet resultSet) {
		// for default address
		if (resultSet != null
				&& AppSharedPreferences.getInstance().getLocationsCount() == 0) {
			String address = resultSet.getPoint().getDetailedAddress();
			if (address == null || address.equals(""))
				return;
			// split drops trailing empty strings, so an address like ",," gives an empty array,
			// which the length check skips.
			String[] adVars = address.split("\\,");
			if (adVars.length > 0) {
				// Lowercasing with Locale.ENGLISH keeps the match independent of the device
				// locale.
				if (adVars[adVars.length - 1].trim().toLowerCase(Locale.ENGLISH)
						.contains("usa")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains(
										"united states")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("belize")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("bermuda")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("jamaica")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("palau")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains(
										"puerto rico")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("guam")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains(
										"virgin islands")
						|| adVars[adVars.length - 1].trim()
								.toLowerCase(Locale.ENGLISH).contains("america")) {
					// Addresses matching one of these names get the "0" temperature format and
					// "mph"; all others get "1" and "kph".
					AppSharedPreferences.getInstance().setTempFmt("0");
					AppSharedPreferences.getInstance().setWindUnit("mph");
				} else {
					AppSharedPreferences.getInstance().setTempFmt("1");
					AppSharedPreferences.getInstance().setWindUnit("kph");
				}
			}
		}
	}

	/**
	 * Works like getWeatherByPoint but searches by the URL-encoded name, for example "New York"
	 * becomes "New+York". Every handler gets a null point, so the location comes from the
	 * response. Country defaults are always applied when a set is found.
	 */
	public WeatherSet getWeatherByName(String name, String provider, boolean defaultLocation) {
		WeatherSet resultSet = null;
		try {
			if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[0])) {
				String apiUrl = baseAPIUrl + URLEncoder.encode(name, "utf-8");
				WeatherHandler wh = new WeatherHandler(null, defaultLocation);
				String WeatherXML = UrlConnectionHelper.performGetRequest(apiUrl);
				if (WeatherXML == null || WeatherXML.trim().equals(""))
					return null;
				if (!WeatherXML.contains("<current"))
					return null;
				WeatherXML = WeatherXML.replace("<?xml version=\"1.0\" ?>", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
				xr.setContentHandler(wh);
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(WeatherXML));
				xr.parse(inStream);
				resultSet = wh.getWeatherSet();
				resultSet.setPoint(wh.getPoint());
				if (resultSet.getCurrentCondition() == null && resultSet.getDayForecast() == null)
					return null;
			} else if (provider.equals(AppRef.getContext().getResources().getStringArray(R.array.weatherProviderValues)[1])) {
				resultSet = new WeatherSet();
				try {
					String Url[] =
							new String[] {					
							baseAPIUrlOWMCurrent + "q=" + URLEncoder.encode(name, "utf-8"),
							baseAPIUrlOWMDay + "cnt=10&q=" + URLEncoder.encode(name, "utf-8"),
							baseAPIUrlOWMHour + "q=" + URLEncoder.encode(name, "utf-8")};
					String ss[] = new String[Url.length];
					String xmlResult[] = UrlConnectionHelper.performGetRequest(Url);
					if (xmlResult == null)
						return null;
					OWMCurrentWeatherHandler owmh = new OWMCurrentWeatherHandler(null, defaultLocation);
					// Unlike the lookup by point, a current response without "<current" simply
					// skips parsing, but the null check below still ends the lookup with null.
					if (xmlResult[0] != null && !xmlResult[0].trim().equals("") && xmlResult[0].contains("<current")) {
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmh);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[0]));
						xr.parse(inStream);
						resultSet.setPoint(owmh.getPoint());
						resultSet.setCurrentCondition(owmh.getCurrentCondition());
					}
					if (resultSet.getCurrentCondition() == null)
						return null;
					String offset = TimezoneHelper.GetOffsetFromSavedTZ(resultSet.getCurrentCondition().getHourPrecipitation());
					String dst = TimezoneHelper.GetOffsetFromSavedTZ(resultSet.getCurrentCondition().getUviDescription());
					// The forecast handlers receive a null point but the same offset and dst
					// derived from the current conditions.
					OWMDayForecastWeatherHandler owmdf = new OWMDayForecastWeatherHandler(null, offset, dst);
					if (xmlResult[1] != null && !xmlResult[1].trim().equals("") && xmlResult[1].contains("<weatherdata")) {
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmdf);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[1]));
						xr.parse(inStream);						
						// Leading days are trimmed the same way as in the lookup by point.
						for (int i=0;i<owmdf.SkipDays();i++)
							owmdf.getDayForecast().remove(0);
						resultSet.setDayForecast(owmdf.getDayForecast());
					}
					OWMHourForecastWeatherHandler owmhf = new OWMHourForecastWeatherHandler(null, offset, dst);
					if (xmlResult[2] != null && !xmlResult[2].trim().equals("") && xmlResult[2].contains("<weatherdata")) {
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
						xr.setContentHandler(owmhf);
						InputSource inStream = new InputSource();
						inStream.setCharacterStream(new StringReader(xmlResult[2]));
						xr.parse(inStream);
						for (int i=0;i<owmhf.SkipHours();i++)
							owmhf.getHourForecast().remove(0);
						resultSet.setHourForecast(owmhf.getHourForecast());
					}
				} catch (Exception e) {
					// A failure in any of the three parses returns the partial set without country
					// defaults.
					return resultSet;
				}
			}
			// There is no anonymous flag here, so a found set always reaches setCountryDefaults.
			setCountryDefaults(resultSet);
			return resultSet;
		} catch (Exception e) {
			// For the first provider this is null unless the failure came after the set was read
			// from the handler.
			return resultSet;
		}
	}	
}
