/*
 * Converts between stored timezone strings and numeric offsets. A saved offset looks like "A|+5"
 * or "M|+5" (automatic or manual flag, then hours), and a saved DST looks like "Y|+1" or "N|+1".
 * GetSavedOffset and GetSavedDst build these strings, and the parsing methods also accept a bare
 * value with no flag. GetRawOffsetFromSavedTZ reads both strings into an AWTimezone in hours,
 * which GetTimezoneFromSavedTZ then turns into a TimeZone.
 */
package com.drabeto.weatheradfree.controller;

import com.drabeto.weatheradfree.model.AWTimezone;

import java.util.Date;
import java.util.TimeZone;

public class TimezoneHelper {
	
	/**
	 * Milliseconds per hour, used to scale hour offsets; a 5.5-hour offset becomes 19800000 ms.
	 */
	public static int HOUR_MIL_FACTOR = 3600000;

	/**
	 * Starts from the default zone and changes only its raw offset, so a parse error returns the
	 * default zone untouched. The branch depends on whether the device zone is in daylight time
	 * now and whether a DST offset was saved.
	 */
	public static TimeZone GetTimezoneFromSavedTZ(String SavedOffset, String SavedDst) {
		TimeZone tz = TimeZone.getDefault();
		AWTimezone awTz = GetRawOffsetFromSavedTZ(SavedOffset, SavedDst);
		if (!awTz.getError()) {
			int tzRawOffset = (int) (awTz.getRawOffset() * HOUR_MIL_FACTOR);
			int tzDstOffset = (int) (awTz.getDstOffset() * HOUR_MIL_FACTOR);
			int _dstTime = 1 * HOUR_MIL_FACTOR; // One hour in millisecond
			Date now = new Date();
			if (tz.inDaylightTime(now) && tzDstOffset != 0) {
				tz.setRawOffset(tzRawOffset);
			} else if (!tz.inDaylightTime(now) && tzDstOffset != 0) {
				// Example: "M|+2" with "Y|+1" outside daylight time gives 7200000 + 3600000 =
				// 10800000 ms.
				tz.setRawOffset(tzRawOffset + tzDstOffset);
			} else if (tz.inDaylightTime(now) && tzDstOffset == 0) {
				tz.setRawOffset(tzRawOffset - _dstTime);
			} else if (!tz.inDaylightTime(now) && tzDstOffset == 0) {
				tz.setRawOffset(tzRawOffset);
			}
		}
		return tz;
	}

	/**
	 * Builds a GMT-style id: "A|-5" gives "GMT-5" and "3" gives "GMT+3". Null, empty or "A|"
	 * (whose split yields one element) give an empty string.
	 */
	public static String GetTimezoneIDFromSavedTZ(String SavedOffset) {
		String ID = "GMT";
		if (SavedOffset == null || SavedOffset.equals("")) {
			ID = "";
		} else {
			if (SavedOffset.contains("|")) {
				String[] tzVars = SavedOffset.split("\\|");
				if (tzVars.length < 2) {
					ID = "";
				} else {
					if (tzVars[1] == null || tzVars[1].equals("")) {
						// an empty offset leaves the plain "GMT" id
					} else {
						if (tzVars[1].startsWith("-") || tzVars[1].startsWith("+")) {
							ID = ID + tzVars[1];
						} else {
							ID = ID + "+" + tzVars[1];
						}
					}
				}
			} else {
				if (SavedOffset == null || SavedOffset.equals("")) {
					ID = "";
				} else {
					if (SavedOffset.startsWith("-") || SavedOffset.startsWith("+")) {
						ID = ID + SavedOffset;
					} else {
						ID = ID + "+" + SavedOffset;
					}
				}
			}
		}
		return ID;
	}

	/**
	 * Returns the part after the flag, or the whole string when there is no flag. A null input or
	 * a trailing bar such as "A|" throws inside the try and yields an empty string.
	 */
	public static String GetOffsetFromSavedTZ(String SavedOffset) {
		try {
			if (SavedOffset.contains("|")) {
				return SavedOffset.split("\\|")[1];
			} else {
				return SavedOffset;
			}
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetDstFromSavedTZ(String SavedDst) {
		try {
			if (SavedDst.contains("|")) {
				return SavedDst.split("\\|")[1];
			} else {
				return SavedDst;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Offset failures set the error flag, but DST failures fall back to 0, so a bad DST string
	 * alone never marks the result as an error.
	 */
	public static AWTimezone GetRawOffsetFromSavedTZ(String SavedOffset, String SavedDst) {
		AWTimezone awTZ = new AWTimezone();
		if (SavedOffset.contains("|")) {
			String[] tzVars = SavedOffset.split("\\|");
			if (tzVars.length < 2)
				awTZ.setError(true);
			else {
				try {
					awTZ.setRawOffset(Float.parseFloat(tzVars[1]));
				} catch (NumberFormatException e) {
					awTZ.setError(true);
				}
			}
		} else {
			try {
				awTZ.setRawOffset(Float.parseFloat(SavedOffset));
			} catch (NumberFormatException e) {
				awTZ.setError(true);
			}
		}
		if (SavedDst.contains("|")) {
			String[] dstVars = SavedDst.split("\\|");
			if (dstVars.length < 2)
				awTZ.setDstOffset(0F);
			else {
				try {
					// A flagged DST value counts only when the flag is Y, so "N|+1" yields 0.
					if (dstVars[0].equalsIgnoreCase("Y"))
						awTZ.setDstOffset(Float.parseFloat(dstVars[1]));
					else
						awTZ.setDstOffset(0F);
				} catch (NumberFormatException e) {
					awTZ.setDstOffset(0F);
				}
			}
		} else {
			try {
				awTZ.setDstOffset(Float.parseFloat(SavedDst));
			} catch (NumberFormatException e) {
				awTZ.setDstOffset(0F);
			}
		}
		return awTZ;
	}

	/**
	 * Adds a "+" when no sign is present, then the A or M flag: "5" with auto true becomes "A|+5".
	 */
	public static String GetSavedOffset(String offset, boolean auto) {
		String savedOffset = offset;
		if (!savedOffset.startsWith("+") && !savedOffset.startsWith("-"))
			savedOffset = "+" + savedOffset;
		if (auto)
			savedOffset = "A|" + savedOffset;
		else
			savedOffset = "M|" + savedOffset;
		return savedOffset;
	}
	public static String GetSavedDst(String dst, boolean used) {
		String savedDstOffset = dst;
		if (!savedDstOffset.startsWith("+") && !savedDstOffset.startsWith("-"))
			savedDstOffset = "+" + savedDstOffset;
		if (used)
			savedDstOffset = "Y|" + savedDstOffset;
		else
			savedDstOffset = "N|" + savedDstOffset;
		return savedDstOffset;
	}

	/**
	 * An unflagged value counts as automatic.
	 */
	public static boolean CheckIsAutoTZ(String SavedOffset) {
		if (SavedOffset.contains("|")) {
			String[] tzVars = SavedOffset.split("\\|");
			return tzVars[0].equalsIgnoreCase("A");
		} else {
			return true;
		}
	}

	/**
	 * An unflagged value counts as no DST.
	 */
	public static boolean CheckIsDst(String SavedDst) {
		if (SavedDst.contains("|")) {
			String[] tzVars = SavedDst.split("\\|");
			return tzVars[0].equalsIgnoreCase("Y");
		} else {
			return false;
		}
	}
}
