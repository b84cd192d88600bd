/*
 * Maps weather condition codes from three named services to shared condition names, turns those
 * names into icon names, and resolves icon names to drawable resource ids; it also holds
 * null-check, stack-trace, map-sizing and coroutine helpers. lookupConditionCode converts a
 * provider code to a condition name. iconFromTable and iconFromTableWithTime give a name its day
 * or night form and look it up in one of three icon tables, chosen by the iconset and theme
 * settings. drawableIdForProvider and drawableIdByName resolve the icon name through the app's
 * resources. The coroutine helpers build contexts with foldCopies and plus, start work through
 * withContext and launch, and send failures to the current thread's uncaught-exception handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EQUALS_MISSING", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")
@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package app.util

import com.drabeto.weatheradfree.controller.AppRef
import app.util.DateUtils as DateHelper
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.LazyStandaloneCoroutine
import kotlinx.coroutines.StandaloneCoroutine
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.UndispatchedMarker
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.CLOSED
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.platformExceptionHandlers
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.suspendCancellableCoroutine
import app.model.Place as LocationWeather
import app.core.WeatherUtils as AppSettings
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.SynchronizedLazyImpl
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.resume

/**
 * Stateless holder: every table is fixed when the object is created, and every method works only
 * from its arguments, the app settings and the app resources.
 */
object WeatherIcons {

    /**
     * Rows of condition name and icon name for iconset 0. Lookups compare the first column
     * ignoring case and return the first row that matches. Several conditions share one icon, for
     * example "fog", "haze", "mist" and "smoke" all give "ic_20".
     */
    @JvmField
    val iconTable = arrayOf(
        arrayOf("chance_of_ice", "ic_24"),
        arrayOf("chance_of_rain", "ic_42"),
        arrayOf("chance_of_showers_day", "ic_3"),
        arrayOf("chance_of_showers_night", "ic_2"),
        arrayOf("chance_of_snow_day", "ic_15"),
        arrayOf("chance_of_snow_night", "ic_16"),
        arrayOf("chance_of_snow_showers", "ic_14"),
        arrayOf("chance_of_storm", "ic_23"),
        arrayOf("chance_of_tstorm_day", "ic_6"),
        arrayOf("chance_of_tstorm_night", "ic_7"),
        arrayOf("clear_day", "ic_32"),
        arrayOf("clear_night", "ic_31"),
        arrayOf("cloudy_day", "ic_28"),
        arrayOf("cloudy_night", "ic_27"),
        arrayOf("drizzle", "ic_41"),
        arrayOf("dust", "ic_19"),
        arrayOf("fair_day", "ic_34"),
        arrayOf("fair_night", "ic_33"),
        arrayOf("flurries", "ic_18"),
        arrayOf("fog", "ic_20"),
        arrayOf("freezing_drizzle", "ic_25"),
        arrayOf("freezing_rain", "ic_1"),
        arrayOf("hail", "ic_18"),
        arrayOf("haze", "ic_20"),
        arrayOf("heavy_rain", "ic_40"),
        arrayOf("icy", "ic_24"),
        arrayOf("light_rain", "ic_42"),
        arrayOf("light_snow", "ic_12"),
        arrayOf("mist", "ic_20"),
        arrayOf("mostly_cloudy_day", "ic_9"),
        arrayOf("mostly_cloudy_night", "ic_10"),
        arrayOf("mostly_sunny", "ic_45"),
        arrayOf("overcast", "ic_26"),
        arrayOf("partly_cloudy_day", "ic_30"),
        arrayOf("partly_cloudy_night", "ic_29"),
        arrayOf("partly_sunny", "ic_30"),
        arrayOf("rain", "ic_40"),
        arrayOf("showers", "ic_40"),
        arrayOf("rain_and_snow", "ic_14"),
        arrayOf("rain_showers", "ic_40"),
        arrayOf("sand", "ic_17"),
        arrayOf("sand_storm", "ic_17"),
        arrayOf("scattered_showers_day", "ic_4"),
        arrayOf("scattered_showers_night", "ic_5"),
        arrayOf("scattered_thunderstorms", "ic_8"),
        arrayOf("showers_day", "ic_4"),
        arrayOf("showers_night", "ic_5"),
        arrayOf("sleet", "ic_18"),
        arrayOf("smoke", "ic_20"),
        arrayOf("snow_day", "ic_15"),
        arrayOf("snow", "ic_13"),
        arrayOf("snow_night", "ic_16"),
        arrayOf("snow_showers", "ic_14"),
        arrayOf("snow_storm", "ic_14"),
        arrayOf("storm", "ic_23"),
        arrayOf("sunny", "ic_32"),
        arrayOf("thunderstorm", "ic_8"),
        arrayOf("thunderstorms", "ic_8")
    )

