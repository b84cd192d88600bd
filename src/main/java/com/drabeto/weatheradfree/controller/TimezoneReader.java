/*
 * Looks up the timezone for a geographic point by calling the Google Maps Time Zone API's XML
 * endpoint at the current time, then parses the reply with a SAX TimezoneHandler into an
 * AWTimezone. The result is null for a null point, no response, a quota-exceeded reply or any
 * exception.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.AWTimezone;
import com.drabeto.weatheradfree.model.TimezoneHandler;
import com.drabeto.weatheradfree.model.UrlConnectionHelper;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TimezoneReader {
	private static final String baseAPIUrl = "https://maps.googleapis.com/maps/api/timezone/xml?sensor=false&timestamp=";
	private static int ONE_SECOND = 1000;

	public AWTimezone GetTimezoneByPoint(AWGeoPoint point) {
		if (point == null)
			return null;
		// The API expects its timestamp in seconds, so the millisecond clock is divided by 1000.
		String apiUrl = baseAPIUrl + (System.currentTimeMillis() / ONE_SECOND) + "&location=" + point.getLatitude() + "," + point.getLongitude();
		AWTimezone timezone = null;
		try {
			TimezoneHandler th = new TimezoneHandler();
			String TimezoneXML = UrlConnectionHelper.performGetRequest(apiUrl);
			if (TimezoneXML == null) {
				timezone = null;
			} else if (TimezoneXML.toUpperCase(Locale.ENGLISH).contains("OVER_QUERY_LIMIT")) {
				timezone = null;
			} else {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// the response comes from the network, so external entities are not resolved
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xr.setContentHandler(th);
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(TimezoneXML));
				xr.parse(inStream);
				// The handler fills its timezone while parsing, so it is read only after parse
				// returns.
				timezone = th.getTimezone();
			}
		} catch (Exception ex) {
			timezone = null;
		}
		return timezone;
	}
}
