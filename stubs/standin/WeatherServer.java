/*
 * Stand-in for the weather, geocoding and time-zone services the app cannot reach: the
 * WorldWeatherOnline JSON (premium/v1/weather.ashx), the compact JSON (developer/forecast.ashx)
 * and the Foreca XML (showdata.php) weather services, Google Geocoding (maps/api/geocode/json) and
 * Google Time Zone (maps/api/timezone/xml). It serves their formats on loopback (127.0.0.1).
 * Every answer is computed from the data file stubs/standin/places.csv and the request: the place
 * found by name or nearest to the coordinates, the server's clock in the place's time zone,
 * sunrise and sunset from the NOAA solar formulas, and weather values derived deterministically
 * from the place's climate columns and the hour and day.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public final class WeatherServer {
	public static final String DATA_FILE = "stubs/standin/places.csv";
	private static WeatherServer running;

	private final HttpServer server;
	private final List<Place> places = new ArrayList<>();

	/** One row of the data file. */
	static final class Place {
		String name, region, country, cc;
		double lat, lon, meanC, seasonC, swingC, humidity, windMs, windDeg;
		ZoneId zone;
		int id;
		String[] cycle;
	}

	/** One weather condition and its code in each format. */
	static final class Cond {
		String key, descDay, descNight, compact, foreca, pw, cold, warm;
		int wwo;
		double cloud, precip, visKm;
	}

	/** The weather of one place at one time. */
	static final class Wx {
		ZonedDateTime t;
		boolean day;
		Cond c;
		double tempC, feelsC, dewC, humidity, windMs, windDeg, pressure, precip;
		int uv;
	}

	/** One local day: 24 hourly values and the day's summary. */
	static final class Day {
		LocalDate date;
		List<Wx> hours = new ArrayList<>();
		ZonedDateTime sunrise, sunset;
		double maxC = -999, minC = 999, maxRh = 0, minRh = 100, precip, pressure, maxWind;
		int uv;
		Wx noon;
	}

	private static final Map<String, Cond> CONDS = new HashMap<>();

	static {
		// key, WWO code, day and night text, compact code, Foreca code, Foreca pw, cloud 0..1,
		// precipitation mm/h, visibility km, the key used at or below 0 C and the one used above 3 C
		cond("clear", 113, "Sunny", "Clear", "0", "000", "", 0, 0, 10, "", "");
		cond("partly", 116, "Partly cloudy", null, "1", "200", "", 0.35, 0, 10, "", "");
		cond("cloudy", 119, "Cloudy", null, "2", "300", "", 0.7, 0, 10, "", "");
		cond("overcast", 122, "Overcast", null, "3", "400", "", 1, 0, 10, "", "");
		cond("mist", 143, "Mist", null, "10", "600", "", 0.6, 0, 2, "", "");
		cond("fog", 248, "Fog", null, "45", "600", "", 0.9, 0, 0.2, "", "");
		cond("haze", 143, "Haze", null, "10", "100", "5", 0.2, 0, 4, "", "");
		cond("dust", 143, "Dust", null, "10", "100", "6", 0.2, 0, 3, "", "");
		cond("patchy", 176, "Patchy rain possible", null, "21", "210", "", 0.6, 0.3, 8, "lightsnow", "");
		cond("drizzle", 263, "Patchy light drizzle", null, "51", "310", "", 0.8, 0.2, 6, "lightsnow", "");
		cond("lightrain", 296, "Light rain", null, "61", "410", "", 0.9, 0.8, 7, "lightsnow", "");
		cond("rain", 302, "Moderate rain", null, "63", "420", "", 1, 2.5, 5, "snow", "");
		cond("heavyrain", 308, "Heavy rain", null, "65", "430", "", 1, 7, 3, "snow", "");
		cond("thunder", 200, "Thundery outbreaks possible", null, "29", "240", "", 0.7, 0.5, 8, "", "");
		cond("thunderrain", 389, "Moderate or heavy rain with thunder", null, "92", "440", "", 1, 5, 4, "snow", "");
		cond("lightsnow", 326, "Light snow", null, "71", "412", "", 0.9, 0.5, 4, "", "lightrain");
		cond("snow", 338, "Heavy snow", null, "75", "432", "", 1, 1.2, 1, "", "rain");
		cond("blowingsnow", 227, "Blowing snow", null, "39", "422", "", 1, 1, 1, "", "rain");
		cond("sleet", 317, "Light sleet", null, "68", "431", "", 0.9, 1, 4, "", "lightrain");
	}

	private static void cond(String key, int wwo, String day, String night, String compact, String foreca, String pw,
			double cloud, double precip, double visKm, String cold, String warm) {
		Cond c = new Cond();
		c.key = key;
		c.wwo = wwo;
		c.descDay = day;
		c.descNight = night == null ? day : night;
		c.compact = compact;
		c.foreca = foreca;
		c.pw = pw;
		c.cloud = cloud;
		c.precip = precip;
		c.visKm = visKm;
		c.cold = cold;
		c.warm = warm;
		CONDS.put(key, c);
	}

	private WeatherServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#") || line.startsWith("name,"))
				continue;
			String[] f = line.split(",");
			Place p = new Place();
			p.name = f[0];
			p.region = f[1];
			p.country = f[2];
			p.cc = f[3];
			p.lat = Double.parseDouble(f[4]);
			p.lon = Double.parseDouble(f[5]);
			p.zone = ZoneId.of(f[6]);
			p.id = Integer.parseInt(f[7]);
			p.meanC = Double.parseDouble(f[8]);
			p.seasonC = Double.parseDouble(f[9]);
			p.swingC = Double.parseDouble(f[10]);
			p.humidity = Double.parseDouble(f[11]);
			p.windMs = Double.parseDouble(f[12]);
			p.windDeg = Double.parseDouble(f[13]);
			p.cycle = f[14].trim().split("\\s+");
			places.add(p);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-weather");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
	}

	/** Starts the server once per JVM on an ephemeral loopback port and returns it. */
	public static synchronized WeatherServer start() {
		if (running == null) {
			try {
				running = new WeatherServer(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// The dispatcher thread takes the daemon flag of the thread that starts it, so the
			// server does not keep a test JVM alive.
			Thread starter = new Thread(running.server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		synchronized (WeatherServer.class) {
			if (running == this)
				running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		WeatherServer ws = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		synchronized (WeatherServer.class) {
			running = ws;
		}
		ws.server.start();
		System.out.println(ws.baseUrl());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Instant now = Instant.now();
			if (path.endsWith("weather.ashx")) {
				body = wwo(q, now);
			} else if (path.endsWith("forecast.ashx")) {
				body = compact(q, now);
			} else if (path.endsWith("showdata.php")) {
				type = "text/xml; charset=UTF-8";
				body = foreca(q, now);
				if (body == null) {
					status = 400;
					type = "text/plain; charset=UTF-8";
					body = "lat and lon required";
				}
			} else if (path.endsWith("geocode/json")) {
				body = geocode(q);
			} else if (path.endsWith("timezone/xml")) {
				type = "text/xml; charset=UTF-8";
				body = timeZone(q, now);
			} else {
				status = 404;
				type = "text/plain; charset=UTF-8";
				body = "not found";
			}
		} catch (RuntimeException e) {
			status = 500;
			type = "text/plain; charset=UTF-8";
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0)
					q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	// ---- places ----

	/** "LAT,LON" as two numbers, or null. */
	private static double[] coords(String s) {
		if (s == null)
			return null;
		String[] f = s.trim().split("\\s*,\\s*");
		try {
			return f.length == 2 ? new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Place nearest(double lat, double lon) {
		Place best = null;
		double bestD = Double.MAX_VALUE;
		for (Place p : places) {
			double dLat = Math.toRadians(p.lat - lat), dLon = Math.toRadians(p.lon - lon);
			double a = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLon / 2), 2);
			if (a < bestD) {
				bestD = a;
				best = p;
			}
		}
		return best;
	}

	/** Places whose name starts with the text, then those whose name or full name contains it. */
	private List<Place> byName(String text, String region) {
		List<Place> found = new ArrayList<>();
		String s = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		if (s.isEmpty())
			return found;
		for (int pass = 0; pass < 3; pass++)
			for (Place p : places) {
				String n = p.name.toLowerCase(Locale.ROOT);
				String full = (p.name + ", " + p.region + ", " + p.country).toLowerCase(Locale.ROOT);
				boolean hit = pass == 0 ? n.startsWith(s) : pass == 1 ? n.contains(s) : full.contains(s);
				if (hit && !found.contains(p))
					found.add(p);
			}
		if (found.isEmpty() && s.contains(","))
			return byName(s.substring(0, s.indexOf(',')), region);
		if (region != null && !region.isEmpty())
			found.sort((a, b) -> Boolean.compare(!a.cc.equalsIgnoreCase(region), !b.cc.equalsIgnoreCase(region)));
		return found;
	}

	/** The place for "LAT,LON" (nearest) or a name (first match), or null. */
	private Place find(String q) {
		double[] c = coords(q);
		if (c != null)
			return nearest(c[0], c[1]);
		List<Place> l = byName(q, null);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- sun (NOAA general solar position formulas) ----

	/** Equation of time (minutes) and declination (radians) for a fractional year in radians. */
	private static double[] solar(double g) {
		double eqt = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		return new double[] {eqt, decl};
	}

	/** Sunrise and sunset of a local day; in polar night both are solar noon, in polar day the day's ends. */
	static ZonedDateTime[] sun(Place p, LocalDate d) {
		double[] s = solar(2 * Math.PI / 365 * (d.getDayOfYear() - 1));
		double lat = Math.toRadians(p.lat);
		double c = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(s[1])) - Math.tan(lat) * Math.tan(s[1]);
		double noon = 720 - 4 * p.lon - s[0];
		ZonedDateTime base = d.atStartOfDay(ZoneOffset.UTC);
		if (c < -1)
			return new ZonedDateTime[] {d.atStartOfDay(p.zone), d.atTime(23, 59).atZone(p.zone)};
		double ha = c > 1 ? 0 : Math.toDegrees(Math.acos(c));
		return new ZonedDateTime[] {base.plusSeconds(Math.round((noon - 4 * ha) * 60)).withZoneSameInstant(p.zone),
				base.plusSeconds(Math.round((noon + 4 * ha) * 60)).withZoneSameInstant(p.zone)};
	}

	/** Solar elevation in degrees at an instant. */
	static double elevation(Place p, Instant i) {
		ZonedDateTime u = i.atZone(ZoneOffset.UTC);
		double hour = u.getHour() + u.getMinute() / 60.0 + u.getSecond() / 3600.0;
		double[] s = solar(2 * Math.PI / 365 * (u.getDayOfYear() - 1 + (hour - 12) / 24));
		double ha = Math.toRadians((hour * 60 + s[0] + 4 * p.lon) / 4 - 180);
		double lat = Math.toRadians(p.lat);
		double cosz = Math.sin(lat) * Math.sin(s[1]) + Math.cos(lat) * Math.cos(s[1]) * Math.cos(ha);
		return 90 - Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosz))));
	}

	// ---- weather ----

	/** A reproducible number in [0,1) for two integers (splitmix64). */
	private static double unit(long a, long b) {
		long z = a * 0x9E3779B97F4A7C15L + b * 0xBF58476D1CE4E5B9L + 0x94D049BB133111EBL;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		z ^= z >>> 31;
		return (z >>> 11) / (double) (1L << 53);
	}

	/** A per-day random value blended into the next day's over the hours, so it has no jump at midnight. */
	private static double drift(long seed, ZonedDateTime t) {
		long day = t.toLocalDate().toEpochDay();
		double f = (t.getHour() + t.getMinute() / 60.0) / 24;
		return (1 - f) * unit(seed, day) + f * unit(seed, day + 1) - 0.5;
	}

	Wx at(Place p, ZonedDateTime t) {
		Wx w = new Wx();
		w.t = t;
		long local = t.toLocalDateTime().toEpochSecond(ZoneOffset.UTC);
		// the condition changes every 6 local hours, picked from the place's cycle
		Cond c = CONDS.get(p.cycle[(int) (unit(p.id * 7L + 1, local / 21600) * p.cycle.length)]);
		double h = t.getHour() + t.getMinute() / 60.0;
		double daily = Math.cos(2 * Math.PI * (h - 15) / 24);
		double season = p.seasonC * Math.cos(2 * Math.PI * (t.getDayOfYear() - 196) / 365.25) * (p.lat >= 0 ? 1 : -1);
		w.tempC = p.meanC + season + p.swingC / 2 * daily * (1 - 0.5 * c.cloud) + drift(p.id, t) * 4;
		if (w.tempC <= 0 && !c.cold.isEmpty())
			c = CONDS.get(c.cold);
		else if (w.tempC > 3 && !c.warm.isEmpty())
			c = CONDS.get(c.warm);
		w.c = c;
		ZonedDateTime[] s = sun(p, t.toLocalDate());
		w.day = t.isAfter(s[0]) && t.isBefore(s[1]);
		long slot3 = local / 10800;
		w.windMs = p.windMs * (0.5 + unit(p.id + 3L, slot3)) + (c.precip >= 2.5 ? 3 : 0);
		w.windDeg = ((p.windDeg + (unit(p.id + 5L, slot3) - 0.5) * 90) % 360 + 360) % 360;
		w.precip = c.precip * (0.5 + unit(p.id + 9L, local / 3600));
		w.humidity = Math.max(5, Math.min(100,
				p.humidity - 10 * daily + 12 * Math.min(1, c.precip) + 6 * c.cloud - 4 + (unit(p.id + 11L, slot3) - 0.5) * 8));
		w.pressure = 1013 + drift(p.id + 13L, t) * 24 - c.precip * 1.5;
		double gam = Math.log(w.humidity / 100) + 17.62 * w.tempC / (243.12 + w.tempC);
		w.dewC = 243.12 * gam / (17.62 - gam);
		double kmh = w.windMs * 3.6;
		if (w.tempC <= 10 && kmh > 4.8) {
			double v = Math.pow(kmh, 0.16);
			w.feelsC = 13.12 + 0.6215 * w.tempC - 11.37 * v + 0.3965 * w.tempC * v;
		} else if (w.tempC >= 27) {
			double f = w.tempC * 9 / 5 + 32, r = w.humidity;
			double hi = -42.379 + 2.04901523 * f + 10.14333127 * r - 0.22475541 * f * r - 0.00683783 * f * f
					- 0.05481717 * r * r + 0.00122874 * f * f * r + 0.00085282 * f * r * r - 0.00000199 * f * f * r * r;
			w.feelsC = Math.max(w.tempC, (hi - 32) * 5 / 9);
		} else {
			w.feelsC = w.tempC;
		}
		double el = elevation(p, t.toInstant());
		w.uv = el <= 0 ? 0 : (int) Math.round(12 * Math.pow(Math.sin(Math.toRadians(el)), 1.5) * (1 - 0.6 * c.cloud));
		return w;
	}

	Day day(Place p, LocalDate d) {
		Day day = new Day();
		day.date = d;
		ZonedDateTime[] s = sun(p, d);
		day.sunrise = s[0];
		day.sunset = s[1];
		for (int h = 0; h < 24; h++) {
			Wx w = at(p, d.atTime(h, 0).atZone(p.zone));
			day.hours.add(w);
			day.maxC = Math.max(day.maxC, w.tempC);
			day.minC = Math.min(day.minC, w.tempC);
			day.maxRh = Math.max(day.maxRh, w.humidity);
			day.minRh = Math.min(day.minRh, w.humidity);
			day.precip += w.precip;
			day.pressure += w.pressure / 24;
			day.maxWind = Math.max(day.maxWind, w.windMs);
			day.uv = Math.max(day.uv, w.uv);
		}
		day.noon = day.hours.get(12);
		return day;
	}

	// ---- units and text ----

	private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW",
			"W", "WNW", "NW", "NNW"};

	private static String dir16(double deg) {
		return POINTS[(int) Math.round(deg / 22.5) % 16];
	}

	private static String i(double v) {
		return String.valueOf(Math.round(v));
	}

	private static String d1(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}

	private static String d2(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double f(double c) {
		return c * 9 / 5 + 32;
	}

	private static double mph(double ms) {
		return ms * 2.236936;
	}

	private static double inHg(double hpa) {
		return hpa * 0.0295300;
	}

	/** "+01:00", "-03:00", "+05:45" for the place's offset at that time. */
	private static String offset(ZonedDateTime t) {
		int s = t.getOffset().getTotalSeconds();
		return String.format(Locale.ROOT, "%s%02d:%02d", s < 0 ? "-" : "+", Math.abs(s) / 3600, Math.abs(s) % 3600 / 60);
	}

	private static String fmt(ZonedDateTime t, String pattern) {
		return t.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}

	private static String desc(Wx w) {
		return w.day ? w.c.descDay : w.c.descNight;
	}

	// ---- JSON ----

	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static List<Object> a(Object... v) {
		return new ArrayList<>(Arrays.asList(v));
	}

	private static void json(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep);
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object e : (List<?>) v) {
				sb.append(sep);
				json(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else if (v instanceof Number) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char ch : String.valueOf(v).toCharArray()) {
				if (ch == '"' || ch == '\\')
					sb.append('\\').append(ch);
				else if (ch < 0x20)
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			}
			sb.append('"');
		}
	}

	private static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		json(sb, v);
		return sb.toString();
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	// ---- 1. WorldWeatherOnline JSON ----

	private String wwo(Map<String, String> q, Instant now) {
		// No key parameter is read here, while WorldWeatherOnline rejects requests without one.
		// The answer is always JSON whatever the format parameter asks for, whereas the real
		// service can also answer in XML.
		Place p = find(q.get("q"));
		if (p == null)
			return json(o("data", o("error", a(o("msg", "Unable to find any matching weather location to the query submitted!")))));
		int days = Math.max(1, Math.min(14, Integer.parseInt(q.getOrDefault("num_of_days", "5"))));
		int tp = Math.max(1, Math.min(24, Integer.parseInt(q.getOrDefault("tp", "3"))));
		ZonedDateTime t = now.atZone(p.zone);
		Wx w = at(p, t);
		Map<String, Object> current = o("observation_time", fmt(now.atZone(ZoneOffset.UTC), "hh:mm a"),
				"temp_C", i(w.tempC), "temp_F", i(f(w.tempC)), "FeelsLikeC", i(w.feelsC), "FeelsLikeF", i(f(w.feelsC)),
				"humidity", i(w.humidity), "precipMM", d1(w.precip), "pressure", i(w.pressure),
				"visibility", i(w.c.visKm), "weatherCode", String.valueOf(w.c.wwo), "weatherDesc", a(o("value", desc(w))),
				"winddir16Point", dir16(w.windDeg), "windspeedMiles", i(mph(w.windMs)), "uvIndex", String.valueOf(w.uv));
		List<Object> weather = new ArrayList<>();
		for (int n = 0; n < days; n++) {
			Day d = day(p, t.toLocalDate().plusDays(n));
			List<Object> hourly = new ArrayList<>();
			for (int h = 0; h < 24; h += tp) {
				Wx x = d.hours.get(h);
				hourly.add(o("time", String.valueOf(h * 100), "tempC", i(x.tempC), "tempF", i(f(x.tempC)),
						"FeelsLikeC", i(x.feelsC), "FeelsLikeF", i(f(x.feelsC)), "DewPointC", i(x.dewC),
						"DewPointF", i(f(x.dewC)), "humidity", i(x.humidity), "precipMM", d1(x.precip * tp),
						"pressure", i(x.pressure), "uvIndex", String.valueOf(x.uv), "weatherCode", String.valueOf(x.c.wwo),
						"weatherDesc", a(o("value", desc(x))), "winddir16Point", dir16(x.windDeg),
						"windspeedMiles", i(mph(x.windMs))));
			}
			weather.add(o("date", d.date.toString(), "maxtempC", i(d.maxC), "maxtempF", i(f(d.maxC)),
					"mintempC", i(d.minC), "mintempF", i(f(d.minC)), "uvIndex", String.valueOf(d.uv),
					"astronomy", a(o("sunrise", fmt(d.sunrise, "hh:mm a"), "sunset", fmt(d.sunset, "hh:mm a"))),
					"hourly", hourly));
		}
		return json(o("data", o("current_condition", a(current),
				"nearest_area", a(o("areaName", a(o("value", p.name)), "region", a(o("value", p.region)),
						"country", a(o("value", p.country)), "latitude", String.format(Locale.ROOT, "%.3f", p.lat),
						"longitude", String.format(Locale.ROOT, "%.3f", p.lon))),
				"time_zone", a(o("localtime", fmt(t, "yyyy-MM-dd HH:mm"),
						"utcOffset", String.valueOf(t.getOffset().getTotalSeconds() / 3600.0))),
				"weather", weather)));
	}

	// ---- 2. compact JSON (degrees F, mph, inches) ----

	private String compact(Map<String, String> q, Instant now) {
		Place p = find(q.get("query"));
		if (p == null)
			return json(o("c", o()));
		ZonedDateTime t = now.atZone(p.zone);
		Wx w = at(p, t);
		Day today = day(p, t.toLocalDate());
		Map<String, Object> c = o("ln", p.name + ", " + p.country,
				"url", baseUrl() + "/weather.aspx?id=" + p.id + "&lat=" + p.lat + "&lon=" + p.lon,
				"wx", w.c.compact, "wxd", desc(w), "f", d1(f(w.tempC)), "flf", d1(f(w.feelsC)), "h", d1(w.humidity),
				"ws", d1(mph(w.windMs)), "wd", dir16(w.windDeg), "ap", d2(inHg(w.pressure)), "dw", d1(f(w.dewC)),
				"v", d1(w.c.visKm / 1.609344), "sr", fmt(today.sunrise, "HH:mm"), "ss", fmt(today.sunset, "HH:mm"),
				"tz", offset(t), "uv", d1(w.uv));
		List<Object> days = new ArrayList<>();
		List<Object> hourlyDays = new ArrayList<>();
		for (int n = 0; n < 7; n++) {
			Day d = n == 0 ? today : day(p, t.toLocalDate().plusDays(n));
			days.add(o("dt", d.date.toString(), "wx", d.noon.c.compact, "mnf", d1(f(d.minC)), "mxf", d1(f(d.maxC)),
					"ap", d2(inHg(d.pressure)), "uv", String.valueOf(d.uv), "ws", d1(mph(d.maxWind)),
					"wd", dir16(d.noon.windDeg), "h", i((d.maxRh + d.minRh) / 2), "sr", fmt(d.sunrise, "HH:mm"),
					"ss", fmt(d.sunset, "HH:mm")));
			if (n < 3) {
				List<Object> tfs = new ArrayList<>();
				for (Wx x : d.hours)
					tfs.add(o("t", fmt(x.t, "HH:mm"), "wx", x.c.compact, "f", d1(f(x.tempC)), "ap", d2(inHg(x.pressure)),
							"uv", String.valueOf(x.uv), "ws", d1(mph(x.windMs)), "wd", dir16(x.windDeg), "h", i(x.humidity)));
				hourlyDays.add(o("dt", d.date.toString(), "tfs", tfs));
			}
		}
		return json(o("c", c, "s", o("ds", days), "f", o("ds", hourlyDays)));
	}

	// ---- 3. Foreca XML (degrees C, m/s, hPa, metres) ----

	private String foreca(Map<String, String> q, Instant now) {
		double[] ll = coords(q.get("lat") + "," + q.get("lon"));
		if (ll == null)
			return null;
		Place p = nearest(ll[0], ll[1]);
		ZonedDateTime t = now.atZone(p.zone);
		Wx w = at(p, t);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<foreca>\n");
		x.append(String.format(Locale.ROOT, "<loc id=\"%d\" name=\"%s\" lat=\"%.4f\" lon=\"%.4f\" country=\"%s\" tz=\"%s\"/>\n",
				p.id, attr(p.name), p.lat, p.lon, p.cc, offset(t)));
		x.append("<obs tf=\"").append(i(w.feelsC)).append("\" rh=\"").append(i(w.humidity))
				.append("\" s=\"").append(w.day ? 'd' : 'n').append(w.c.foreca).append("\" t=\"").append(i(w.tempC))
				.append("\" uv=\"").append(w.uv).append("\" ws=\"").append(i(w.windMs)).append("\" wn=\"")
				.append(dir16(w.windDeg)).append("\" dp=\"").append(i(w.dewC)).append("\" p=\"").append(d1(w.pressure))
				.append("\" v=\"").append(i(w.c.visKm * 1000)).append("\" pw=\"")
				.append(w.c.pw.isEmpty() ? "0" : w.c.pw).append("\"/>\n");
		ZonedDateTime hour = t.withMinute(0).withSecond(0).withNano(0);
		for (int n = 0; n < 72; n++) {
			Wx h = at(p, hour.plusHours(n));
			x.append("<fch dt=\"").append(fmt(h.t, "yyyy-MM-dd'T'HH:mm")).append("\" t=\"").append(i(h.tempC))
					.append("\" s=\"").append(h.day ? 'd' : 'n').append(h.c.foreca).append("\" rh=\"").append(i(h.humidity))
					.append("\" pr=\"").append(d1(h.precip)).append("\" p=\"").append(d1(h.pressure))
					.append("\" uv=\"").append(h.uv).append("\" ws=\"").append(i(h.windMs)).append("\" wn=\"")
					.append(dir16(h.windDeg)).append("\"/>\n");
		}
		for (int n = 0; n < 10; n++) {
			Day d = day(p, t.toLocalDate().plusDays(n));
			x.append("<fcd dt=\"").append(d.date).append("\" tx=\"").append(i(d.maxC)).append("\" tn=\"").append(i(d.minC))
					.append("\" rhx=\"").append(i(d.maxRh)).append("\" rhn=\"").append(i(d.minRh))
					.append("\" pr=\"").append(d1(d.precip)).append("\" px=\"").append(i(d.pressure))
					.append("\" s=\"d").append(d.noon.c.foreca).append("\" sr=\"").append(fmt(d.sunrise, "HH:mm"))
					.append("\" ss=\"").append(fmt(d.sunset, "HH:mm")).append("\" uv=\"").append(d.uv)
					.append("\" ws=\"").append(i(d.maxWind)).append("\" wn=\"").append(dir16(d.noon.windDeg)).append("\"/>\n");
		}
		return x.append("</foreca>\n").toString();
	}

	// ---- 4. Google Geocoding JSON ----

	private String geocode(Map<String, String> q) {
		List<Place> found = new ArrayList<>();
		// With latlng, this answers with only the single data-file place nearest the point,
		// however far away it lies, whereas Google's reverse geocoding returns address results for
		// the point itself. No key parameter is read here, while Google's Geocoding service
		// refuses requests that lack a valid key with REQUEST_DENIED.
		if (q.containsKey("latlng")) {
			double[] ll = coords(q.get("latlng"));
			if (ll != null)
				found.add(nearest(ll[0], ll[1]));
		} else if (q.containsKey("address")) {
			// Address lookup here only matches against names from the data file. Region only
			// reorders matches by country code, and other Google parameters such as components or
			// language are ignored.
			found = byName(q.get("address"), q.get("region"));
		} else {
			return json(o("results", a(), "status", "INVALID_REQUEST"));
		}
		List<Object> results = new ArrayList<>();
		for (Place p : found)
			results.add(o("address_components", a(
					o("long_name", p.name, "short_name", p.name, "types", a("locality", "political")),
					o("long_name", p.region, "short_name", p.region, "types", a("administrative_area_level_1", "political")),
					o("long_name", p.country, "short_name", p.cc, "types", a("country", "political"))),
					"formatted_address", p.region.equals(p.name) ? p.name + ", " + p.country
							: p.name + ", " + p.region + ", " + p.country,
					"geometry", o("location", o("lat", p.lat, "lng", p.lon), "location_type", "APPROXIMATE"),
					"types", a("locality", "political")));
		return json(o("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	// ---- 5. Google Time Zone XML ----

	private String timeZone(Map<String, String> q, Instant now) {
		double[] ll = coords(q.get("location"));
		String status = ll == null ? "INVALID_REQUEST" : "OK";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TimeZoneResponse>\n <status>")
				.append(status).append("</status>\n");
		if (ll != null) {
			Place p = nearest(ll[0], ll[1]);
			String ts = q.get("timestamp");
			// A missing or empty timestamp falls back to the server's clock here. Google's Time
			// Zone API requires timestamp and answers INVALID_REQUEST without it. The zone is
			// always that of the nearest data-file place rather than one resolved for the exact
			// point, and no key is checked.
			Instant at = ts == null || ts.isEmpty() ? now : Instant.ofEpochSecond((long) Double.parseDouble(ts));
			int raw = p.zone.getRules().getStandardOffset(at).getTotalSeconds();
			int dst = p.zone.getRules().getOffset(at).getTotalSeconds() - raw;
			// The zone name is always US English here, because the language parameter that
			// Google's Time Zone API accepts is ignored.
			String name = TimeZone.getTimeZone(p.zone).getDisplayName(dst != 0, TimeZone.LONG, Locale.US);
			x.append(" <raw_offset>").append(raw).append(".0</raw_offset>\n <dst_offset>").append(dst)
					.append(".0</dst_offset>\n <time_zone_id>").append(p.zone.getId())
					.append("</time_zone_id>\n <time_zone_name>").append(attr(name)).append("</time_zone_name>\n");
		}
		return x.append("</TimeZoneResponse>\n").toString();
	}
}