    /**
     * Same condition names as iconTable in the same order, with icon names prefixed "ic_m_". It is
     * used when the iconset is not 0 and the theme is anything other than "light".
     */
    @JvmField
    val iconTableMedium = arrayOf(
        arrayOf("chance_of_ice", "ic_m_24"),
        arrayOf("chance_of_rain", "ic_m_42"),
        arrayOf("chance_of_showers_day", "ic_m_3"),
        arrayOf("chance_of_showers_night", "ic_m_2"),
        arrayOf("chance_of_snow_day", "ic_m_15"),
        arrayOf("chance_of_snow_night", "ic_m_16"),
        arrayOf("chance_of_snow_showers", "ic_m_14"),
        arrayOf("chance_of_storm", "ic_m_23"),
        arrayOf("chance_of_tstorm_day", "ic_m_6"),
        arrayOf("chance_of_tstorm_night", "ic_m_7"),
        arrayOf("clear_day", "ic_m_32"),
        arrayOf("clear_night", "ic_m_31"),
        arrayOf("cloudy_day", "ic_m_28"),
        arrayOf("cloudy_night", "ic_m_27"),
        arrayOf("drizzle", "ic_m_41"),
        arrayOf("dust", "ic_m_19"),
        arrayOf("fair_day", "ic_m_34"),
        arrayOf("fair_night", "ic_m_33"),
        arrayOf("flurries", "ic_m_18"),
        arrayOf("fog", "ic_m_20"),
        arrayOf("freezing_drizzle", "ic_m_25"),
        arrayOf("freezing_rain", "ic_m_1"),
        arrayOf("hail", "ic_m_18"),
        arrayOf("haze", "ic_m_20"),
        arrayOf("heavy_rain", "ic_m_40"),
        arrayOf("icy", "ic_m_24"),
        arrayOf("light_rain", "ic_m_42"),
        arrayOf("light_snow", "ic_m_12"),
        arrayOf("mist", "ic_m_20"),
        arrayOf("mostly_cloudy_day", "ic_m_9"),
        arrayOf("mostly_cloudy_night", "ic_m_10"),
        arrayOf("mostly_sunny", "ic_m_45"),
        arrayOf("overcast", "ic_m_26"),
        arrayOf("partly_cloudy_day", "ic_m_30"),
        arrayOf("partly_cloudy_night", "ic_m_29"),
        arrayOf("partly_sunny", "ic_m_30"),
        arrayOf("rain", "ic_m_40"),
        arrayOf("showers", "ic_m_40"),
        arrayOf("rain_and_snow", "ic_m_14"),
        arrayOf("rain_showers", "ic_m_40"),
        arrayOf("sand", "ic_m_17"),
        arrayOf("sand_storm", "ic_m_17"),
        arrayOf("scattered_showers_day", "ic_m_4"),
        arrayOf("scattered_showers_night", "ic_m_5"),
        arrayOf("scattered_thunderstorms", "ic_m_8"),
        arrayOf("showers_day", "ic_m_4"),
        arrayOf("showers_night", "ic_m_5"),
        arrayOf("sleet", "ic_m_18"),
        arrayOf("smoke", "ic_m_20"),
        arrayOf("snow_day", "ic_m_15"),
        arrayOf("snow", "ic_m_13"),
        arrayOf("snow_night", "ic_m_16"),
        arrayOf("snow_showers", "ic_m_14"),
        arrayOf("snow_storm", "ic_m_14"),
        arrayOf("storm", "ic_m_23"),
        arrayOf("sunny", "ic_m_32"),
        arrayOf("thunderstorm", "ic_m_8"),
        arrayOf("thunderstorms", "ic_m_8")
    )

    /**
     * Same condition names again, with icon names prefixed "ic_m_l_". It is used when the iconset
     * is not 0 and the theme is exactly "light".
     */
    @JvmField
    val iconTableLight = arrayOf(
        arrayOf("chance_of_ice", "ic_m_l_24"),
        arrayOf("chance_of_rain", "ic_m_l_42"),
        arrayOf("chance_of_showers_day", "ic_m_l_3"),
        arrayOf("chance_of_showers_night", "ic_m_l_2"),
        arrayOf("chance_of_snow_day", "ic_m_l_15"),
        arrayOf("chance_of_snow_night", "ic_m_l_16"),
        arrayOf("chance_of_snow_showers", "ic_m_l_14"),
        arrayOf("chance_of_storm", "ic_m_l_23"),
        arrayOf("chance_of_tstorm_day", "ic_m_l_6"),
        arrayOf("chance_of_tstorm_night", "ic_m_l_7"),
        arrayOf("clear_day", "ic_m_l_32"),
        arrayOf("clear_night", "ic_m_l_31"),
        arrayOf("cloudy_day", "ic_m_l_28"),
        arrayOf("cloudy_night", "ic_m_l_27"),
        arrayOf("drizzle", "ic_m_l_41"),
        arrayOf("dust", "ic_m_l_19"),
        arrayOf("fair_day", "ic_m_l_34"),
        arrayOf("fair_night", "ic_m_l_33"),
        arrayOf("flurries", "ic_m_l_18"),
        arrayOf("fog", "ic_m_l_20"),
        arrayOf("freezing_drizzle", "ic_m_l_25"),
        arrayOf("freezing_rain", "ic_m_l_1"),
        arrayOf("hail", "ic_m_l_18"),
        arrayOf("haze", "ic_m_l_20"),
        arrayOf("heavy_rain", "ic_m_l_40"),
        arrayOf("icy", "ic_m_l_24"),
        arrayOf("light_rain", "ic_m_l_42"),
        arrayOf("light_snow", "ic_m_l_12"),
        arrayOf("mist", "ic_m_l_20"),
        arrayOf("mostly_cloudy_day", "ic_m_l_9"),
        arrayOf("mostly_cloudy_night", "ic_m_l_10"),
        arrayOf("mostly_sunny", "ic_m_l_45"),
        arrayOf("overcast", "ic_m_l_26"),
        arrayOf("partly_cloudy_day", "ic_m_l_30"),
        arrayOf("partly_cloudy_night", "ic_m_l_29"),
        arrayOf("partly_sunny", "ic_m_l_30"),
        arrayOf("rain", "ic_m_l_40"),
        arrayOf("showers", "ic_m_l_40"),
        arrayOf("rain_and_snow", "ic_m_l_14"),
        arrayOf("rain_showers", "ic_m_l_40"),
        arrayOf("sand", "ic_m_l_17"),
        arrayOf("sand_storm", "ic_m_l_17"),
        arrayOf("scattered_showers_day", "ic_m_l_4"),
        arrayOf("scattered_showers_night", "ic_m_l_5"),
        arrayOf("scattered_thunderstorms", "ic_m_l_8"),
        arrayOf("showers_day", "ic_m_l_4"),
        arrayOf("showers_night", "ic_m_l_5"),
        arrayOf("sleet", "ic_m_l_18"),
        arrayOf("smoke", "ic_m_l_20"),
        arrayOf("snow_day", "ic_m_l_15"),
        arrayOf("snow", "ic_m_l_13"),
        arrayOf("snow_night", "ic_m_l_16"),
        arrayOf("snow_showers", "ic_m_l_14"),
        arrayOf("snow_storm", "ic_m_l_14"),
        arrayOf("storm", "ic_m_l_23"),
        arrayOf("sunny", "ic_m_l_32"),
        arrayOf("thunderstorm", "ic_m_l_8"),
        arrayOf("thunderstorms", "ic_m_l_8")
    )

