package weather.util;

import android.Manifest;
import android.app.AppOpsManager;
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
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.e_2;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.i_2;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.v_2;
import com.google.android.gms.internal.base.zau;

import cache.CacheEntry;
import app.core.AppUtils;
import app.core.FontHelper;
import app.core.WeatherUtils;
import coroutine.Constants;
import coroutine.CoroutineState;
import coroutine.SegmentNode;
import coroutine.SegmentPointers;
import coroutine.StandaloneScope;
import debug.Debugging;
import debug.Sentinel;
import functional.Function1;
import functional.Function2;
import helpers.ContextHelpers;
import app.util.DateUtils;
import identity.Identifiable;
import intrinsics.Intrinsics;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.WidgetConfig;
import parcel.ParcelException;
import util.ranges.IntRange;
import tasks.ResultHolder;
import app.util.WeatherIcons;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class WeatherFormatter {
	public static Boolean watchFeatureFlag;
	public static Boolean chinaFeatureFlag;
	public static Boolean cachedFlagA;
	public static Boolean cachedFlagB;
	public static CacheEntry cachedTokenSource;
	/**
	 * Index n holds 10^n, for n from 0 to 6.
	 */
	public static final int[] POWERS_OF_TEN = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000};
	public static final v_2 resumeToken = new v_2("RESUME_TOKEN");
	public static final Feature sleepSegmentRequestFeature;
	public static final Feature currentLocationFeature;
	public static final Feature lastLocationWithRequestFeature;
	public static final Feature setMockModeFeature;
	public static final Feature setMockLocationFeature;
	public static final Feature locationUpdatesFeature;
	public static final Feature locationAccuracyFeature;
	public static final Feature geofencesFeature;
	public static final Feature[] allLocationFeatures;
	public static final v_2 closedToken;
	public static final CacheEntry emptyNode;

	static {
		Feature ulrPrivateFeature = new Feature("name_ulr_private", 1L);
		sleepSegmentRequestFeature = new Feature("name_sleep_segment_request", 1L);
		Feature lastActivityFeature = new Feature("get_last_activity_feature_id", 1L);
		Feature supportContextFeature = new Feature("support_context_feature_id", 1L);
		currentLocationFeature = new Feature("get_current_location", 2L);
		lastLocationWithRequestFeature = new Feature("get_last_location_with_request", 1L);
		setMockModeFeature = new Feature("set_mock_mode_with_callback", 1L);
		setMockLocationFeature = new Feature("set_mock_location_with_callback", 1L);
		Feature injectLocationFeature = new Feature("inject_location_with_callback", 1L);
		locationUpdatesFeature = new Feature("location_updates_with_callback", 1L);
		Feature safeParcelableFeature = new Feature("use_safe_parcelable_in_intents", 1L);
		Feature debugUpdatesFeature = new Feature("flp_debug_updates", 1L);
		locationAccuracyFeature = new Feature("google_location_accuracy_enabled", 1L);
		geofencesFeature = new Feature("geofences_with_callback", 1L);
		allLocationFeatures = new Feature[]{ulrPrivateFeature, sleepSegmentRequestFeature, lastActivityFeature, supportContextFeature, currentLocationFeature, lastLocationWithRequestFeature, setMockModeFeature, setMockLocationFeature, injectLocationFeature, locationUpdatesFeature, safeParcelableFeature, debugUpdatesFeature, locationAccuracyFeature, geofencesFeature, new Feature("location_enabled", 1L)};
		closedToken = new v_2("CLOSED");
		emptyNode = new CacheEntry(null, null, null);
	}

	public static final String identityHashHex(Object obj) {
		return Integer.toHexString(System.identityHashCode(obj));
	}

	/**
	 * A temp unit of 1 selects the F fields and weatherUnit[0]; any other value selects the C
	 * fields and weatherUnit[1]. The same rule holds in the other temperature formatters.
	 */
	public static String formatTemperaturePairDaily(HourlyForecast hour) {
		String result = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1) {
			result = DateUtils.localizeDigits(hour.tempF) + getStringArrayResource(R.array.weatherUnit)[0];
		} else {
			result = DateUtils.localizeDigits(hour.tempC) + getStringArrayResource(R.array.weatherUnit)[1];
		}

		// The final digit-script pass. The e_2 checks choose between toArabicDigits and
		// toLatinDigits, and nothing is converted when e_2.d() is null. Every formatter here ends
		// with this pass, after localizeDigits.
		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				result = DateUtils.toArabicDigits(result);
			} else {
				result = DateUtils.toLatinDigits(result);
			}
		}

		return result;
	}

	/**
	 * Every '%' is stripped and a single one is appended at the end. "30/40%" stays "30/40%" with
	 * each number localized; parts after a second '/' are dropped.
	 */
	public static String formatPercentRange(String pop) {
		String result = pop.replace("%", "");
		if (result.contains("/")) {
			String[] rangeParts = result.split("\\/");
			result = DateUtils.localizeDigits(rangeParts[0]) + "/" + DateUtils.localizeDigits(rangeParts[1]) + "%";
		} else {
			result = DateUtils.localizeDigits(result) + "%";
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				result = DateUtils.toArabicDigits(result);
			} else {
				result = DateUtils.toLatinDigits(result);
			}
		}

		return result;
	}

	/**
	 * Each letter is mapped on its own, so "NNE" becomes wind_n, wind_n, wind_e in that order. All
	 * other characters are dropped.
	 */
	public static String formatWindDirection(String wind_dir) {
		char[] chars = wind_dir.toCharArray();
		StringBuilder result = new StringBuilder();
		try {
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
		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				result = new StringBuilder(DateUtils.toArabicDigits(result.toString()));
			else
				result = new StringBuilder(DateUtils.toLatinDigits(result.toString()));
		}
		return result.toString();
	}

	/**
	 * precipitation has the form "chance|amount". Only the amount after '|' is formatted; without
	 * a '|' the result is "".
	 */
	public static String formatPrecipitationDetail(WidgetConfig wi) {
		String drain = "";
		String cod = wi.precipitation;
		String precipAmount = "";
		if (cod.contains("|")) {
			String[] spW = cod.split("\\|");
			if (spW.length > 1) {
				precipAmount = spW[1];
				drain = formatPrecipitationAmount(precipAmount);
			}
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}

		return drain;
	}

	public static String formatPrecipitationLine(DayForecast d) {
		String drain = "";
		String cod = d.precipitation;
		if (cod.trim().equals("")) {
			drain = "";
		} else {
			drain = e_2.k(getStringResource(R.string.precip) + ": ").append(formatPrecipitationAmount(cod)).toString();
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}

		return drain;
	}

	public static String formatPrecipitationAmount(String precipAmount) {
		float amount = parsePrecipitationMm(precipAmount);
		// Both replacements always end in "%.2f", so 12.7 formats as "12.70" using the default
		// locale's decimal separator.
		String amountStr = "#.##";
		amountStr = amountStr.replace("#.##", "%.2f");
		amountStr = amountStr.replace("#", "%.0f");
		try {
			amountStr = String.format(amountStr, amount);
		} catch (NumberFormatException e) {
			amountStr = "";
		}
		String amountUnitStr;
		WeatherUtils.getInstance();
		amountUnitStr = lookupLocalizedString(R.array.precipUnitNames, R.array.precipUnit,
				WeatherUtils.getPrecipUnit());
		String amountTxt = amountStr + " " + amountUnitStr;

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				amountTxt = DateUtils.toArabicDigits(amountTxt);
			} else {
				amountTxt = DateUtils.toLatinDigits(amountTxt);
			}
		}
		return amountTxt;
	}

	public static String formatPrecipitationHourly(HourlyForecast h) {
		String drain = "";
		String cod = h.precipitation;
		if (cod.trim().equals("")) {
			drain = "";
		} else {
			drain = e_2.k(getStringResource(R.string.precip) + ": ").append(formatPrecipitationAmount(cod)).toString();
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				drain = DateUtils.toArabicDigits(drain);
			} else {
				drain = DateUtils.toLatinDigits(drain);
			}
		}
		return drain;
	}

	public static float parsePrecipitationMm(String precipAmount) {
		float amount = 0.F;
		if (precipAmount == null || precipAmount.equals("")) {
			return amount;
		}

		WeatherUtils.getInstance();
		// Despite the name, the result is in the user's precipitation unit. With "mm" selected,
		// "0.5 in" gives 0.5 × 25.4 = 12.7. With "in" selected, "10 mm" gives about 0.39. Any
		// other unit setting returns 0.
		if (WeatherUtils.getPrecipUnit().equals("mm")) {
			if (precipAmount.contains("mm")) {
				amount = DateUtils.parseFloat(precipAmount.split(" ")[0]);
			} else {
				try {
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

	/**
	 * The input is "value [unit]". Only "in" is converted to hPa; any other unit is taken as hPa
	 * already. For example, "29.92 in" gives 1013.1 hPa, which shows as "1013" for hPa or "29.9"
	 * for inHg. A single token is returned as given.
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
				if (loc[1].trim().equalsIgnoreCase("in")) { // inches of mercury to hPa
					p *= 33.86F;
				}
				WeatherUtils.getInstance();
				// Persists the migrated setting, so later calls and the unit label lookup see
				// "inHg".
				if (WeatherUtils.getPressureUnit().equalsIgnoreCase("in")) { // replace the old "in" unit setting with "inHg"
					WeatherUtils.getInstance();
					WeatherUtils.setPressureUnit("inHg");
				}
				// convert pressure from hPa
				String value;
				WeatherUtils.getInstance();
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
													// Only this branch formats with String.format, so
													// its decimal separator follows the default locale.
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
																	// An unknown unit setting leaves the number empty,
																	// but the label lookup below still runs.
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
				result = value + " "
						+ lookupLocalizedString(R.array.pressureUnit, R.array.pressureUnitValues,
						WeatherUtils.getPressureUnit());
			} else {
				result = loc[0];
			}
		} catch (Exception e) {
		}
		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				result = DateUtils.toArabicDigits(result);
			else
				result = DateUtils.toLatinDigits(result);
		}
		return result;
	}

	/**
	 * The resources are rebuilt on a copied configuration using Locale.getDefault(), so the text
	 * follows the current default locale while the app's own configuration stays unchanged.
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

	/**
	 * Returns the resource name itself when no string with that name exists.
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

	public static String formatPlainText(String pw) {
		String strs = DateUtils.localizeDigits(pw);
		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				strs = DateUtils.toArabicDigits(strs);
			else
				strs = DateUtils.toLatinDigits(strs);

		}

		return strs;
	}

	/**
	 * The input is "value unit" with unit m or km; anything else yields "". For 16093 m in miles:
	 * 16093 / 1000 is rounded to 16 first, then 16 × 0.621371 = 9.94, which rounds to 10. Index 0
	 * of visiUnitNames is the miles label and index 1 the km label.
	 */
	public static String formatVisibility(String val) {
		String visi = "";
		try {
			if (!val.equals("")) {
				String[] spW = val.split(" ");
				if (spW[1].equals("m")) { // km, m
					WeatherUtils.getInstance();
					if (!WeatherUtils.getVisibilityUnit().equals("km")) {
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
						int vv = Math.round(Math.round(DateUtils.parseFloat(spW[0])) * 0.621371F);
						visi = DateUtils.formatInt(vv) + " "
								+ (getStringArrayResource(R.array.visiUnitNames))[0];
					} else {
						visi = DateUtils.localizeDigits(spW[0]) + " "
								+ (getStringArrayResource(R.array.visiUnitNames))[1];
					}
				}
			}
		} catch (Exception e) {
			visi = "";
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				visi = DateUtils.toArabicDigits(visi);
			else
				visi = DateUtils.toLatinDigits(visi);
		}
		return visi;
	}

	/**
	 * The input is "speed unit [... direction]" with an integer speed; a non-integer speed leaves
	 * the result empty. For example, "5 mps" shown in mph is round(11.18) = 11. Source units other
	 * than mps and mph are passed through unchanged.
	 */
	public static String formatWind(String wi) {
		if (wi == null || wi.trim().equals("")) return "";
		String wind_strs = "";

		try {
			String pattern = " ";
			// Split input String
			String[] winds = wi.split(pattern);
			int spd = Integer.parseInt(winds[0]); // speed
			String unit = winds[1];

			if (unit.equals("mps")) {
				WeatherUtils.getInstance();
				switch (WeatherUtils.getWindUnit()) {
					case "mph":
						spd = Math.round(spd * 2.23694F); // convert mps to mph
						break;
					case "kph":
						spd = Math.round(Integer.parseInt(winds[0]) * 3.6F);
						break;
					case "knt":
						spd = Math.round(spd * 1.94384F);
						break;
					case "bft":
						spd = Math.round(DateUtils.convertBeaufort(spd) * 2.23694F);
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
			wind_strs = DateUtils.localizeDigits(String.valueOf(spd));
			WeatherUtils.getInstance();
			wind_strs = wind_strs
					+ " "
					+ lookupLocalizedString(R.array.windUnit, R.array.windUnitValues,
					WeatherUtils.getWindUnit());

			// Only the last token is treated as the direction, and only when there are at least
			// three tokens.
			if (winds.length > 2) {
				wind_strs = wind_strs + " " + formatWindDirection(winds[winds.length - 1]);
			}
		} catch (Exception e) {

		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				wind_strs = DateUtils.toArabicDigits(wind_strs);
			else
				wind_strs = DateUtils.toLatinDigits(wind_strs);
		}

		return wind_strs;
	}

	/**
	 * Both flags are cached in static fields on the first call and never refreshed for the rest of
	 * the process. A watch below API 24 always returns true. Otherwise the result is the cn.google
	 * feature combined with an SDK outside 26..29.
	 */
	public static boolean isStandardDevice(Context context) {
		PackageManager packageManager = context.getPackageManager();

		if (watchFeatureFlag == null) {
			watchFeatureFlag = packageManager.hasSystemFeature("android.hardware.type.watch");
		}

		if (!watchFeatureFlag || Build.VERSION.SDK_INT >= 24) {
			if (chinaFeatureFlag == null) {
				chinaFeatureFlag = context.getPackageManager().hasSystemFeature("cn.google");
			}

			return chinaFeatureFlag
					&& (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 30);
		}
		return true;
	}

	/**
	 * Any non-zero int reads as true.
	 */
	public static boolean readBooleanField(Parcel parcel, int i) {
		WeatherFormatter.checkFieldSize(parcel, i, 4);
		return parcel.readInt() != 0;
	}

	public static float readFloatField(Parcel parcel, int i) {
		WeatherFormatter.checkFieldSize(parcel, i, 4);
		return parcel.readFloat();
	}

	/**
	 * A size of 0 encodes null; any other size must be exactly 4.
	 */
	public static Float readFloatObject(Parcel parcel, int i) {
		int length = WeatherFormatter.readFieldSize(parcel, i);
		if (length == 0) {
			return null;
		}
		WeatherFormatter.checkFieldSizeFour(parcel, length);
		return parcel.readFloat();
	}

	/**
	 * The start is taken after readFieldSize, so it points at the payload even when the size came
	 * as a separate int. Seeking to start + size afterwards skips any bytes the reader did not
	 * consume.
	 */
	public static IBinder readBinderField(Parcel parcel, int fieldHeader) {
		int fieldSize = readFieldSize(parcel, fieldHeader);
		int startPosition = parcel.dataPosition();
		if (fieldSize == 0) {
			return null;
		}
		IBinder binderValue = parcel.readStrongBinder();
		parcel.setDataPosition(startPosition + fieldSize);
		return binderValue;
	}

	public static int readIntField(Parcel parcel, int i) {
		WeatherFormatter.checkFieldSize(parcel, i, 4);
		return parcel.readInt();
	}

	public static long readLongField(Parcel parcel, int i) {
		WeatherFormatter.checkFieldSize(parcel, i, 8);
		return parcel.readLong();
	}

	/**
	 * Example: header 0x00080003 gives size 8 from the upper 16 bits. The char cast keeps that
	 * half unsigned, so it stays in 0..0xfffe.
	 */
	public static int readFieldSize(Parcel parcel, int header) {
		// a size of 0xffff means the real size follows as a separate int
		return ((header & 0xffff0000) != 0xffff0000) ?
				(char) (header >> 16) :
				parcel.readInt();
	}

	public static Bitmap rotateBitmap(Bitmap source, int angle) {
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// rotating bitmap
		return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
	}

	public static Bitmap createGrayscaleBitmap(int drawableRes, int replaceColor, String strCacheFileName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap source = BitmapFactory.decodeResource(AppRef.instance.getResources(), drawableRes, options);

			float rf = (float) Color.red(replaceColor) / (float) 255.0;
			float gf = (float) Color.green(replaceColor) / (float) 255.0;
			float bf = (float) Color.blue(replaceColor) / (float) 255.0;

			// Multiplies each channel by the replacement color's fraction and keeps alpha. A white
			// pixel becomes exactly replaceColor, and black stays black.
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
			// The copy is mutable, as the Canvas requires. After recycle only bm may be used, and
			// the filter is drawn onto it in place.
			Bitmap bm = source.copy(Bitmap.Config.ARGB_8888, true);
			source.recycle();
			canvas = new Canvas(bm);

			canvas.setDensity(0);
			paint.setColorFilter(colorFilter_Text);
			canvas.drawBitmap(bm, 0, 0, paint);

			try {
				File dest;
				// This path choice must match loadCachedBitmap. Up to API 29 the file goes to
				// CACHE_DIRECTORY; later it goes to the app's private files directory.
				if (Build.VERSION.SDK_INT <= 29) {
					dest = new File(AppUtils.CACHE_DIRECTORY);
				} else {
					dest = AppRef.instance.getFilesDir();
				}
				if (dest.exists() || dest.mkdirs()) {
					FileOutputStream out;
					if (Build.VERSION.SDK_INT <= 29) {
						out = new FileOutputStream(AppUtils.CACHE_DIRECTORY + strCacheFileName);
					} else {
						out = AppRef.instance.openFileOutput(strCacheFileName, Context.MODE_PRIVATE);
					}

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

	public static Bitmap renderTextBitmap(String text, String textFontName, int textColor, int shadowColor, int sw, int dx, int dy, int textSize, boolean b) {
		try {
			int scaledTextSize = (int) (textSize * AppUtils.getScaledDensity());
			Paint textPaint = new Paint();
			Typeface tf = null;
			try {
				tf = FontHelper.getTypeface(textFontName, b);
			} catch (Exception ex) {

			}
			// Falls back to Helvetica.ttf when the requested font throws or yields null.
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

			// At density 2 this gives 36 px of horizontal padding and 48 px of vertical padding.
			// The bitmap width adds a further 20 px.
			int padingX = (int) (AppUtils.getScaledDensity() * 18);

			int padding = (int) (AppUtils.getScaledDensity() * 24);

			textPaint.getTextBounds(text, 0, text.length(), bounds);
			float y = padding / 2.0F + (bounds.bottom + bounds.height());
			// For kaushanscript the baseline drops the half padding, and four-character text gets
			// 50 dp of horizontal padding.
			if (textFontName.toLowerCase(Locale.ENGLISH).contains("kaushanscript")) {
				y = bounds.bottom + bounds.height();
				if (text.length() == 4) {
					padingX = (int) (AppUtils.getScaledDensity() * 50);
				}
			}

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

	/**
	 * Example: a 200×100 source with newWidth 50 gives ratio 0.5, a height of 25, and a scale of
	 * 0.25 on both axes, pivoting at the target center.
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
		matrix.setScale(scaleWidth, scaleHeight, centerX, centerY);

		// draw the source centred and let the matrix scale it
		Bitmap bitmapResult = Bitmap.createBitmap(newWidth,
				newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		canvasResult.setMatrix(matrix);
		canvasResult.drawBitmap(bitmapToScale, centerX - bitmapToScale.getWidth() / 2.0F,
				centerY - bitmapToScale.getHeight() / 2.0F, new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmapResult;
	}

	/**
	 * Returns a new ParcelException when none was pending or when the pending one already has this
	 * throwable as its cause. Otherwise the throwable is added as suppressed to the pending one.
	 * If the handler succeeds, the argument comes back unchanged, possibly null.
	 */
	public static final ParcelException handleUndeliveredException(Function1 function1, Object obj, ParcelException parcelException) {
		try {
			function1.invoke(obj);
		} catch (Throwable th) {
			if (parcelException == null || parcelException.getCause() == th) {
				return new ParcelException("Exception in undelivered element handler for " + obj, th);
			}

			Debugging.addSuppressed(parcelException, th);
		}
		return parcelException;
	}

	/**
	 * A non-positive c counts as success. Otherwise a ResolvableApiException is built when e is
	 * set, and a plain ApiException when it is not.
	 */
	public static void notifyStatusResult(Status androidStatus, Object requireResultHolder, ResultHolder pendingResultHolder) {
		if (androidStatus.c <= 0) {
			pendingResultHolder.deliverSuccess(requireResultHolder);
		} else {
			ApiException exception = androidStatus.e != null ? new ResolvableApiException(androidStatus) : new ApiException(androidStatus);
			pendingResultHolder.pending.complete(exception);
		}
	}

	/**
	 * String.valueOf turns a null message into "null" instead of throwing.
	 */
	public static void checkArgument(boolean boolValue, String stringValue) {
		if (!boolValue) {
			throw new IllegalArgumentException(String.valueOf(stringValue));
		}
	}

	public static void skipUnknownField(Parcel parcel, int header) {
		int size = readFieldSize(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static void checkArgument(boolean boolValue, String format, Object... args) {
		if (!boolValue) {
			throw new IllegalArgumentException(String.format(format, args));
		}
	}

	/**
	 * Exceptions from the block are wrapped in NotificationHelper2 so they go through tryComplete
	 * like a normal result. COROUTINE_SUSPENDED is returned both when the block suspended and when
	 * tryComplete yields completingWaitingChildrenSymbol.
	 */
	public static final Object runCoroutineBlock(CoroutineState continuation, CoroutineState state, Function2 function2) {
		try {
			Object resultOrFailure;
			try {
				Debugging.probeCreated(2, function2);
				resultOrFailure = function2.invoke(state, continuation);
			} catch (Throwable th) {
				resultOrFailure = new NotificationHelper2(false, th);
			}
			Object result = Intrinsics.COROUTINE_SUSPENDED;
			if (resultOrFailure != result) {
				Object completedState = continuation.tryComplete(resultOrFailure);
				if (completedState != WeatherIcons.completingWaitingChildrenSymbol) {
					// A failed completion is rethrown to the caller instead of being returned. A
					// PermissionRequester box is unwrapped to its listener when that is non-null.
					if (completedState instanceof NotificationHelper2) {
						throw ((NotificationHelper2) completedState).cause;
					}
					PermissionRequester box;
					if (completedState instanceof PermissionRequester) {
						box = (PermissionRequester) completedState;
					} else {
						box = null;
					}
					if (box != null) {
						Object inner = box.listener;
						if (inner != null) {
							return inner;
						}
					}
					result = completedState;
				}
			}
			return result;
		} catch (Throwable th2) {
			throw rethrow(th2);
		}
	}

	public static void assertOnLooper(zau handler) {
		Looper currentLooper = Looper.myLooper();
		if (currentLooper != handler.getLooper()) {
			String currentThreadName =
					currentLooper != null ? currentLooper.getThread().getName() : "null current looper";
			throw new IllegalStateException(
					"Must be called on "
							+ handler.getLooper().getThread().getName()
							+ " thread, but got "
							+ currentThreadName
							+ ".");
		}
	}

	public static final long getLongProperty(long defaultValue, long minValue, long maxValue, String prop) {
		int constantValue = Constants.value;
		String str = null;
		// A SecurityException is treated the same as an unset property, so the default is
		// returned.
		try {
			str = System.getProperty(prop);
		} catch (SecurityException unused) {
		}
		if (str != null) {
			if (!(10 <= new IntRange(2, 36).last)) {
				throw new IllegalArgumentException("radix 10 was not in valid range " + new IntRange(2, 36));
			}
			int length = str.length();
			Long parsed = null;
			parse:
			if (length != 0) {
				char firstChar = str.charAt(0);
				int index;
				boolean negative;
				long limit;
				// '+' and '-' are the only accepted characters below '0'. A lone sign, an empty
				// value or any non-digit leaves parsed null, and that throws below rather than
				// falling back to the default.
				if (firstChar < '0') {
					if (length == 1) {
						break parse;
					}
					if (firstChar == '-') {
						negative = true;
						index = 1;
						limit = Long.MIN_VALUE;
					} else if (firstChar == '+') {
						negative = false;
						index = 1;
						limit = -9223372036854775807L;
					} else {
						break parse;
					}
				} else {
					negative = false;
					index = 0;
					limit = -9223372036854775807L;
				}
				// accumulate negatively so that Long.MIN_VALUE can be parsed without overflow
				long limitForMaxRadix = -256204778801521550L;
				long limitBeforeMul = limitForMaxRadix;
				long accumulated = 0L;
				for (; index < length; index++) {
					int digit = Character.digit((int) str.charAt(index), 10);
					if (digit < 0) {
						break parse;
					}
					if (accumulated < limitBeforeMul) {
						if (limitBeforeMul != limitForMaxRadix) {
							break parse;
						}
						limitBeforeMul = limit / 10;
						if (accumulated < limitBeforeMul) {
							break parse;
						}
					}
					accumulated *= 10;
					// Overflow test made before subtracting the digit. For "9223372036854775808"
					// without a sign, limit is -Long.MAX_VALUE, the last digit would pass it, and
					// parsing stops with parsed left null.
					if (accumulated < limit + digit) {
						break parse;
					}
					accumulated -= digit;
				}
				parsed = negative ? accumulated : -accumulated;
			}
			if (parsed == null) {
				throw new IllegalStateException(("System property '" + prop + "' has unrecognized value '" + str + "'").toString());
			}
			defaultValue = parsed;
			// Only a value read from a property is range-checked. The default passed in is
			// returned as it is, even when it lies outside min..max.
			if (!(minValue <= defaultValue && defaultValue <= maxValue)) {
				throw new IllegalStateException(("System property '" + prop + "' should be in range " + minValue + ".." + maxValue + ", but is '" + defaultValue + "'").toString());
			}
		}
		return defaultValue;
	}

	/**
	 * Rejects both null and "".
	 */
	public static void checkNotEmpty(String string) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
	}

	/**
	 * Bit 4 of modifier raises the minimum to 1, and bit 8 lifts the maximum to Integer.MAX_VALUE.
	 * Both bounds are ints, so the cast back from long never truncates an accepted value.
	 */
	public static int getIntProperty(String key, int defaultValue, int minValue, int maxValue, int modifier) {
		return (int) WeatherFormatter.getLongProperty(defaultValue, (modifier & 4) != 0 ? 1 : minValue, (modifier & 8) != 0 ? Integer.MAX_VALUE : maxValue, key);
	}

	public static void checkNotNull(Object object) {
		if (object == null) {
			throw new NullPointerException("null reference");
		}
	}

	public static final String safeToString(Identifiable obj) {
		String result;
		if (obj instanceof StandaloneScope) {
			result = obj.toString();
		} else {
			Object resultOrFailure;
			try {
				resultOrFailure = obj + "@" + WeatherFormatter.identityHashHex(obj);
			} catch (Throwable th) {
				resultOrFailure = Debugging.exceptionString(th);
			}
			// A non-null Sentinel.unwrap result selects the class name plus identity hash instead
			// of the obj + hash string built above.
			result = (String) (Sentinel.unwrap(resultOrFailure) != null ? obj.getClass().getName() + "@" + WeatherFormatter.identityHashHex(obj) : resultOrFailure);
		}
		return result;
	}

	public static void checkNotNullWithMessage(Object object, String message) {
		if (object == null) {
			throw new NullPointerException(message);
		}
	}

	/**
	 * Returns false only when checkPackage throws a SecurityException. A null AppOpsManager throws
	 * instead of returning false.
	 */
	public static boolean uidHasPackageName(Context context, int uid, String packageName) {
		i_2 wrapper = ContextHelpers.packageManager(context);
		boolean owned = false;
		try {
			AppOpsManager appOpsManager = (AppOpsManager) wrapper.a.getSystemService("appops");
			if (appOpsManager == null) {
				throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
			}
			appOpsManager.checkPackage(uid, packageName);
			owned = true;
		} catch (SecurityException e) {
		}
		return owned;
	}

	public static void checkState(String errorMessage, boolean expression) {
		if (!expression) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Reads the header and then the size, which may be a second int. The low 16 bits must match
	 * the object-header id. The returned end offset is meant for checkFullyRead once all fields
	 * are read.
	 */
	public static int readObjectHeader(Parcel parcel) {
		int intValue1 = parcel.readInt();
		int intValue2 = readFieldSize(parcel, intValue1);
		int dataPosition = parcel.dataPosition();
		if ((char) intValue1 != 20293) {
			throw new ParcelException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(intValue1))), parcel);
		}
		int dataPosition2 = dataPosition + intValue2;
		// An end before the start means start + size overflowed int. An end past dataSize would
		// read beyond the parcel.
		if (dataPosition2 < dataPosition || dataPosition2 > parcel.dataSize()) {
			throw new ParcelException("Size read is invalid start=" + dataPosition + " end=" + dataPosition2, parcel);
		}
		return dataPosition2;
	}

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

	public static void checkFieldSizeFour(Parcel parcel, int size) {
		if (size != 4) {
			throw new ParcelException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
		}
	}

	public static int[] readIntArray(Parcel parcel, int i) {
		int length = WeatherFormatter.readFieldSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (length == 0) {
			return null;
		}
		int[] createIntArray = parcel.createIntArray();
		parcel.setDataPosition(dataPosition + length);
		return createIntArray;
	}

	public static void checkFieldSize(Parcel parcel, int header, int expectedSize) {
		int size = WeatherFormatter.readFieldSize(parcel, header);
		if (size != expectedSize) {
			String hexSize = Integer.toHexString(size);
			String message = e_2.j(new StringBuilder("Expected size ").append(expectedSize).append(" got ")
					.append(size).append(" (0x"), hexSize, ")");
			throw new ParcelException(message, parcel);
		}
	}

	/**
	 * Same layout as the other field readers: a zero size means null, and the position is always
	 * reset to start + size whatever the creator consumed.
	 */
	public static Parcelable readParcelableField(Parcel parcel, int i, Parcelable.Creator creator) {
		int readFieldSize = readFieldSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readFieldSize == 0) {
			return null;
		}
		Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
		parcel.setDataPosition(dataPosition + readFieldSize);
		return parcelable;
	}

	public static String readStringField(Parcel parcel, int i) {
		int readFieldSize = WeatherFormatter.readFieldSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readFieldSize == 0) {
			return null;
		}
		String readString = parcel.readString();
		parcel.setDataPosition(dataPosition + readFieldSize);
		return readString;
	}

	public static Object[] readTypedArrayField(Parcel parcel, int i, Parcelable.Creator creator) {
		int length = WeatherFormatter.readFieldSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (length == 0) {
			return null;
		}
		Object[] createTypedArray = parcel.createTypedArray(creator);
		parcel.setDataPosition(dataPosition + length);
		return createTypedArray;
	}

	public static ArrayList readTypedListField(Parcel parcel, int i, Parcelable.Creator creator) {
		int length = WeatherFormatter.readFieldSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (length == 0) {
			return null;
		}
		ArrayList createTypedArrayList = parcel.createTypedArrayList(creator);
		parcel.setDataPosition(dataPosition + length);
		return createTypedArrayList;
	}

	/**
	 * Example: 10 dp at density 2.625 is 26.25, which rounds to 26 px.
	 */
	public static int dpToPx(int dp) {
		float px = dp * AppRef.instance.getResources().getDisplayMetrics().density;
		return Math.round(px);
	}

	public static void checkFullyRead(Parcel parcel, int end) {
		if (parcel.dataPosition() != end) {
			throw new ParcelException(e_2.f("Overread allowed size end=", end), parcel);
		}
	}

	public static final Object resolveNextSegment(SegmentNode segmentNode, long id, Function2 function2) {
		// Walks forward until it reaches a segment whose id is at least the requested id and that
		// is not removed. If the chain reaches closedToken, that token is returned instead of a
		// segment.
		while (segmentNode.id < id || segmentNode.isRemoved()) {
			Object segmentPointers = SegmentPointers.nextUpdater.get(segmentNode);
			v_2 closed = WeatherFormatter.closedToken;
			if (segmentPointers == closed) {
				return closed;
			}
			// The next pointer holds either closedToken, null or a segment. closedToken was
			// already handled, so the cast is safe here.
			SegmentNode segmentNode2 = (SegmentNode) ((SegmentPointers) segmentPointers);
			if (segmentNode2 == null) {
				segmentNode2 = (SegmentNode) function2.invoke(
						Long.valueOf(segmentNode.id + 1L),
						segmentNode);
				// link the new segment unless another one was linked first
				boolean linked;
				// Spins only while the next pointer is still null. Once another thread has linked
				// its own segment, the one just created here is dropped and the outer loop reads
				// the pointer again.
				while (true) {
					AtomicReferenceFieldUpdater updater = SegmentPointers.nextUpdater;
					if (updater.compareAndSet(segmentNode, null, segmentNode2)) {
						linked = true;
						break;
					}
					if (updater.get(segmentNode) != null) {
						linked = false;
						break;
					}
				}
				// Another thread won the link, so re-read its segment rather than using the one
				// created by function2.
				if (!linked) {
					continue;
				}
				// Runs only after this thread linked the successor, so cleanup always sees a
				// removed node that now has a next segment.
				if (segmentNode.isRemoved()) {
					segmentNode.cleanup();
				}
			}
			segmentNode = segmentNode2;
		}
		return segmentNode;
	}

	/**
	 * strout holds the display labels and strin the matching values, so the two arrays must be
	 * parallel. The value is matched trimmed and case-insensitively. With no match counter equals
	 * the length, the index throws, and the result is "".
	 */
	public static String lookupLocalizedString(int strout, int strin, String value) {

		String out = "";
		try {
			String[] valuesAr = WeatherFormatter.getStringArrayResource(strout);
			String[] labelsAr = WeatherFormatter.getStringArrayResource(strin);
			int outArrSize = labelsAr.length;

			int counter = 0;
			while (counter < outArrSize) {
				if (labelsAr[counter].equalsIgnoreCase(value.trim()))
					break;
				counter++;
			}
			out = valuesAr[counter];
		} catch (Exception e) {
			out = "";
		}
		return out;
	}

	/**
	 * "Title: a - b" becomes the title line followed by one bullet per part. Only the text between
	 * the first and second ':' is split, parts of one character or less are dropped, and the plain
	 * text is returned when there is no ':' or no '-'.
	 */
	public static SpannableStringBuilder buildBulletedText(String dText) {
		try {
			SpannableStringBuilder ssb;
			String[] aSeg = dText.split(":");
			if (aSeg.length > 1) {
				String[] aElem = aSeg[1].split("-");
				if (aElem.length > 1) {
					int px = WeatherFormatter.dpToPx(10);
					ssb = new SpannableStringBuilder();
					ssb.append(aSeg[0]).append(": ").append("\r\n\r\n");
					for (String element : aElem) {
						if (element.trim().length() > 1) {
							element = element.trim() + "\r\n\r\n";
							SpannableString spAF = new SpannableString(element);
							spAF.setSpan(new BulletSpan(px), 0, element.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.append(spAF);
						}
					}
					return ssb;
				}
			}
		} catch (Exception ex) {

		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(dText);
		return ssb;
	}

	public static String formatTemperatureMax(WidgetConfig wi) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(wi.maxF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(wi.maxC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatTemperatureMin(WidgetConfig wi) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(wi.minF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(wi.minC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatTemperatureLocalized(WidgetConfig w, Locale lc) {
		String temp = "";

		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigitsFor(w.minF, lc) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigitsFor(w.minC, lc) + getStringArrayResource(R.array.weatherUnit)[1];

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	public static String formatDayHighLow(DayForecast d) {
		String temp = "";
		WeatherUtils.getInstance();
		if (WeatherUtils.getTempUnit() == 1)
			temp = DateUtils.localizeDigits(d.lowF) + "/" + DateUtils.localizeDigits(d.highF) + getStringArrayResource(R.array.weatherUnit)[0];
		else
			temp = DateUtils.localizeDigits(d.lowC) + "/" + DateUtils.localizeDigits(d.highC) + getStringArrayResource(R.array.weatherUnit)[1];

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar"))
				temp = DateUtils.toArabicDigits(temp);
			else
				temp = DateUtils.toLatinDigits(temp);
		}

		return temp;
	}

	/**
	 * Uses the part before '|' when the value has one.
	 */
	public static String formatRainChance(WidgetConfig wi) {
		String cod = wi.precipitation;
		if (cod != null && !cod.equals("")) {
			if (cod.contains("|")) {
				String[] spW = cod.split("\\|");
				if (spW.length > 1) {
					cod = spW[0];
				}
			}
			WeatherUtils.getInstance();
			if (WeatherUtils.getTempUnit() == 1)
				cod = DateUtils.formatInt(DateUtils.roundInt(Integer.parseInt(cod)))
						+ (getStringArrayResource(R.array.weatherUnit))[0];
			else
				cod = DateUtils.localizeDigits(cod) + (getStringArrayResource(R.array.weatherUnit))[1];
		}

		if (e_2.d() != null && e_2.t("ar")) {
			if (e_2.w("ar")) {
				cod = DateUtils.toArabicDigits(cod);
			} else {
				cod = DateUtils.toLatinDigits(cod);
			}
		}

		return cod;
	}

	public static Bitmap loadCachedBitmap(int drawableRes, int replaceColor, String strCacheFileName) {
		Bitmap bm = null;
		// Up to API 29 without WRITE_EXTERNAL_STORAGE, the file cache is bypassed and the bitmap
		// is rendered without saving.
		if (Build.VERSION.SDK_INT <= 29) {
			if (ContextCompat.checkSelfPermission(AppRef.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return createGrayscaleResourceBitmap(drawableRes, replaceColor);
			}
		}

		try {
			File root;

			if (Build.VERSION.SDK_INT <= 29) {
				root = new File(AppUtils.CACHE_DIRECTORY + strCacheFileName);
			} else {
				root = new File(AppRef.instance.getFilesDir(), strCacheFileName);
			}
			// A cached file is used whatever replaceColor is passed now. A different color
			// therefore needs a different file name.
			if (root.exists()) { // cached file exists
				bm = BitmapFactory.decodeFile(root.getAbsolutePath());

			} else {
				bm = createGrayscaleBitmap(drawableRes, replaceColor, strCacheFileName);
			}
			// Falls back to rendering in memory when the decode or the cache write returned null.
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
	 * The generic cast lets checked throwables pass through without being declared. The method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}
}
