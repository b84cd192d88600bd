/*
 * SAX handler that reads a time zone document into a Bounds object, storing raw_offset in minimum
 * and dst_offset in maximum, each converted from seconds to hours. startElement raises a flag for
 * each known element and clears the text buffer for offset elements. characters collects text only
 * while an offset flag is up. endElement parses the buffer and lowers the flag.
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.model.Bounds;

public final class TimeZoneXmlHandler extends DefaultHandler {
    /**
     * Replaced with a fresh Bounds at each startDocument, so one handler can parse several
     * documents in turn. Read it after parse returns.
     */
    public Bounds timeZone = null;
    public boolean inTimeZoneId;
    public boolean inTimeZoneName;
    public boolean inRawOffset;
    public boolean inDstOffset;
    /**
     * Shared by both offset elements, which works because each offset element's start clears it.
     */
    private final StringBuilder offsetText = new StringBuilder();

    public TimeZoneXmlHandler() {
        super();
    }

    @Override
    public final void characters(char[] ch, int offset, int length) {
        // characters may be called more than once for one text node; offset chunks are collected
        // and parsed when the element ends.
        if(this.inRawOffset || this.inDstOffset) {
            this.offsetText.append(ch, offset, length);
        }
        else if(this.inTimeZoneId || this.inTimeZoneName) {
            this.timeZone.getClass();
        }
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void endElement(String nsURI, String element, String qName) {
        switch(element) {
            case "time_zone_id": {
                this.inTimeZoneId = false;
                break;
            }
            case "raw_offset": {
                this.inRawOffset = false;
                if(this.offsetText.length() > 0) {
                    // Offsets arrive in seconds, so 10800 becomes 3.0 and -16200 becomes -4.5.
                    // Empty text leaves the field unchanged, and non-numeric text throws
                    // NumberFormatException out of the parser.
                    this.timeZone.minimum = Float.parseFloat(this.offsetText.toString().trim()) / 3600f;
                }
                break;
            }
            case "time_zone_name": {
                this.inTimeZoneName = false;
                break;
            }
            case "dst_offset": {
                this.inDstOffset = false;
                if(this.offsetText.length() > 0) {
                    this.timeZone.maximum = Float.parseFloat(this.offsetText.toString().trim()) / 3600f;
                }
                break;
            }
        }
    }

    @Override
    public final void startDocument() {
        this.timeZone = new Bounds();
    }

    @Override
    public final void startElement(String nsURI, String element, String qName, Attributes atts) {
        switch(element) {
            case "time_zone_id": {
                this.inTimeZoneId = true;
                break;
            }
            case "raw_offset": {
                this.inRawOffset = true;
                this.offsetText.setLength(0);
                break;
            }
            case "time_zone_name": {
                this.inTimeZoneName = true;
                break;
            }
            case "dst_offset": {
                this.inDstOffset = true;
                this.offsetText.setLength(0);
                break;
            }
        }
    }
}