    /**
     * Rows of Foreca code and condition name, matched by exact, case-sensitive equality. Some
     * codes give names that already carry "_day" or "_night", and some give bare names.
     */
    @JvmField
    val forecaCodes = arrayOf(
        arrayOf("d431", "rain_and_snow"),
        arrayOf("n431", "rain_and_snow"),
        arrayOf("d211", "freezing_drizzle"),
        arrayOf("n211", "freezing_drizzle"),
        arrayOf("d311", "freezing_drizzle"),
        arrayOf("n311", "freezing_drizzle"),
        arrayOf("d411", "freezing_drizzle"),
        arrayOf("n411", "freezing_drizzle"),
        arrayOf("d221", "freezing_rain"),
        arrayOf("n221", "freezing_rain"),
        arrayOf("d321", "freezing_rain"),
        arrayOf("n321", "freezing_rain"),
        arrayOf("d421", "freezing_rain"),
        arrayOf("n421", "freezing_rain"),
        arrayOf("d430", "rain"),
        arrayOf("n430", "rain"),
        arrayOf("d210", "light_rain"),
        arrayOf("n210", "light_rain"),
        arrayOf("d310", "light_rain"),
        arrayOf("n310", "light_rain"),
        arrayOf("d410", "light_rain"),
        arrayOf("n410", "light_rain"),
        arrayOf("d220", "showers_day"),
        arrayOf("n220", "showers_night"),
        arrayOf("d320", "showers_day"),
        arrayOf("n320", "showers_night"),
        arrayOf("d420", "showers"),
        arrayOf("n420", "showers"),
        arrayOf("d212", "chance_of_snow_day"),
        arrayOf("n212", "chance_of_snow_night"),
        arrayOf("d312", "light_snow"),
        arrayOf("n312", "light_snow"),
        arrayOf("d412", "light_snow"),
        arrayOf("n412", "light_snow"),
        arrayOf("d222", "snow_day"),
        arrayOf("n222", "snow_night"),
        arrayOf("d322", "snow_day"),
        arrayOf("n322", "snow_night"),
        arrayOf("d422", "snow"),
        arrayOf("n422", "snow"),
        arrayOf("d432", "snow"),
        arrayOf("n432", "snow"),
        arrayOf("d600", "fog"),
        arrayOf("n600", "fog"),
        arrayOf("d400", "overcast"),
        arrayOf("n400", "overcast"),
        arrayOf("n300", "mostly_cloudy_night"),
        arrayOf("d300", "mostly_cloudy_day"),
        arrayOf("n200", "partly_cloudy_night"),
        arrayOf("d200", "partly_cloudy_day"),
        arrayOf("n000", "clear_night"),
        arrayOf("d000", "clear_day"),
        arrayOf("n100", "fair_night"),
        arrayOf("d500", "fair_day"),
        arrayOf("n500", "fair_night"),
        arrayOf("d100", "fair_day"),
        arrayOf("d240", "chance_of_tstorm_day"),
        arrayOf("n240", "chance_of_tstorm_night"),
        arrayOf("d340", "chance_of_tstorm_day"),
        arrayOf("n340", "chance_of_tstorm_night"),
        arrayOf("d440", "thunderstorm"),
        arrayOf("n440", "thunderstorm")
    )

    /**
     * Rows of MyWeather2.com code and condition name. Several results, such as "clear" and
     * "cloudy", have no suffix and match no icon row until a day or night suffix is added.
     */
    @JvmField
    val myWeather2Codes = arrayOf(
        arrayOf("0", "clear"),
        arrayOf("1", "partly_cloudy"),
        arrayOf("2", "cloudy"),
        arrayOf("3", "overcast"),
        arrayOf("10", "mist"),
        arrayOf("21", "chance_of_showers"),
        arrayOf("22", "chance_of_snow_showers"),
        arrayOf("23", "sleet"),
        arrayOf("24", "freezing_drizzle"),
        arrayOf("29", "chance_of_tstorm"),
        arrayOf("38", "snow"),
        arrayOf("39", "snow_storm"),
        arrayOf("45", "fog"),
        arrayOf("49", "fog"),
        arrayOf("50", "drizzle"),
        arrayOf("51", "drizzle"),
        arrayOf("56", "freezing_drizzle"),
        arrayOf("57", "freezing_drizzle"),
        arrayOf("60", "light_rain"),
        arrayOf("61", "light_rain"),
        arrayOf("62", "scattered_showers"),
        arrayOf("63", "rain"),
        arrayOf("64", "rain_showers"),
        arrayOf("65", "heavy_rain"),
        arrayOf("66", "freezing_rain"),
        arrayOf("67", "freezing_rain"),
        arrayOf("68", "sleet"),
        arrayOf("69", "sleet"),
        arrayOf("70", "light_snow"),
        arrayOf("71", "light_snow"),
        arrayOf("72", "snow_showers"),
        arrayOf("73", "snow"),
        arrayOf("74", "snow"),
        arrayOf("75", "snow_storm"),
        arrayOf("79", "flurries"),
        arrayOf("80", "light_rain"),
        arrayOf("81", "rain_showers"),
        arrayOf("82", "rain_showers"),
        arrayOf("83", "sleet"),
        arrayOf("84", "sleet"),
        arrayOf("85", "snow_showers"),
        arrayOf("86", "snow_showers"),
        arrayOf("87", "flurries"),
        arrayOf("88", "flurries"),
        arrayOf("91", "chance_of_tstorm"),
        arrayOf("92", "scattered_thunderstorms"),
        arrayOf("93", "light_snow"),
        arrayOf("94", "snow"),
        arrayOf("500", "dust"),
        arrayOf("501", "sand"),
        arrayOf("502", "smoke"),
        arrayOf("503", "haze"),
        arrayOf("504", "hail"),
        arrayOf("505", "icy"),
        arrayOf("506", "sand_storm")
    )

    /**
     * Rows of WorldWeatherOnline.com code and condition name. Codes are compared as strings, so
     * "10" and "010" are different keys.
     */
    @JvmField
    val worldWeatherCodes = arrayOf(
        arrayOf("395", "snow_storm"),
        arrayOf("392", "snow_storm"),
        arrayOf("389", "scattered_thunderstorms"),
        arrayOf("386", "thunderstorm"),
        arrayOf("377", "snow_showers"),
        arrayOf("374", "snow_showers"),
        arrayOf("371", "snow_showers"),
        arrayOf("368", "light_snow"),
        arrayOf("365", "sleet"),
        arrayOf("362", "sleet"),
        arrayOf("359", "rain_showers"),
        arrayOf("356", "rain_showers"),
        arrayOf("353", "light_rain"),
        arrayOf("350", "hail"),
        arrayOf("338", "snow_showers"),
        arrayOf("335", "snow_showers"),
        arrayOf("332", "snow"),
        arrayOf("329", "snow"),
        arrayOf("326", "light_snow"),
        arrayOf("323", "light_snow"),
        arrayOf("320", "sleet"),
        arrayOf("317", "sleet"),
        arrayOf("314", "freezing_rain"),
        arrayOf("311", "freezing_rain"),
        arrayOf("308", "heavy_rain"),
        arrayOf("305", "rain"),
        arrayOf("302", "rain"),
        arrayOf("299", "rain"),
        arrayOf("296", "light_rain"),
        arrayOf("293", "light_rain"),
        arrayOf("284", "freezing_drizzle"),
        arrayOf("281", "freezing_drizzle"),
        arrayOf("266", "drizzle"),
        arrayOf("263", "drizzle"),
        arrayOf("260", "fog"),
        arrayOf("248", "fog"),
        arrayOf("230", "snow_storm"),
        arrayOf("227", "snow"),
        arrayOf("200", "scattered_thunderstorms"),
        arrayOf("185", "freezing_drizzle"),
        arrayOf("182", "sleet"),
        arrayOf("179", "light_snow"),
        arrayOf("176", "light_rain"),
        arrayOf("143", "fog"),
        arrayOf("122", "overcast"),
        arrayOf("119", "cloudy"),
        arrayOf("116", "partly_cloudy"),
        arrayOf("113", "clear"),
        arrayOf("10", "dust"),
        arrayOf("20", "sand"),
        arrayOf("30", "smoke"),
        arrayOf("40", "haze"),
        arrayOf("50", "hail"),
        arrayOf("60", "icy")
    )

