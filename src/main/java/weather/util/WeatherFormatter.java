/*
 * Turns raw weather values and model fields into display strings in the units the user picked, and
 * also builds tinted icon and text bitmaps. Unit settings are read through the static getters of
 * WeatherUtils, and every resource lookup rebuilds AppRef.instance's configuration under
 * Locale.getDefault(). The weather-value formatters localize digits first and then run a final
 * pass that can switch to Arabic or Latin digits. Unit labels come from lookupLocalizedString,
 * which pairs two parallel resource arrays. loadCachedBitmap sits in front of both tinting
 * builders: it reads a cached PNG when one exists, and otherwise calls the builder that writes the
 * cache, or the one that doesn't.
 */
package weather.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.media.SettingsHelper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import app.core.AppUtils;
import app.core.FontHelper;
import app.core.WeatherUtils;
import app.util.DateUtils;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.WidgetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Has only static members and is declared abstract, so callers use it without creating an
 * instance.
 */
public abstract class WeatherFormatter {
	/**
	 * Takes the current temperature of an hourly entry, not a pair. When getTempUnit() is 1 it
	 * uses tempF with weatherUnit[0]; otherwise it uses tempC with weatherUnit[1]. For example,
	 * tempC "21" with unit 0 gives "21" followed by weatherUnit[1].
	 */
	public static String formatTemperaturePairDaily(HourlyForecast hour) {
		String result = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1) {
			result = DateUtils.localizeDigits(hour.tempF) + getStringArrayResource(R.array.weatherUnit)[0];
		} else {
			result = DateUtils.localizeDigits(hour.tempC) + getStringArrayResource(R.array.weatherUnit)[1];
		}

