/*
 * Reads a time-zone XML response with SAX into one AWTimezone, created afresh at each
 * startDocument. Flags mark which element is open, so characters knows where its text belongs. Raw
 * and DST offsets are buffered in offsetText and converted to hours when their element closes. The
 * id and name are set directly from the text.
 */
package com.drabeto.weatheradfree.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimezoneHandler extends DefaultHandler {

	private AWTimezone timezone=null;

	private boolean inRaw_offset;
	private boolean inDst_offset;
	private boolean inTime_zone_id;
	private boolean inTime_zone_name;
	private final StringBuilder offsetText = new StringBuilder();
	/**
	 * Divisor for the offset text: -18000 becomes -5.0 and 19800 becomes 5.5.
	 */
	private static int HOUR_FACTOR=3600;

	public AWTimezone getTimezone() {
		return timezone;

	}

	@Override
	public void startDocument() throws SAXException {
		timezone = new AWTimezone();
	}

	@Override
	public void endDocument() throws SAXException 
	{

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
			{

		if (localName.equals("raw_offset")) 
		{
			inRaw_offset = true;
			// The shared buffer is cleared at each offset element, so raw and DST text never mix.
			offsetText.setLength(0);
		} else if (localName.equals("dst_offset")) 
		{
			inDst_offset = true;
			offsetText.setLength(0);
		} else if (localName.equals("time_zone_id")) 
		{
			inTime_zone_id = true;
		} else if (localName.equals("time_zone_name")) 
		{
			inTime_zone_name = true;
		}

			}



	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{

		if (localName.equals("raw_offset")) 
		{
			inRaw_offset = false;
			// An empty element leaves the offset at AWTimezone's own value, and non-numeric text
			// makes Float.valueOf throw. Chunks are appended untrimmed and trimmed only here.
			if (offsetText.length() > 0)
				timezone.setRawOffset(Float.valueOf(offsetText.toString().trim())/HOUR_FACTOR);
		} else if (localName.equals("dst_offset")) 
		{
			inDst_offset = false;
			if (offsetText.length() > 0)
				timezone.setDstOffset(Float.valueOf(offsetText.toString().trim())/HOUR_FACTOR);
		} else if (localName.equals("time_zone_id")) 
		{
			inTime_zone_id = false;
		} else if (localName.equals("time_zone_name")) 
		{
			inTime_zone_name = false;
		}

	}
	
	/**
	 * Text may come in several chunks; offset chunks are collected and parsed when the element
	 * ends, while each chunk of the other fields overwrites the field.
	 */
	@Override
	public void characters(char[] ch, int start, int length) 
	{
		String chars = new String(ch, start, length);
		chars = chars.trim();

		if(inRaw_offset || inDst_offset)
		{
			offsetText.append(ch, start, length);
		} else if(inTime_zone_id)
		{
			timezone.setTimeZoneID(chars);
		} else if(inTime_zone_name)
		{
			timezone.setTimeZoneName(chars);
		}
	}
}