    // Conditions that get a "_day" or "_night" suffix before the icon lookup
    @JvmField
    val conditionNames = arrayOf(
        "chance_of_showers", "chance_of_snow", "chance_of_tstorm", "clear", "cloudy",
        "fair", "mostly_cloudy", "partly_cloudy", "scattered_showers", "showers", "snow"
    )

    /**
     * Named marker objects that carry nothing but their label; none of the methods shown here read
     * them.
     */
    @JvmField
    val COMPLETING_ALREADY = Symbol("COMPLETING_ALREADY")

    @JvmField
    val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")

    @JvmField
    val COMPLETING_RETRY = Symbol("COMPLETING_RETRY")

    @JvmField
    val TOO_LATE_TO_CANCEL = Symbol("TOO_LATE_TO_CANCEL")

    @JvmField
    val SEALED = Symbol("SEALED")

    @JvmField
    val NULL = Symbol("NULL")

    /**
     * Scans the table for the given service in row order and returns the condition name from the
     * first row whose code matches exactly. An unknown service name, or a code missing from the
     * table, gives the empty string. For example, ("63", "MyWeather2.com") gives "rain", and
     * ("63", "Foreca") gives "".
     */
    @JvmStatic
    fun lookupConditionCode(condition: String, service: String): String {
        // Service names must match these literals exactly, including case and the ".com" suffix.
        when (service) {
            "MyWeather2.com" -> {
                myWeather2Codes.forEach {
                    if (it[0] == condition) {
                        return it[1]
                    }
                }
            }
            "WorldWeatherOnline.com" -> {
                worldWeatherCodes.forEach {
                    if (it[0] == condition) {
                        return it[1]
                    }
                }
            }
            "Foreca" -> {
                forecaCodes.forEach {
                    if (it[0] == condition) {
                        return it[1]
                    }
                }
            }
        }
        // The empty string here means "no match". The icon lookups below use "na" for the same
        // case.
        return ""
    }

    /**
     * Forwarder kept under another name; it behaves exactly like lookupConditionCode.
     */
    @JvmStatic fun getIconName(condition: String, service: String): String = lookupConditionCode(condition, service)
    @JvmStatic fun iconFor(condition: String, service: String): String = lookupConditionCode(condition, service)

    /**
     * Removes every "_day" and then every "_night" substring, wherever each appears in the name.
     * For example, "chance_of_showers_night" becomes "chance_of_showers", and "clear" is returned
     * unchanged.
     */
    @JvmStatic
    fun stripDayNight(iconname: String): String {
        return iconname.replace("_day", "").replace("_night", "")
    }