		// The final digit-script pass. The SettingsHelper checks choose between toArabicDigits and
		// toLatinDigits, and nothing is converted when SettingsHelper.appLanguage() is null. Every
		// formatter here ends with this pass, after localizeDigits.
		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				result = DateUtils.toArabicDigits(result);
			} else {
				result = DateUtils.toLatinDigits(result);
			}
		}

		return result;
	}

	/**
	 * These four names all return the single temperature built by formatTemperaturePairDaily; none
	 * of them produces a high/low pair.
	 */
	public static String formatHourlyTemp(HourlyForecast hour) { return formatTemperaturePairDaily(hour); }
	public static String formatHourlyTemperature(HourlyForecast hour) { return formatTemperaturePairDaily(hour); }
	public static String formatHourTemp(HourlyForecast hour) { return formatTemperaturePairDaily(hour); }
	public static String formatHourlyHighLow(HourlyForecast hour) { return formatTemperaturePairDaily(hour); }

	/**
	 * Every "%" is removed first, so a value carries one trailing "%" whatever it held before. For
	 * example, "30%/40%" becomes "30/40" and then "30/40%", while "55" becomes "55%". A null
	 * argument throws, because nothing here catches it.
	 */
	public static String formatPercentRange(String pop) {
		String result = pop.replace("%", "");
		if (result.contains("/")) {
			// Only the first two slash-separated parts are kept; anything after a second "/" is
			// dropped.
			String[] rangeParts = result.split("\\/");
			result = DateUtils.localizeDigits(rangeParts[0]) + "/" + DateUtils.localizeDigits(rangeParts[1]) + "%";
		} else {
			result = DateUtils.localizeDigits(result) + "%";
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				result = DateUtils.toArabicDigits(result);
			} else {
				result = DateUtils.toLatinDigits(result);
			}
		}

		return result;
	}

	public static String formatHumidity(String pop) { return formatPercentRange(pop); }

	/**
	 * Maps compass letters, in either case, to the localized wind_n/e/s/w strings. For example,
	 * "NNE" gives wind_n, wind_n, wind_e joined with no separator. Other characters are skipped. A
	 * string that fails to resolve comes back as its own resource name.
	 */
	public static String formatWindDirection(String wind_dir) {
		char[] chars = wind_dir.toCharArray();
		StringBuilder result = new StringBuilder();
		try {
			// Each character is looked up on its own, so a direction is spelled out one letter at
			// a time in input order.
			for (char ch : chars) {
				if (ch == 'N' || ch == 'n') {
					result.append(getStringResourceByName("wind_n"));
				}
				if (ch == 'E' || ch == 'e') {
					result.append(getStringResourceByName("wind_e"));
				}
				if (ch == 'S' || ch == 's') {
					result.append(getStringResourceByName("wind_s"));
				}
				if (ch == 'W' || ch == 'w') {
					result.append(getStringResourceByName("wind_w"));
				}
			}
		} catch (Exception e) {

		}
		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				result = new StringBuilder(DateUtils.toArabicDigits(result.toString()));
			else
				result = new StringBuilder(DateUtils.toLatinDigits(result.toString()));
		}
		return result.toString();
	}

	/**
	 * Reads accumulatedPrecipitation and uses only the part after '|'; formatDewPoint reads the
	 * part before it. With no '|', or nothing after it, the result is an empty string.
	 */
	public static String formatPrecipitationDetail(WidgetConfig wi) {
		String drain = "";
		String cod = wi.accumulatedPrecipitation;
		String precipAmount = "";
		if (cod.contains("|")) {
			String[] spW = cod.split("\\|");
			if (spW.length > 1) {
				precipAmount = spW[1];
				drain = formatPrecipitationAmount(precipAmount);
			}
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}

		return drain;
	}

	public static String formatPrecip(WidgetConfig wi) { return formatPrecipitationDetail(wi); }

	/**
	 * An all-blank precipDay gives an empty string rather than a label with no amount. Otherwise
	 * the result is the localized precip label, ": ", and the text from formatPrecipitationAmount.
	 * A null precipDay throws at the trim call.
	 */
	public static String formatPrecipitationLine(DayForecast d) {
		String drain = "";
		String cod = d.precipDay;
		if (cod.trim().equals("")) {
			drain = "";
		} else {
			drain = SettingsHelper.stringBuilder(getStringResource(R.string.precip) + ": ").append(formatPrecipitationAmount(cod)).toString();
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}

		return drain;
	}

	public static String formatPrecipitation(DayForecast d) { return formatPrecipitationLine(d); }

	/**
	 * Converts the raw amount to the user's precipitation unit, prints it with two decimals, and
	 * appends the unit name found through the precipUnit / precipUnitNames array pair.
	 */
	public static String formatPrecipitationAmount(String precipAmount) {
		float amount = parsePrecipitationMm(precipAmount);
		String amountStr = "#.##";
		amountStr = amountStr.replace("#.##", "%.2f");
		amountStr = amountStr.replace("#", "%.0f");
		try {
			// String.format with no locale argument uses the default locale. For example, 12.7
			// prints as "12.70", or "12,70" in locales that use a decimal comma.
			amountStr = String.format(amountStr, amount);
		} catch (NumberFormatException e) {
			amountStr = "";
		}
		String amountUnitStr;
		WeatherUtils.getInstance();
		// Finds the index of the current setting in precipUnit and returns the entry at the same
		// index in precipUnitNames. An unknown setting gives an empty label.
		amountUnitStr = lookupLocalizedString(R.array.precipUnitNames, R.array.precipUnit,
				WeatherUtils.getPrecipUnit());
		String amountTxt = amountStr + " " + amountUnitStr;

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				amountTxt = DateUtils.toArabicDigits(amountTxt);
			} else {
				amountTxt = DateUtils.toLatinDigits(amountTxt);
			}
		}
		return amountTxt;
	}

	/**
	 * Works like formatPrecipitationLine but reads the hourly precip field; a blank value gives an
	 * empty string.
	 */
	public static String formatPrecipitationHourly(HourlyForecast h) {
		String drain = "";
		String cod = h.precip;
		if (cod.trim().equals("")) {
			drain = "";
		} else {
			drain = SettingsHelper.stringBuilder(getStringResource(R.string.precip) + ": ").append(formatPrecipitationAmount(cod)).toString();
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}
		return drain;
	}

	/**
	 * Returns the amount in the user's setting: millimetres when it is "mm" and inches when it is
	 * "in", whatever the method name suggests. Only the first space-separated token is parsed, and
	 * the unit is judged by whether the text contains "mm". A null or empty input returns 0, and
	 * so does any setting other than the two.
	 */
	public static float parsePrecipitationMm(String precipAmount) {
		float amount = 0.F;
		if (precipAmount == null || precipAmount.equals("")) {
			return amount;
		}

		WeatherUtils.getInstance();
		if (WeatherUtils.getPrecipUnit().equals("mm")) {
			if (precipAmount.contains("mm")) {
				// Input already in millimetres is returned as parsed.
				amount = DateUtils.parseFloat(precipAmount.split(" ")[0]);
			} else {
				try {
					// Input without "mm" is treated as inches. For example, "0.5 in" gives 0.5 ×
					// 25.4 = 12.7 mm.
					amount = DateUtils.parseFloat(precipAmount.split(" ")[0]) * 25.4F;
				} catch (Exception ex) {
					amount = 0.F;
				}
			}
		} else { // in
			WeatherUtils.getInstance();
			if (WeatherUtils.getPrecipUnit().equals("in")) {
				if (precipAmount.contains("mm")) {
					try {
						// Millimetre input is converted to inches. For example, "10 mm" gives
						// about 0.394 in.
						amount = DateUtils.parseFloat(precipAmount.split(" ")[0]) * 0.0393701F;
					} catch (Exception ex) {
						amount = 0.F;
					}
				} else {
					try {
						amount = DateUtils.parseFloat(precipAmount.split(" ")[0]);
					} catch (Exception ex) {
						amount = 0.F;
					}
				}
			}
		}
		return amount;
	}

	public static float parsePrecip(String precipAmount) { return parsePrecipitationMm(precipAmount); }

	/**
	 * Expects "<number> <unit>". The number is brought to hPa first and then converted to the
	 * pressure setting. The result is the converted value, a space, and the localized unit label.
	 * Any exception leaves the result empty before the digit pass.
	 */
	public static String formatPressure(String line) {
		if (line == null || line.trim().equals("")) {
			return "";
		}
		String result = "";
		try {
			String[] loc = line.split(" ");
			float p = DateUtils.parseFloat(loc[0]);
			if (loc.length > 1) {
				// Only an "in" unit is converted; any other unit token is taken as hPa already.
				// For example, "29.92 in" gives about 1013.1 hPa.
				if (loc[1].trim().equalsIgnoreCase("in")) { // inches of mercury to hPa
					p *= 33.86F;
				}
				WeatherUtils.getInstance();
				// Writes "inHg" back through setPressureUnit, so the stored setting stays changed
				// after this call and the chain below matches "inHg".
				if (WeatherUtils.getPressureUnit().equalsIgnoreCase("in")) { // replace the old "in" unit setting with "inHg"
					WeatherUtils.getInstance();
					WeatherUtils.setPressureUnit("inHg");
				}
				// convert pressure from hPa
				String value;
				WeatherUtils.getInstance();
				// Each branch scales the hPa value by a fixed factor and formats it with "#.##" or
				// "#". For example, 1013 hPa becomes "1.01" for atm, "101.3" for kPa and "1013"
				// for hPa. mmHg and torr use the same factor.
				if (WeatherUtils.getPressureUnit().equalsIgnoreCase("atm")) {
					value = DateUtils.formatFloat(0.0009869232F * p, "#.##");
				} else {
					WeatherUtils.getInstance();
					if (WeatherUtils.getPressureUnit().equalsIgnoreCase("bar")) {
						value = DateUtils.formatFloat(0.001F * p, "#.##");
					} else {
						WeatherUtils.getInstance();
						if (WeatherUtils.getPressureUnit().equalsIgnoreCase("hPa")) {
							value = String.valueOf(Math.round(p));
						} else {
							WeatherUtils.getInstance();
							if (WeatherUtils.getPressureUnit().equalsIgnoreCase("kgf_cm2")) {
								value = DateUtils.formatFloat(0.0010197163F * p, "#.##");
							} else {
								WeatherUtils.getInstance();
								if (WeatherUtils.getPressureUnit().equalsIgnoreCase("kgf_m2")) {
									value = DateUtils.formatFloat(10.197162F * p, "#");
								} else {
									WeatherUtils.getInstance();
									if (WeatherUtils.getPressureUnit().equalsIgnoreCase("kPa")) {
										value = DateUtils.formatFloat(0.1F * p, "#.##");
									} else {
										WeatherUtils.getInstance();
										if (WeatherUtils.getPressureUnit().equalsIgnoreCase("mbar")) {
											value = DateUtils.formatFloat(1.0F * p, "#");
										} else {
											WeatherUtils.getInstance();
											if (WeatherUtils.getPressureUnit().equalsIgnoreCase("mmHg")) {
												value = DateUtils.formatFloat(0.7500617F * p, "#.##");
											} else {
												WeatherUtils.getInstance();
												if (WeatherUtils.getPressureUnit().equalsIgnoreCase("inHg")) {
													// Divides back by the same 33.86 and keeps one
													// decimal in the default locale. For example, 1013
													// hPa gives "29.9".
													value = String.format(Locale.getDefault(), "%.1f", p / 33.86F);
												} else {
													WeatherUtils.getInstance();
													if (WeatherUtils.getPressureUnit().equalsIgnoreCase("Pa")) {
														value = DateUtils.formatFloat(100.0F * p, "#");
													} else {
														WeatherUtils.getInstance();
														if (WeatherUtils.getPressureUnit().equalsIgnoreCase("psf")) {
															value = DateUtils.formatFloat(2.0885456F * p, "#");
														} else {
															WeatherUtils.getInstance();
															if (WeatherUtils.getPressureUnit().equalsIgnoreCase("psi")) {
																value = DateUtils.formatFloat(0.014503789F * p, "#.##");
															} else {
																WeatherUtils.getInstance();
																if (WeatherUtils.getPressureUnit().equalsIgnoreCase("torr")) {
																	value = DateUtils.formatFloat(0.7500617F * p, "#.##");
																} else {
																	value = "";
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// add Pressure Unit
				WeatherUtils.getInstance();
				// If no branch matched, value is empty, so the result is a space followed by
				// whatever label lookupLocalizedString finds for the setting.
				result = value + " "
						+ lookupLocalizedString(R.array.pressureUnit, R.array.pressureUnitValues,
						WeatherUtils.getPressureUnit());
			} else {
				// A value with no unit token is returned as its first token, with no conversion or
				// unit label.
				result = loc[0];
			}
		} catch (Exception e) {
		}
		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				result = DateUtils.toArabicDigits(result);
			else
				result = DateUtils.toLatinDigits(result);
		}
		return result;
	}

	/**
	 * Each call builds a fresh configuration context set to Locale.getDefault(), so the array
	 * follows the JVM default locale. An unknown id throws to the caller.
	 */
	public static String[] getStringArrayResource(int resId) {
		String[] result = null;
		Locale locale = Locale.getDefault();
		Configuration configuration = new Configuration(AppRef.instance.getResources().getConfiguration());
		configuration.setLocale(locale);
		Context localizedContext = AppRef.instance.createConfigurationContext(configuration);
		Resources resources = localizedContext.getResources();
		result = resources.getStringArray(resId);
		return result;
	}

	public static String[] getStringArray(int resId) { return getStringArrayResource(resId); }

	/**
	 * Resolves a string resource from its name in the app package. When the name has no resource,
	 * getIdentifier returns 0, getString throws, and the catch returns the name itself. So callers
	 * always get text back, even for unknown keys.
	 */
	public static String getStringResourceByName(String aString) {
		String connectivityTitle = aString;
		try {
			String packageName = AppRef.instance.getPackageName();
			int resId = AppRef.instance.getResources().getIdentifier(packageName + ":string/" + aString, "string", AppRef.instance.getPackageName());
			Locale locale = Locale.getDefault();
			Configuration configuration = new Configuration(AppRef.instance.getResources().getConfiguration());
			configuration.setLocale(locale);
			Context localizedContext = AppRef.instance.createConfigurationContext(configuration);
			Resources resources = localizedContext.getResources();
			connectivityTitle = resources.getString(resId);
		} catch (Exception ex) {

		}
		return connectivityTitle;
	}

	/**
	 * All eight names perform the same lookup by resource name, with the same fall-back to the
	 * name itself.
	 */
	public static String formatCondition(String aString) { return getStringResourceByName(aString); }
	public static String translate(String aString) { return getStringResourceByName(aString); }
	public static String capitalize(String aString) { return getStringResourceByName(aString); }
	public static String localize(String aString) { return getStringResourceByName(aString); }
	public static String formatText(String aString) { return getStringResourceByName(aString); }
	public static String formatDescription(String aString) { return getStringResourceByName(aString); }
	public static String getConditionLabel(String aString) { return getStringResourceByName(aString); }
	public static String getConditionText(String aString) { return getStringResourceByName(aString); }

	/**
	 * Unlike the by-name lookup, nothing is caught here, so an unknown id throws
	 * Resources.NotFoundException to the caller.
	 */
	public static String getStringResource(int resId) {
		String connectivityTitle = "";
		Locale locale = Locale.getDefault();
		Configuration configuration = new Configuration(AppRef.instance.getResources().getConfiguration());
		configuration.setLocale(locale);
		Context localizedContext = AppRef.instance.createConfigurationContext(configuration);
		Resources resources = localizedContext.getResources();
		connectivityTitle = resources.getString(resId);
		return connectivityTitle;
	}

	public static String getString(int resId) { return getStringResource(resId); }
	public static String getLabel(int resId) { return getStringResource(resId); }
	public static String resolveString(int resId) { return getStringResource(resId); }
	public static String getResourceString(int resId) { return getStringResource(resId); }
	public static String getStringRes(int resId) { return getStringResource(resId); }

	/**
	 * Only localizes digits and applies the digit-script pass; no unit or label is added.
	 */
	public static String formatPlainText(String pw) {
		String strs = DateUtils.localizeDigits(pw);
		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				strs = DateUtils.toArabicDigits(strs);
			else
				strs = DateUtils.toLatinDigits(strs);

		}

		return strs;
	}

	public static String formatUvIndex(String pw) { return formatPlainText(pw); }
	public static String formatUvi(String pw) { return formatPlainText(pw); }

	/**
	 * Expects "<number> <unit>" with unit "m" or "km". Meters are reduced to whole kilometres, and
	 * miles are chosen whenever the setting is anything other than "km". Any other unit gives an
	 * empty string. A missing unit token throws inside the try, so the result is empty.
	 */
	public static String formatVisibility(String val) {
		String visi = "";
		try {
			if (!val.equals("")) {
				String[] spW = val.split(" ");
				if (spW[1].equals("m")) { // km, m
					WeatherUtils.getInstance();
					if (!WeatherUtils.getVisibilityUnit().equals("km")) {
						// Meters are rounded to whole kilometres before the miles factor is
						// applied. For example, "16093 m" gives 16 km, then 9.94, which rounds to
						// 10, labelled with visiUnitNames[0].
						int vv = Math.round(Math.round(DateUtils.parseFloat(spW[0]) / 1000) * 0.621371F);
						visi = DateUtils.formatInt(vv) + " "
								+ getStringArrayResource(R.array.visiUnitNames)[0];
					} else {
						int vv = Math.round((DateUtils.parseFloat(spW[0]) / 1000));
						visi = DateUtils.localizeDigits(String.valueOf(vv)) + " "
								+ getStringArrayResource(R.array.visiUnitNames)[1];
					}
				} else if (spW[1].equals("km")) { // km, m
					WeatherUtils.getInstance();
					if (!WeatherUtils.getVisibilityUnit().equals("km")) {
						// The km value is rounded before conversion. For example, "16 km" gives 16
						// × 0.621371 = 9.94, which rounds to 10 miles.
						int vv = Math.round(Math.round(DateUtils.parseFloat(spW[0])) * 0.621371F);
						visi = DateUtils.formatInt(vv) + " "
								+ (getStringArrayResource(R.array.visiUnitNames))[0];
					} else {
						// Kilometre input shown in kilometres keeps its original digits; only the
						// digit script changes.
						visi = DateUtils.localizeDigits(spW[0]) + " "
								+ (getStringArrayResource(R.array.visiUnitNames))[1];
					}
				}
			}
		} catch (Exception e) {
			visi = "";
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				visi = DateUtils.toArabicDigits(visi);
			else
				visi = DateUtils.toLatinDigits(visi);
		}
		return visi;
	}

	/**
	 * Expects "<integer speed> <unit> [...] [direction]". Only "mps" and "mph" sources are
	 * converted, and the speed is rounded to an integer for the wind-unit setting. The direction,
	 * when present, is appended in words. A parse failure is swallowed and leaves an empty string.
	 */
	public static String formatWind(String wi) {
		if (wi == null || wi.trim().equals("")) return "";
		String wind_strs = "";

		try {
			String pattern = " ";
			// Split input String
			String[] winds = wi.split(pattern);
			// Integer.parseInt rejects decimals such as "3.5", which sends control to the catch
			// with an empty result.
			int spd = Integer.parseInt(winds[0]); // speed
			String unit = winds[1];

			if (unit.equals("mps")) {
				WeatherUtils.getInstance();
				switch (WeatherUtils.getWindUnit()) {
					case "mph":
						// For example, 5 mps gives 5 × 2.23694 = 11.18, which rounds to 11 mph.
						spd = Math.round(spd * 2.23694F); // convert mps to mph
						break;
					case "kph":
						spd = Math.round(Integer.parseInt(winds[0]) * 3.6F);
						break;
					case "knt":
						spd = Math.round(spd * 1.94384F);
						break;
					case "bft":
						// Beaufort is reached through miles per hour: the speed is converted to
						// mph first and then passed to convertBeaufort, which the mph branch below
						// calls directly.
						spd = DateUtils.convertBeaufort(Math.round(spd * 2.23694F));
						break;
				}
			} else if (unit.equals("mph")) {
				WeatherUtils.getInstance();
				switch (WeatherUtils.getWindUnit()) {
					case "kph":
						spd = Math.round(Integer.parseInt(winds[0]) * 1.609344F);
						break;
					case "mps":
						spd = Math.round(spd * 0.447040F);
						break; // convert mph to mps
					case "knt":
						spd = Math.round(spd * 0.868976F);
						break; // convert mph to knots
					case "bft":
						spd = DateUtils.convertBeaufort(spd);
						break;
				}
			}
			// When the source unit isn't mps or mph, or the setting matches no case, the speed
			// stays as parsed but still gets the label of the current setting.
			wind_strs = DateUtils.localizeDigits(String.valueOf(spd));
			WeatherUtils.getInstance();
			wind_strs = wind_strs
					+ " "
					+ lookupLocalizedString(R.array.windUnit, R.array.windUnitValues,
					WeatherUtils.getWindUnit());

			// A direction is read only when there are at least three tokens, and it is always the
			// last one.
			if (winds.length > 2) {
				wind_strs = wind_strs + " " + formatWindDirection(winds[winds.length - 1]);
			}
		} catch (Exception e) {

		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				wind_strs = DateUtils.toArabicDigits(wind_strs);
			else
				wind_strs = DateUtils.toLatinDigits(wind_strs);
		}

		return wind_strs;
	}

	/**
	 * Creates a new, filtered bitmap rotated about its origin; createBitmap grows it to fit the
	 * rotated bounds. The source is not recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int angle) {
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// rotating bitmap
		return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
	}

	/**
	 * Decodes a drawable at full size, multiplies each color channel by the matching channel of
	 * replaceColor, and saves the result as a PNG cache file named strCacheFileName. A failed save
	 * is logged and the bitmap is still returned. Any earlier failure returns null.
	 */
	public static Bitmap createGrayscaleBitmap(int drawableRes, int replaceColor, String strCacheFileName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap source = BitmapFactory.decodeResource(AppRef.instance.getResources(), drawableRes, options);

			// Channel factors run from 0 to 1. For example, replaceColor (255, 128, 0) gives 1,
			// about 0.502, and 0, so a white pixel turns to about (255, 128, 0) and alpha is
			// unchanged.
			float rf = (float) Color.red(replaceColor) / (float) 255.0;
			float gf = (float) Color.green(replaceColor) / (float) 255.0;
			float bf = (float) Color.blue(replaceColor) / (float) 255.0;

			float[] f = new float[]{
					rf, 0, 0, 0, 0,
					0, gf, 0, 0, 0,
					0, 0, bf, 0, 0,
					0, 0, 0, 1, 0
			};

			// A matrix that scales each color channel by the replacement color
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0); // 0 for grayscale, 1 for color
			// set replaces the whole matrix with f, so the filter is a pure per-channel multiply
			// with alpha passed through.
			matrix.set(f);

			ColorMatrixColorFilter colorFilter_Text = new ColorMatrixColorFilter(matrix);

			Canvas canvas;
			Paint paint = new Paint();
			Bitmap bm = source.copy(Bitmap.Config.ARGB_8888, true);
			// The source is recycled as soon as its mutable ARGB_8888 copy exists; it must not be
			// used after this point.
			source.recycle();
			canvas = new Canvas(bm);

			canvas.setDensity(0);
			paint.setColorFilter(colorFilter_Text);
			// The copy is drawn back onto its own canvas through the filter, which tints the
			// pixels of bm itself.
			canvas.drawBitmap(bm, 0, 0, paint);

			try {
				File dest;
				// Up to Android Q the file goes in AppUtils.CACHE_DIRECTORY, which is created if
				// missing. Later versions write to the app's private files directory.
				// loadCachedBitmap reads from the same two locations.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
					dest = new File(AppUtils.CACHE_DIRECTORY);
				} else {
					dest = AppRef.instance.getFilesDir();
				}
				if (dest.exists() || dest.mkdirs()) {
					FileOutputStream out;
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
						out = new FileOutputStream(AppUtils.CACHE_DIRECTORY + strCacheFileName);
					} else {
						out = AppRef.instance.openFileOutput(strCacheFileName, Context.MODE_PRIVATE);
					}

					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					System.gc();
				}
			} catch (Exception e) {
				Log.e("devex_bitmap", "", e);
			}

			return bm;
		} catch (Exception ex) {
			Log.e("devex_bitmap", "", ex);
			return null;
		}
	}

	/**
	 * Draws text into a fresh ARGB_8888 bitmap sized to its measured bounds plus padding that
	 * scales with density, with a shadow of radius sw offset by dx, dy. The size is textSize times
	 * AppUtils.getScaledDensity(). Any failure is logged and null is returned.
	 */
	public static Bitmap renderTextBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) {
		try {
			int scaledTextSize = (int) (textSize * AppUtils.getScaledDensity());
			Paint textPaint = new Paint();
			Typeface tf = null;
			try {
				tf = FontHelper.getTypeface(textFontName, b);
			} catch (Exception ex) {

			}
			// A font that fails to load or comes back null is replaced by a fixed non-bold
			// fallback font, so the Paint always has a typeface.
			if (tf == null) {
				tf = FontHelper.getTypeface("Helvetica.ttf", false);
			}
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(tf);
			textPaint.setColor(textColor);

			textPaint.setTextSize(scaledTextSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setFakeBoldText(false);
			textPaint.setShadowLayer(sw, dx, dy, shadowColor);
			Rect bounds = new Rect();

			// Both paddings scale with density. For example, at 2.0 the horizontal padding is 36
			// px and the vertical padding is 48 px.
			int padingX = (int) (AppUtils.getScaledDensity() * 18);

			int padding = (int) (AppUtils.getScaledDensity() * 24);

			textPaint.getTextBounds(text, 0, text.length(), bounds);
			// The baseline sits half the vertical padding down, plus the text height and its
			// descent below the baseline. This keeps the glyphs and their shadow inside the
			// bitmap.
			float y = padding / 2.0F + (bounds.bottom + bounds.height());
			// Fonts whose name contains this string drop the top padding from the baseline, and
			// four-character text gets a wider horizontal padding of 50 dp-scaled pixels.
			if (textFontName.toLowerCase(Locale.ENGLISH).contains("kaushanscript")) {
				y = bounds.bottom + bounds.height();
				if (text.length() == 4) {
					padingX = (int) (AppUtils.getScaledDensity() * 50);
				}
			}

			// The width adds a fixed 20 px to the bounds and padding; the height adds the full
			// vertical padding.
			Bitmap bm = Bitmap.createBitmap(bounds.width() + padingX + 20, bounds.height() + padding, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			c.drawText(text, bounds.left, y, textPaint);
			c.setDensity(0);
			return bm;
		} catch (Exception ex) {
			Log.e("devex_bitmap", "", ex);
			return null;
		}
	}

	public static Bitmap createTextBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) { return renderTextBitmap(text, textFontName, textColor, shadowColor, sw, dx, dy, textSize, b); }
	public static Bitmap renderText(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) { return renderTextBitmap(text, textFontName, textColor, shadowColor, sw, dx, dy, textSize, b); }
	public static Bitmap textToBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) { return renderTextBitmap(text, textFontName, textColor, shadowColor, sw, dx, dy, textSize, b); }
	public static Bitmap renderBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) { return renderTextBitmap(text, textFontName, textColor, shadowColor, sw, dx, dy, textSize, b); }
	public static Bitmap buildTextBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) { return renderTextBitmap(text, textFontName, textColor, shadowColor, sw, dx, dy, textSize, b); }

	/**
	 * Scales to newWidth while keeping the aspect ratio; the height is truncated to an int. For
	 * example, a 200×100 source with newWidth 50 has ratio 0.5, so the result is 50×25 with a
	 * scale of 0.25 on both axes.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth) {
		// keep the aspect ratio of the source for the new height
		float ratio = (float) bitmapToScale.getHeight() / bitmapToScale.getWidth();
		float targetWidth = newWidth;
		int newHeight = (int) (ratio * targetWidth);
		float scaleWidth = targetWidth / bitmapToScale.getWidth();
		float targetHeight = newHeight;
		float scaleHeight = targetHeight / bitmapToScale.getHeight();
		float centerX = targetWidth / 2.0F;
		float centerY = targetHeight / 2.0F;

		Matrix matrix = new Matrix();
		// Scaling about the target centre lets the source, drawn centred on that point, shrink or
		// grow around the middle and fill the new canvas.
		matrix.setScale(scaleWidth, scaleHeight, centerX, centerY);

		// draw the source centred and let the matrix scale it
		Bitmap bitmapResult = Bitmap.createBitmap(newWidth,
				newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		canvasResult.setMatrix(matrix);
		// The source is offset so that its own centre lands on the target centre before the matrix
		// applies. FILTER_BITMAP_FLAG smooths the resampling.
		canvasResult.drawBitmap(bitmapToScale, centerX - bitmapToScale.getWidth() / 2.0F,
				centerY - bitmapToScale.getHeight() / 2.0F, new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmapResult;
	}

	/**
	 * Throws NullPointerException with the message "null reference" for null and does nothing
	 * otherwise.
	 */
	public static void checkNotNull(Object object) {
		if (object == null) {
			throw new NullPointerException("null reference");
		}
	}

	public static void normalize(Object object) { checkNotNull(object); }

	/**
	 * Applies the same channel tint as createGrayscaleBitmap but writes no cache file.
	 * loadCachedBitmap uses it when the cache can't be used or yields nothing. The decoded source
	 * is recycled, and failure returns null.
	 */
	public static Bitmap createGrayscaleResourceBitmap(int drawableRes, int replaceColor) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap source = BitmapFactory.decodeResource(AppRef.instance.getResources(), drawableRes, options);

			float rf = (float) Color.red(replaceColor) / (float) 255.0;
			float gf = (float) Color.green(replaceColor) / (float) 255.0;
			float bf = (float) Color.blue(replaceColor) / (float) 255.0;

			float[] f = new float[]{
					rf, 0, 0, 0, 0,
					0, gf, 0, 0, 0,
					0, 0, bf, 0, 0,
					0, 0, 0, 1, 0
			};

			// A matrix that scales each color channel by the replacement color
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0); // 0 for grayscale, 1 for color
			matrix.set(f);

			ColorMatrixColorFilter colorFilter_Text = new ColorMatrixColorFilter(matrix);

			Canvas canvas;
			Paint paint = new Paint();
			Bitmap bm = source.copy(Bitmap.Config.ARGB_8888, true);
			source.recycle();
			canvas = new Canvas(bm);

			canvas.setDensity(0);
			paint.setColorFilter(colorFilter_Text);
			canvas.drawBitmap(bm, 0, 0, paint);
			return bm;
		} catch (Exception ex) {
			Log.e("devex_bitmap", "", ex);
			return null;
		}
	}

	/**
	 * Multiplies by the display density and rounds. For example, 10 dp at density 2.75 gives 27.5,
	 * which rounds to 28 px.
	 */
	public static int dpToPx(int dp) {
		float px = dp * AppRef.instance.getResources().getDisplayMetrics().density;
		return Math.round(px);
	}

	public static int toPixels(int dp) { return dpToPx(dp); }

	/**
	 * strin holds the keys and strout the labels shown to the user, as parallel arrays. The index
	 * of value in strin picks the entry from strout. Any exception, including a null value, gives
	 * an empty string.
	 */
	public static String lookupLocalizedString(int strout, int strin, String value) {

		String out = "";
		try {
			String[] valuesAr = WeatherFormatter.getStringArrayResource(strout);
			String[] labelsAr = WeatherFormatter.getStringArrayResource(strin);
			int outArrSize = labelsAr.length;

			int counter = 0;
			while (counter < outArrSize) {
				// The match ignores case and surrounding spaces in value, and the first matching
				// key wins when keys repeat.
				if (labelsAr[counter].equalsIgnoreCase(value.trim()))
					break;
				counter++;
			}
			// With no match, counter equals the length of the key array. If that index is past the
			// end of the label array, the exception is caught and an empty string is returned.
			out = valuesAr[counter];
		} catch (Exception e) {
			out = "";
		}
		return out;
	}

	public static String findEntryLabel(int strout, int strin, String value) { return lookupLocalizedString(strout, strin, value); }
	public static String getUnitName(int strout, int strin, String value) { return lookupLocalizedString(strout, strin, value); }
	public static String getUnitLabel(int strout, int strin, String value) { return lookupLocalizedString(strout, strin, value); }

	/**
	 * Turns "Title: a - b - c" into the title line followed by one bulleted paragraph per
	 * dash-separated item. Input without a ':' part holding at least two dash-separated pieces is
	 * returned as plain text.
	 */
	public static SpannableStringBuilder buildBulletedText(String dText) {
		try {
			SpannableStringBuilder ssb;
			String[] aSeg = dText.split(":");
			if (aSeg.length > 1) {
				// Only the text between the first and second ':' is split into items; anything
				// after a second ':' is dropped.
				String[] aElem = aSeg[1].split("-");
				if (aElem.length > 1) {
					int px = WeatherFormatter.dpToPx(10);
					ssb = new SpannableStringBuilder();
					ssb.append(aSeg[0]).append(": ").append("\r\n\r\n");
					for (String element : aElem) {
						// Items one character long or shorter after trimming are skipped, so stray
						// dashes and spaces produce no empty bullets.
						if (element.trim().length() > 1) {
							element = element.trim() + "\r\n\r\n";
							SpannableString spAF = new SpannableString(element);
							// Each item carries its own BulletSpan with a 10 dp gap and is
							// followed by two CRLF pairs to keep the bullets apart.
							spAF.setSpan(new BulletSpan(px), 0, element.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.append(spAF);
						}
					}
					return ssb;
				}
			}
		} catch (Exception ex) {

		}
		// Also reached when an exception is swallowed above, so callers still get the original
		// text.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(dText);
		return ssb;
	}

	/**
	 * Formats the current temperature (tempF or tempC) with the unit symbol for the temperature
	 * setting. For example, tempF "70" with unit 1 gives "70" followed by weatherUnit[0].
	 */
	public static String formatTemperatureMax(WidgetConfig wi) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(wi.tempF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(wi.tempC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatTemperature(WidgetConfig wi) { return formatTemperatureMax(wi); }
	public static String formatTemp(WidgetConfig wi) { return formatTemperatureMax(wi); }
	public static String getTemperatureText(WidgetConfig wi) { return formatTemperatureMax(wi); }

	/**
	 * Reads the feels-like fields, feelsLikeF and feelsLikeC, not a minimum temperature.
	 */
	public static String formatTemperatureMin(WidgetConfig wi) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(wi.feelsLikeF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(wi.feelsLikeC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatFeelsLike(WidgetConfig wi) { return formatTemperatureMin(wi); }

	/**
	 * Only the digits follow lc through localizeDigitsFor; the unit symbol still comes from
	 * resources under the default locale, and the final digit pass still applies.
	 */
	public static String formatTemperatureLocalized(WidgetConfig w, Locale lc) {
		String temp = "";

		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigitsFor(w.tempF, lc) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigitsFor(w.tempC, lc) + getStringArrayResource(R.array.weatherUnit)[1];

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatTemperature(WidgetConfig w, Locale lc) { return formatTemperatureLocalized(w, lc); }

	/**
	 * Puts the low first, then the high, with one unit symbol at the end. For example, low 12 and
	 * high 20 in Celsius give "12/20" followed by weatherUnit[1].
	 */
	public static String formatDayHighLow(DayForecast d) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(d.lowF) + "/" + DateUtils.localizeDigits(d.highF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(d.lowC) + "/" + DateUtils.localizeDigits(d.highC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatHighLow(DayForecast d) { return formatDayHighLow(d); }
	public static String formatLowHigh(DayForecast d) { return formatDayHighLow(d); }
	public static String formatDailyTemperature(DayForecast d) { return formatDayHighLow(d); }
	public static String formatTemperature(DayForecast d) { return formatDayHighLow(d); }

	/**
	 * The dew point: the part before '|' when the value has one.
	 */
	public static String formatDewPoint(WidgetConfig wi) {
		// Null or empty values skip formatting and go straight to the digit pass.
		String cod = wi.accumulatedPrecipitation;
		if (cod != null && !cod.equals("")) {
			if (cod.contains("|")) {
				String[] spW = cod.split("\\|");
				if (spW.length > 1) {
					cod = spW[0];
				}
			}
			WeatherUtils.getInstance();
			// The chosen part must parse as an integer; anything else throws NumberFormatException
			// to the caller. Unit 1 rounds and formats the value; the other setting passes it
			// through DateUtils.toCelsius.
			if (WeatherUtils.getTempUnit() == 1)
				cod = DateUtils.formatInt(DateUtils.roundInt(Integer.parseInt(cod)))
						+ (getStringArrayResource(R.array.weatherUnit))[0];
			else
				cod = DateUtils.localizeDigits(String.valueOf(DateUtils.toCelsius(Integer.parseInt(cod)))) + (getStringArrayResource(R.array.weatherUnit))[1];
		}

		if (SettingsHelper.appLanguage() != null && SettingsHelper.isAppLanguage("ar")) {
			if (SettingsHelper.isDigitsLanguage("ar")) {
				cod = DateUtils.toArabicDigits(cod);
			} else {
				cod = DateUtils.toLatinDigits(cod);
			}
		}

		return cod;
	}

	/**
	 * Returns a tinted icon, reading a cached PNG when one exists and otherwise building one (and
	 * caching it) through createGrayscaleBitmap. Exceptions are logged, and whatever bitmap was
	 * obtained so far, possibly null, is returned.
	 */
	public static Bitmap loadCachedBitmap(int drawableRes, int replaceColor, String strCacheFileName) {
		Bitmap bm = null;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			// Up to Android Q, writing to AppUtils.CACHE_DIRECTORY needs this permission. Without
			// it the icon is built in memory and no file is read or written.
			if (ContextCompat.checkSelfPermission(AppRef.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return createGrayscaleResourceBitmap(drawableRes, replaceColor);
			}
		}

		try {
			File root;

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
				root = new File(AppUtils.CACHE_DIRECTORY + strCacheFileName);
			} else {
				root = new File(AppRef.instance.getFilesDir(), strCacheFileName);
			}
			// The cache is keyed by file name alone, so a cached file is reused whatever
			// drawableRes and replaceColor are passed. Each combination needs its own
			// strCacheFileName.
			if (root.exists()) { // cached file exists
				bm = BitmapFactory.decodeFile(root.getAbsolutePath());

			} else {
				bm = createGrayscaleBitmap(drawableRes, replaceColor, strCacheFileName);
			}
			// Covers a cached file that fails to decode and a build that returned null, by
			// building the icon again without the cache.
			if (bm == null) {
				bm = createGrayscaleResourceBitmap(drawableRes, replaceColor);
			}
			System.gc();
		} catch (Exception e) {
			Log.e("devex_bitmap", "", e);
		}
		return bm;
	}

	/**
	 * All eight names go through the same cache lookup and tint build as loadCachedBitmap.
	 */
	public static Bitmap getTintedBitmap(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap createColoredIcon(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap getTintedIcon(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap loadBitmap(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap createBatteryIcon(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap createBatteryBitmap(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap buildIconBitmap(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
	public static Bitmap getBatteryIcon(int drawableRes, int replaceColor, String strCacheFileName) { return loadCachedBitmap(drawableRes, replaceColor, strCacheFileName); }
}