    /**
     * Each of these forwards to stripDayNight and does no translation of its own.
     */
    @JvmStatic fun getConditionText(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun iconCode(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getConditionName(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getConditionKey(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getIconKey(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getIconCode(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getIconName(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun translateCondition(iconname: String): String = stripDayNight(iconname)
    @JvmStatic fun getConditionDescription(iconname: String): String = stripDayNight(iconname)

    /**
     * Turns a condition name into an icon name. The mode decides how the day or night suffix is
     * rewritten, and the app settings decide which icon table is searched. Returns "na" when no
     * row matches. For example, "clear_night" with mode 2 and iconset 0 becomes "clear_day" and
     * gives "ic_32".
     */
    @JvmStatic
    fun iconFromTable(
        iconname_: String,
        weatherInfo_: LocationWeather,
        mode: Int
    ): String {
        var iconname = iconname_
        var weatherInfo = weatherInfo_

        // Mode 1 follows the daytime check for the given place, and mode 2 always forces day. Any
        // other mode leaves the name unchanged. Names without a suffix are never given one here,
        // so a bare "clear" finds no row.
        when (mode) {
            1 -> {

                iconname = if (AppSettings.isDaytime(weatherInfo)) {

                    // Only an existing suffix is swapped, so "partly_cloudy_night" becomes
                    // "partly_cloudy_day" in daytime.
                    iconname.replace("_night", "_day")
                } else {

                    iconname.replace("_day", "_night")
                }
            }
            2 -> {
                iconname = iconname.replace("_night", "_day")
            }
        }

        // The settings instance is fetched before the static getters are read. The returned value
        // is not used.
        AppSettings.getInstance()
        // Iconset 0 selects the plain table. Every other value selects the medium or light table,
        // depending on the theme.
        when (AppSettings.getThemeIconset()) {
            0 -> {
                iconTable.forEach {
                    if (it[0].equals(iconname, ignoreCase = true)) {
                        return it[1]
                    }
                }
            }
            else -> {
                AppSettings.getInstance()
                // Only the exact, case-sensitive theme string "light" picks the light table. Any
                // other theme uses the medium table.
                if (!AppSettings.getTheme().equals("light")) {
                    iconTableMedium.forEach {
                        if (it[0].equals(iconname, ignoreCase = true)) {
                            return it[1]
                        }
                    }
                } else {
                    iconTableLight.forEach {
                        if (it[0].equals(iconname, ignoreCase = true)) {
                            return it[1]
                        }
                    }
                }
            }
        }
        // "na" is returned when no row in the chosen table matches, including when the name is
        // empty.
        return "na"
    }

    /**
     * Like iconFromTable, but it adds a suffix to bare names instead of swapping one, and mode 3
     * chooses day or night from times. A suffix is added only when the name is one of
     * conditionNames, compared ignoring case. For example, "snow" with mode 2 becomes "snow_day"
     * and gives "ic_15" from iconTable, not the "ic_13" that the bare "snow" row holds.
     */
    @JvmStatic
    fun iconFromTableWithTime(
        name_: String,
        weatherInfo_: LocationWeather,
        mode: Int,
        sunrise_: String,
        sunset_: String,
        updateDatetime_: String
    ): String {
        var name = name_
        var weatherInfo = weatherInfo_
        var sunrise = sunrise_
        var sunset = sunset_
        var updateDatetime = updateDatetime_
        // The membership test uses the original argument, so a name that already ends in "_day" is
        // not in the list and is passed on unchanged.
        if (conditionNames.any { it.equals(name_, ignoreCase = true) }) {
            when (mode) {
                // Mode 1 appends "_day" or "_night" according to the daytime check for the given
                // place.
                1 -> {

                    name = if (AppSettings.isDaytime(weatherInfo)) {
                        "$name_" + "_day"
                    } else {
                        "$name_" + "_night"
                    }
                }
                2 -> {

                    name = "$name_" + "_day"
                }
                // Mode 3 needs all three strings to contain "T". Without one, split yields a
                // single element and index 1 throws IndexOutOfBoundsException.
                // drawableIdForProvider catches this and returns 0.
                3 -> {

                    sunrise = sunrise.split("T")[1]
                    sunset = sunset.split("T")[1]
                    updateDatetime = updateDatetime.split("T")[1]

                    // Only the "HH:mm" part is compared, so the calendar day of each value plays
                    // no part.
                    val sunriseDate = DateHelper.parseDate(sunrise, "HH:mm")
                    val sunsetDate = DateHelper.parseDate(sunset, "HH:mm")
                    val updateDatetimeDate = DateHelper.parseDate(updateDatetime, "HH:mm")

                    // Both comparisons are strict. An update time equal to sunrise or to sunset
                    // counts as night. With sunrise at 06:30, sunset at 19:45 and the update at
                    // 12:00, the result is "_day"; with the update at 06:30, it is "_night".
                    name = if (updateDatetimeDate.after(sunriseDate) &&
                        updateDatetimeDate.before(sunsetDate)
                    ) {
                        "$name_" + "_day"
                    } else {
                        "$name_" + "_night"
                    }
                }
            }
        }
        // The table choice that follows works the same way as in iconFromTable: iconset 0 selects
        // the plain table, and otherwise the theme "light" selects the light table and any other
        // theme the medium table.
        AppSettings.getInstance()
        when (AppSettings.getThemeIconset()) {
            0 -> {
                iconTable.forEach {
                    if (it[0].equals(name, ignoreCase = true)) {
                        return it[1]
                    }
                }
            }
            else -> {
                AppSettings.getInstance()
                if (!AppSettings.getTheme().equals("light")) {
                    iconTableMedium.forEach {
                        if (it[0].equals(name, ignoreCase = true)) {
                            return it[1]
                        }
                    }
                } else {
                    iconTableLight.forEach {
                        if (it[0].equals(name, ignoreCase = true)) {
                            return it[1]
                        }
                    }
                }
            }
        }
        // "na" means the name, with any suffix added, has no row in the chosen table.
        return "na"
    }

    /**
     * Resolves a drawable name in the app's own package to a resource id. The fully qualified
     * "package:drawable/name" form is passed. Android's getIdentifier returns 0 when no such
     * resource exists, and any exception is also turned into 0, so callers need to check for 0
     * only.
     */
    @JvmStatic
    fun drawableIdByName(name: String): Int {
        return try {
            AppRef.instance.resources.getIdentifier(
                AppRef.instance.packageName + ":drawable/" + name,
                "drawable",
                AppRef.instance.packageName
            )
        } catch (ex: Exception) {
            0
        }
    }

    /**
     * Forwarder with the same result as drawableIdByName.
     */
    @JvmStatic fun getIconResId(name: String): Int = drawableIdByName(name)

    /**
     * Produces a drawable id for a condition name from the given service, or 0. Blank input gives
     * 0, and every exception raised along the way is caught and turned into 0. The service decides
     * which icon lookup runs first. That lookup's result, even "na", is then resolved against the
     * app's drawables.
     */
    @JvmStatic
    fun drawableIdForProvider(
        condition_: String,
        weatherInfo_: LocationWeather,
        mode: Int,
        service: String,
        sunriseDatetime: String,
        sunsetDatetime: String,
        updateDatetime: String
    ): Int {

        // Whitespace-only input is treated as empty, so no lookup runs.
        if (condition_.trim() == "") {
            return 0
        }
        var iconname = ""
        try {
            // For a service name not listed here, iconname stays empty and an empty name is passed
            // to getIdentifier.
            when (service) {

                "MyWeather2.com" -> {
                    // For this service, the lookup that can add a suffix to bare names runs first.
                    iconname = iconFromTableWithTime(
                        condition_,
                        weatherInfo_,
                        mode,
                        sunriseDatetime,
                        sunsetDatetime,
                        updateDatetime
                    )
                    // Both icon lookups return "na" rather than the empty string when nothing
                    // matches, so this branch runs only if a lookup actually returns "".
                    if (iconname == "") {
                        iconname = iconFromTable(condition_, weatherInfo_, mode)
                    }
                }

                "WorldWeatherOnline.com" -> {
                    iconname = iconFromTableWithTime(
                        condition_,
                        weatherInfo_,
                        mode,
                        sunriseDatetime,
                        sunsetDatetime,
                        updateDatetime
                    )
                    if (iconname == "") {
                        iconname = iconFromTable(condition_, weatherInfo_, mode)
                    }
                }

                "Foreca" -> {
                    // For Foreca, iconFromTable runs first, because that table already maps many
                    // codes to names ending in "_day" or "_night".
                    iconname = iconFromTable(condition_, weatherInfo_, mode)
                    if (iconname == "") {
                        iconname = iconFromTableWithTime(
                            condition_,
                            weatherInfo_,
                            mode,
                            sunriseDatetime,
                            sunsetDatetime,
                            updateDatetime
                        )
                    }
                }
            }

            // Resolution works as in drawableIdByName, but it sits inside this method's own try,
            // so failures here also give 0.
            return AppRef.instance.resources.getIdentifier(
                AppRef.instance.packageName + ":drawable/" + iconname,
                "drawable",
                AppRef.instance.packageName
            )
        } catch (ex: Exception) {
            return 0
        }
    }

    /**
     * These four forwarders have the same parameters and the same result as drawableIdForProvider.
     */
    @JvmStatic fun getIconResource(condition_: String, weatherInfo_: LocationWeather, mode: Int, service: String, sunriseDatetime: String, sunsetDatetime: String, updateDatetime: String): Int = drawableIdForProvider(condition_, weatherInfo_, mode, service, sunriseDatetime, sunsetDatetime, updateDatetime)
    @JvmStatic fun getIconId(condition_: String, weatherInfo_: LocationWeather, mode: Int, service: String, sunriseDatetime: String, sunsetDatetime: String, updateDatetime: String): Int = drawableIdForProvider(condition_, weatherInfo_, mode, service, sunriseDatetime, sunsetDatetime, updateDatetime)
    @JvmStatic fun getIconCode(condition_: String, weatherInfo_: LocationWeather, mode: Int, service: String, sunriseDatetime: String, sunsetDatetime: String, updateDatetime: String): Int = drawableIdForProvider(condition_, weatherInfo_, mode, service, sunriseDatetime, sunsetDatetime, updateDatetime)
    @JvmStatic fun getWeatherIcon(condition_: String, weatherInfo_: LocationWeather, mode: Int, service: String, sunriseDatetime: String, sunsetDatetime: String, updateDatetime: String): Int = drawableIdForProvider(condition_, weatherInfo_, mode, service, sunriseDatetime, sunsetDatetime, updateDatetime)

    // Drops every frame up to and including the last one of the given class
    @JvmStatic
    fun sanitizeStackTrace(classNameToDrop: String, throwable: RuntimeException) {
        // The trace is scanned from the top, and lastIndex ends at the deepest frame of the named
        // class. If no frame matches, lastIndex stays -1.
        val stackTrace = throwable.stackTrace
        val size = stackTrace.size
        var lastIndex = -1
        for (index in 0 until size) {
            if (classNameToDrop == stackTrace[index].className) {
                lastIndex = index
            }
        }
        // Moves past the matched frame so that the matched frame is dropped too. When nothing
        // matched, the start becomes 0 and the whole trace is kept. For frames [A, X, X, B] with X
        // dropped, lastIndex is 2, so the trace becomes [B].
        lastIndex++
        throwable.stackTrace = Arrays.copyOfRange(stackTrace, lastIndex, size)
    }

    /**
     * The prefix comes first. A null prefix turns into the text "null" through Kotlin's
     * String?.plus, so stringPlus(5, null) gives "null5".
     */
    @JvmStatic
    fun stringPlus(obj: Any?, prefix: String?): String {
        return prefix + obj
    }

    /**
     * Copies only the first entry the iterator yields into an immutable one-entry map. Any other
     * entries are ignored, and an empty map makes next() throw NoSuchElementException.
     */
    @JvmStatic
    fun <K, V> toSingletonMap(map: Map<out K, V>): Map<K, V> {
        val entry = map.entries.iterator().next()
        val singleton: Map<K, V> = Collections.singletonMap(entry.key, entry.value)
        return singleton
    }

    /**
     * Finds the nearest UndispatchedCoroutine among the callers of a continuation and has it save
     * the thread-context value. It returns null when the continuation is not a stack frame or the
     * context has no UndispatchedMarker.
     */
    @JvmStatic
    fun updateUndispatchedCompletion(
        continuation: Continuation<*>,
        context: CoroutineContext,
        oldValue: Any?
    ): UndispatchedCoroutine<*>? {
        if (continuation !is CoroutineStackFrame) {
            return null
        }
        if (context[UndispatchedMarker] == null) {
            return null
        }
        // The walk starts at the continuation itself but checks only its callers for
        // UndispatchedCoroutine.
        var frame: CoroutineStackFrame = continuation
        var completion: UndispatchedCoroutine<*>? = null
        // The walk stops at a DispatchedCoroutine or at the end of the caller chain, and in either
        // case completion stays null.
        while (frame !is DispatchedCoroutine<*>) {
            frame = frame.callerFrame ?: break
            if (frame is UndispatchedCoroutine<*>) {
                completion = frame
                break
            }
        }
        // Saving happens only when a frame was found, and that frame is the one returned.
        completion?.saveThreadContext(context, oldValue)
        return completion
    }

    /**
     * Runs block under the current context combined with the given one, then returns its result.
     * It picks one of three start paths, depending on what changed, so that the work is dispatched
     * only when the interceptor differs.
     */
    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
        return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
            val oldContext = uCont.context
            // A full copy-aware merge through foldCopies is needed only if the added context holds
            // a CopyableThreadContextElement. Otherwise a plain plus is enough.
            val hasCopyable = context.fold(false) { result, element ->
                result || element is CopyableThreadContextElement<*>
            }
            val newContext = if (!hasCopyable) {
                oldContext + context
            } else {
                foldCopies(oldContext, context, false)
            }
            val job = newContext[Job]
            // A Job that is no longer active stops the call before block starts, by throwing that
            // job's cancellation exception.
            if (job != null && !job.isActive) {
                throw job.getCancellationException()
            }
            // Same context, compared by identity: block runs at once on the current thread inside
            // a ScopeCoroutine, with no dispatch and no thread-context change.
            if (newContext === oldContext) {
                val coroutine = ScopeCoroutine(newContext, uCont)
                return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
            }
            // A different interceptor means block must run on another dispatcher, so it is created
            // and then dispatched through the new interceptor.
            if (!areEqual(newContext[ContinuationInterceptor], oldContext[ContinuationInterceptor])) {
                val coroutine = DispatchedCoroutine(newContext, uCont)
                try {
                    intercepted(createCoroutineUnintercepted<CoroutineScope, T>(coroutine, coroutine, block))
                        .resumeCancellableWith(Result.success(Unit), null)
                } catch (e: Throwable) {
                    coroutine.resumeWith(Result.failure(e))
                    throw e
                }
                // getResult either hands back the block's value or signals that the caller is
                // suspended until the dispatched block finishes.
                coroutine.getResult()
            } else {
                // Same interceptor but other elements changed: block starts at once on this
                // thread, with the thread-context elements of the new context installed around it.
                val coroutine = UndispatchedCoroutine(newContext, uCont)
                val threadContext = coroutine.context
                val oldValue = updateThreadContext(threadContext, null)
                try {
                    coroutine.startUndispatchedOrReturn(coroutine, block)
                } finally {
                    // The previous thread-context value is restored in finally, so it comes back
                    // even if starting block throws or suspends.
                    restoreThreadContext(threadContext, oldValue)
                }
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first value's equals decides.
     */
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean {
        return if (first == null) second == null else first.equals(second)
    }

    /**
     * Suspends a producer until its channel is closed or the waiting coroutine is cancelled, then
     * always runs block. This is what lets block release resources the producer opened.
     */
    @JvmStatic
    suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
        // Calling this from any coroutine other than the producer itself fails with
        // IllegalStateException before anything is registered.
        check(kotlin.coroutines.coroutineContext[Job] === this) {
            "awaitClose() can only be invoked from the producer context"
        }
        try {
            // The close handler resumes this suspension once the channel closes. Cancellation
            // instead ends it with an exception, and finally still runs.
            suspendCancellableCoroutine<Unit> { cont ->
                invokeOnClose {
                    cont.resume(Unit)
                }
            }
        } finally {
            block()
        }
    }

    /**
     * Throws NullPointerException when obj is null. The frames of this object are removed first,
     * so the trace starts at the code that made the check.
     */
    @JvmStatic
    fun checkNotNull(obj: Any?) {
        if (obj == null) {
            val exception = NullPointerException()
            sanitizeStackTrace(WeatherIcons::class.java.name, exception)
            throw exception
        }
    }

    /**
     * Same as the one-argument form, but the given message is attached. A null message leaves the
     * exception without one.
     */
    @JvmStatic
    fun checkNotNull(obj: Any?, message: String?) {
        if (obj == null) {
            val exception = NullPointerException(message)
            sanitizeStackTrace(WeatherIcons::class.java.name, exception)
            throw exception
        }
    }

    /**
     * The message is the expression text followed by " must not be null".
     */
    @JvmStatic
    fun checkNotNullExpressionValue(value: Any?, expression: String) {
        if (value == null) {
            val exception = NullPointerException(expression + " must not be null")
            sanitizeStackTrace(WeatherIcons::class.java.name, exception)
            throw exception
        }
    }

    /**
     * The message names the calling method and the parameter, and is built by
     * createParameterIsNullExceptionMessage.
     */
    @JvmStatic
    fun checkNotNullParameter(value: Any?, paramName: String) {
        if (value == null) {
            val exception = NullPointerException(createParameterIsNullExceptionMessage(paramName))
            sanitizeStackTrace(WeatherIcons::class.java.name, exception)
            throw exception
        }
    }

    /**
     * Accepts any value from 1 up. Zero or a negative value throws IllegalArgumentException with
     * that value in the message.
     */
    @JvmStatic
    fun checkParallelism(parallelism: Int) {
        if (parallelism < 1) {
            throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
        }
    }

    /**
     * Same check as checkNotNullParameter, but it throws IllegalArgumentException instead of
     * NullPointerException.
     */
    @JvmStatic
    fun checkParameterIsNotNull(value: Any?, paramName: String) {
        if (value == null) {
            val exception = IllegalArgumentException(createParameterIsNullExceptionMessage(paramName))
            sanitizeStackTrace(WeatherIcons::class.java.name, exception)
            throw exception
        }
    }

    /**
     * Builds a continuation that runs block on receiver when it is first resumed, and that
     * completes into completion. Nothing is dispatched: the caller decides where and when to
     * resume it.
     */
    @JvmStatic
    fun <R, T> createCoroutineUnintercepted(
        receiver: R,
        completion: Continuation<T>,
        block: suspend R.() -> T
    ): Continuation<Unit> {
        // A compiled suspend lambda can build its own continuation directly through create, so no
        // wrapper is needed.
        if (block is BaseContinuationImpl) {
            return block.create(receiver, completion)
        }
        val context = completion.context
        // An empty context gets the restricted base, which carries no context of its own.
        // Otherwise the wrapper carries completion's context.
        return if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                /**
                 * Each wrapper is a two-step state machine. The first resume calls block, the
                 * second passes block's result through, and any later resume raises an error.
                 */
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            // getOrThrow rethrows a failure passed to the first resume, so block
                            // never starts after a failed start.
                            result.getOrThrow()
                            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(completion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }

    /**
     * Builds the message for a null parameter and names the first stack frame outside this class
     * as the method at fault. For a trace [Thread.getStackTrace, WeatherIcons frame, WeatherIcons
     * frame, Foo.bar], index stops at 3 and the message names Foo.bar.
     */
    @JvmStatic
    fun createParameterIsNullExceptionMessage(paramName: String): String {
        val stackTrace = Thread.currentThread().stackTrace
        val className = WeatherIcons::class.java.name
        var index = 0
        // This skips the frames above this class, such as Thread.getStackTrace. It requires at
        // least one frame of this class in the trace.
        while (stackTrace[index].className != className) {
            index++
        }
        // This skips every consecutive frame of this class, so the result is the same whichever
        // helper called in.
        while (stackTrace[index].className == className) {
            index++
        }
        val caller = stackTrace[index]
        return "Parameter specified as non-null is null: method " + caller.className + "." +
            caller.methodName + ", parameter " + paramName
    }

    /**
     * Re-emits every element of the channel into this collector in order. When consume is true,
     * the channel is cancelled afterward, whether the loop ended normally or with an error.
     */
    @JvmStatic
    suspend fun <T> FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>, consume: Boolean) {
        try {
            val iterator = channel.iterator()
            while (iterator.hasNext()) {
                emit(iterator.next())
            }
        } catch (e: Throwable) {
            if (consume) {
                // A failure that is not already a CancellationException is wrapped in one, with
                // the original as its cause, because channel cancellation takes a
                // CancellationException.
                val cause = e as? CancellationException
                    ?: CancellationException("Channel was consumed, consumer had failed").also { it.initCause(e) }
                channel.cancel(cause)
            }
            // The original error, not the wrapper, is rethrown to the caller.
            throw e
        }
        // This point is reached only after the channel reports no more elements.
        if (consume) {
            channel.cancel(null)
        }
    }

    /**
     * Merges appendContext into originalContext while handling CopyableThreadContextElement
     * specially. Elements that also appear in the appended context are merged with mergeForChild.
     * Elements that do not are copied for a new coroutine. Elements of any other type are simply
     * added.
     */
    @JvmStatic
    fun foldCopies(
        originalContext: CoroutineContext,
        appendContext: CoroutineContext,
        isNewCoroutine: Boolean
    ): CoroutineContext {
        val originalHasCopyable = originalContext.fold(false) { result, element ->
            result || element is CopyableThreadContextElement<*>
        }
        val appendHasCopyable = appendContext.fold(false) { result, element ->
            result || element is CopyableThreadContextElement<*>
        }
        // With no copyable element on either side, the result is the same as a plain plus.
        if (!originalHasCopyable && !appendHasCopyable) {
            return originalContext + appendContext
        }
        var leftoverContext = appendContext
        // Walks the original context and moves each copyable element that has the same key in the
        // appended context into the result, removing that key from leftoverContext so it is not
        // added twice.
        val folded = originalContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
            if (element !is CopyableThreadContextElement<*>) return@fold result + element
            val newElement = leftoverContext[element.key]
            if (newElement == null) {
                // With isNewCoroutine false, an element that is not in appendContext is kept as it
                // is rather than copied.
                result + if (isNewCoroutine) element.copyForChild() else element
            } else {
                leftoverContext = leftoverContext.minusKey(element.key)
                result + (element as CopyableThreadContextElement<Any?>).mergeForChild(newElement)
            }
        }
        // Copyable elements that appear only in the appended context are copied once for the
        // child, and other leftover elements are kept as they are.
        if (appendHasCopyable) {
            leftoverContext = leftoverContext.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
                if (element is CopyableThreadContextElement<*>) result + element.copyForChild() else result + element
            }
        }
        // The leftover context is added last, so its elements replace any element of folded that
        // has the same key.
        return folded + leftoverContext
    }

    /**
     * Same result as drawableIdByName.
     */
    @JvmStatic
    fun drawableIdFromName(name: String): Int = drawableIdByName(name)

    /**
     * Gives a cancellable continuation for delegate. It reuses one already held by a
     * DispatchedContinuation when it can, so repeated suspensions need not allocate a new object.
     */
    @JvmStatic
    fun <T> getOrCreateCancellableContinuation(delegate: Continuation<T>): CancellableContinuationImpl<T> {
        // Resume mode 1 is cancellable, 2 is cancellable and reusable
        if (delegate !is DispatchedContinuation) {
            return CancellableContinuationImpl(delegate, 1)
        }
        val reusable = delegate.claimReusableCancellableContinuation()
        // A claimed instance is used only if resetting its state succeeds. Otherwise a fresh one
        // is created.
        if (reusable != null && reusable.resetStateReusable()) {
            return reusable
        }
        return CancellableContinuationImpl(delegate, 2)
    }

    /**
     * Returns the value as a Segment. The CLOSED marker throws IllegalStateException, and any
     * other value that is not a Segment fails the cast with ClassCastException.
     */
    @JvmStatic
    fun segment(value: Any?): Segment<*> {
        if (value === CLOSED) {
            throw IllegalStateException("Does not contain segment")
        }
        return value as Segment<*>
    }

    /**
     * Passes a coroutine failure to each platform exception handler in turn, then always to the
     * current thread's uncaught-exception handler. A handler that throws does not stop the
     * remaining handlers from running.
     */
    @JvmStatic
    fun handleCoroutineExceptionImpl(context: CoroutineContext, exception: Throwable) {
        for (handler in platformExceptionHandlers) {
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                val reported: Throwable
                // A handler that rethrows the very exception it was given has that exception
                // reported unchanged. Any other error is wrapped, with the original attached as
                // suppressed.
                if (exception === t) {
                    reported = exception
                } else {
                    reported = RuntimeException("Exception while trying to handle coroutine exception", t)
                    reported.addSuppressed(exception)
                }
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
            }
        }
        // Attaches the coroutine context as diagnostic information. A failure while attaching it
        // is ignored, so the final report still happens.
        try {
            exception.addSuppressed(DiagnosticCoroutineContextException(context))
        } catch (e: Throwable) {
        }
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }

    /**
     * Only ContinuationImpl instances can be wrapped with the context's interceptor. Any other
     * continuation is returned unchanged.
     */
    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        var result = continuation
        val impl = if (continuation is ContinuationImpl) continuation else null
        if (impl != null) {
            result = impl.intercepted() as Continuation<T>
        }
        return result
    }

    /**
     * Identity test against the CLOSED marker. An equal-looking object does not count.
     */
    @JvmStatic
    fun isClosed(value: Any?): Boolean {
        return value === CLOSED
    }

    /**
     * Starts a coroutine in this scope and returns its Job. The context is merged as for a new
     * coroutine, and Dispatchers.Default is added when no interceptor is present.
     */
    @JvmStatic
    fun CoroutineScope.launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // isNewCoroutine is true, so copyable thread-context elements are copied for the child
        // rather than shared.
        var newContext = foldCopies(coroutineContext, context, true)
        val defaultDispatcher = Dispatchers.Default
        // Default is added only when the merged context is not Default itself and has no
        // interceptor of its own.
        if (newContext !== defaultDispatcher && newContext[ContinuationInterceptor] == null) {
            newContext += defaultDispatcher
        }
        // A lazy start creates a coroutine that does nothing until it is started or joined. Other
        // start modes create an active one.
        val coroutine = if (start.isLazy) {
            LazyStandaloneCoroutine(newContext, block)
        } else {
            StandaloneCoroutine(newContext, true)
        }
        // The start mode decides whether block is dispatched, run at once on this thread, or left
        // waiting.
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    /**
     * The returned Lazy runs initializer at most once, with initialization guarded by a lock, and
     * then caches the value.
     */
    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> {
        return SynchronizedLazyImpl(initializer)
    }

    /**
     * Turns an expected entry count into a hash-map capacity so that the count fits under a load
     * factor of 0.75. For example, 0 gives 1, 2 gives 3, and 12 gives 12 / 0.75 + 1 = 17. Negative
     * input is returned unchanged.
     */
    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int {
        var capacity = expectedSize
        if (capacity >= 0) {
            if (capacity < 3) {
                capacity++
            } else if (capacity < 1073741824) {
                capacity = (capacity / 0.75F + 1.0F).toInt()
            } else {
                // Counts at or above the limit are capped at Int.MAX_VALUE, because the float
                // formula would overflow there.
                capacity = Int.MAX_VALUE
            }
        }
        return capacity
    }

    /**
     * Adds each element of context to base, and an element replaces any existing element with the
     * same key. An empty context returns base itself.
     */
    @JvmStatic
    fun plus(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
        return if (context !== EmptyCoroutineContext) {
            context.fold<CoroutineContext>(base) { acc, element ->
                val removed = acc.minusKey(element.key)
                // When removing the key leaves nothing, the new element alone is the result.
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // Any interceptor is taken out and put back as the outermost element, so it
                    // stays in that position however many elements are added. For base [Job,
                    // Interceptor] plus [Name], the result is ((Job, Name), Interceptor).
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
        } else {
            base
        }
    }

    /**
     * Always throws UnsupportedOperationException. It has no other effect.
     */
    @JvmStatic
    fun throwUndefinedForReified() {
        throw UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.")
    }
}
