/*
 * Stands in for the left screen's server, http://api-1.example/ostore-api/api/ (LScreenSDK.SDK_BASE_URL, set by
 * LScreenManager; paths chosen in LScreenSDK, the code has none). Answers from the data set
 * server/api-1.example/lscreen.json: the cards' switches, search address, news countries and categories,
 * news (by country, 'count' older or newer than 'newsid'), apps, wallpapers and e-books (paged by
 * 'offset'/'count', ntof -1 at the end), and cities with their weather (by key, name, position or the
 * request's language); checks posted category choices and keeps the report lines sent to stats/, printing
 * each one as it arrives and listing them all on stats/received.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class LScreenHandler extends StubHandler {

    static final String BASE = "/ostore-api/api/";

    private JsonObject data;

    private final List<String> reports = new ArrayList<String>();

    LScreenHandler() {
        super("api-1.example", BASE);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (data == null) {
                data = JsonParser.parseString(data("api-1.example/lscreen.json")).getAsJsonObject();
            }
        }
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonElement reply;
        if (path.equals("launcher/modules")) {
            reply = ok(modules());
        } else if (path.equals("search/engine")) {
            reply = ok(searchEngine(country(params.get("language"))));
        } else if (path.equals("news/countries")) {
            JsonObject countries = new JsonObject();
            countries.add("country", data.get("countries"));
            reply = ok(countries);
        } else if (path.equals("news/categories") && post) {
            reply = chooseCategories(params.get("categoryIds"));
        } else if (path.equals("news/categories")) {
            reply = ok(data.get("categories"));
        } else if (path.equals("news")) {
            reply = news(params);
        } else if (path.equals("apps")) {
            reply = page(params, "apps");
        } else if (path.equals("wallpapers")) {
            reply = page(params, "wallpapers");
        } else if (path.equals("ebooks")) {
            reply = page(params, "ebooks");
        } else if (path.equals("location")) {
            reply = location(country(params.get("language")));
        } else if (path.equals("weather/cities/geoposition")) {
            reply = nearestCity(params.get("q"));
        } else if (path.equals("weather/cities/search")) {
            reply = searchCities(params.get("q"));
        } else if (path.equals("weather/city")) {
            reply = city(params.get("locationKey"));
        } else if (path.equals("weather/current")) {
            reply = currentWeather(params.get("locationKey"));
        } else if (path.equals("weather/daily")) {
            reply = dailyForecasts(params.get("locationKey"));
        } else if (path.equals("stats/")) {
            reply = report(params.get("log_text"));
        } else if (path.equals("stats/received")) {
            reply = received();
        } else {
            replyText(exchange, 404, "no such path " + path);
            return;
        }
        if (reply == null) {
            replyText(exchange, 404, "not found: " + path + " " + params);
        } else if (reply.isJsonObject() && reply.getAsJsonObject().has("status")
                && !"0".equals(reply.getAsJsonObject().get("status").getAsString())) {
            replyJson(exchange, 400, reply);
        } else {
            replyJson(exchange, 200, reply);
        }
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.add("data", body);
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("msg", msg);
        return reply;
    }

    /** "en_US" or "en-us" gives "US"; no country gives "". */
    private static String country(String language) {
        if (language == null) {
            return "";
        }
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? parts[1].toUpperCase(Locale.US) : "";
    }

    /** LaunchInfo.data: each card's switch, and the open cards in the data set's order. */
    private JsonObject modules() {
        JsonObject modules = new JsonObject();
        JsonArray sequence = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("modules")) {
            JsonObject module = element.getAsJsonObject();
            String name = module.get("name").getAsString();
            String open = module.get("open").getAsString();
            modules.addProperty(name, open);
            if ("1".equals(open)) {
                sequence.add(name);
            }
        }
        modules.add("sequence", sequence);
        return modules;
    }

    private JsonObject searchEngine(String country) {
        JsonObject engines = data.getAsJsonObject("searchEngines");
        JsonObject engine = new JsonObject();
        engine.add("url", engines.has(country) ? engines.get(country) : engines.get("default"));
        return engine;
    }

    /** Every id posted must name a category of the data set. */
    private JsonObject chooseCategories(String ids) {
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                boolean known = false;
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    known |= category.getAsJsonObject().get("categoryId").getAsString().equals(id);
                }
                if (!known) {
                    return error("unknown category " + id);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        return reply;
    }

    /**
     * News of the request's country (all without one), newest first: newsid 0 gives the latest 'count',
     * direction "up" the 'count' next older than newsid, "down" the latest 'count' newer than newsid.
     */
    private JsonObject news(Map<String, String> params) {
        long newsid = Long.parseLong(params.get("newsid"));
        int count = Integer.parseInt(params.get("count"));
        boolean older = !"down".equalsIgnoreCase(params.get("direction"));
        String country = params.get("country");
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            long id = item.get("id").getAsLong();
            if (country != null && !country.equalsIgnoreCase(item.get("country").getAsString())) {
                continue;
            }
            if (newsid == 0 || (older ? id < newsid : id > newsid)) {
                matches.add(item);
            }
        }
        Collections.sort(matches, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
        JsonArray page = new JsonArray();
        for (int i = 0; i < matches.size() && i < count; i++) {
            page.add(matches.get(i));
        }
        JsonObject news = new JsonObject();
        news.add("news", page);
        return ok(news);
    }

    /** 'count' items of a list from 'offset'; ntof is the next offset, -1 after the last item. */
    private JsonObject page(Map<String, String> params, String list) {
        int offset = Integer.parseInt(params.get("offset"));
        int count = Integer.parseInt(params.get("count"));
        JsonArray all = data.getAsJsonArray(list);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + count; i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("ntof", offset + count < all.size() ? offset + count : -1);
        page.add(list, items);
        if ("wallpapers".equals(list)) {
            page.addProperty("batchid", offset / Math.max(count, 1) + 1);
        }
        return ok(page);
    }

    /** Where the first city of the requested country lies (the data set's first city without one). */
    private JsonObject location(String country) {
        JsonObject found = null;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (found == null || (!country.equals(countryOf(found)) && country.equals(countryOf(city)))) {
                found = city;
            }
        }
        JsonObject position = found.getAsJsonObject("GeoPosition");
        JsonObject location = new JsonObject();
        location.add("latitude", position.get("Latitude"));
        location.add("longitude", position.get("Longitude"));
        location.addProperty("countryCode", countryOf(found));
        return ok(location);
    }

    private static String countryOf(JsonObject city) {
        return city.getAsJsonObject("Country").get("ID").getAsString();
    }

    /** A city as AccuWeather's location replies give it (without its weather). */
    private static JsonObject withoutWeather(JsonObject city) {
        JsonObject location = city.deepCopy();
        location.remove("current");
        location.remove("daily");
        return location;
    }

    private JsonObject findCity(String key) {
        for (JsonElement element : data.getAsJsonArray("cities")) {
            if (element.getAsJsonObject().get("Key").getAsString().equals(key)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject city(String key) {
        JsonObject city = findCity(key);
        return city == null ? null : withoutWeather(city);
    }

    /** q = "latitude,longitude": the nearest city of the data set. */
    private JsonObject nearestCity(String q) {
        String[] position = q.split(",");
        double latitude = Double.parseDouble(position[0]);
        double longitude = Double.parseDouble(position[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject geo = element.getAsJsonObject().getAsJsonObject("GeoPosition");
            double dLat = geo.get("Latitude").getAsDouble() - latitude;
            double dLon = geo.get("Longitude").getAsDouble() - longitude;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = element.getAsJsonObject();
            }
        }
        return withoutWeather(nearest);
    }

    /** Cities whose name starts with q, ignoring case. */
    private JsonArray searchCities(String q) {
        JsonArray found = new JsonArray();
        String prefix = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (city.get("EnglishName").getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)
                    || city.get("LocalizedName").getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(withoutWeather(city));
            }
        }
        return found;
    }

    /** [CurrentWeatherForecastsEntity] of the city, the current temperature in both units, the others in °F. */
    private JsonArray currentWeather(String key) {
        JsonObject city = findCity(key);
        if (city == null) {
            return null;
        }
        JsonObject now = city.getAsJsonObject("current");
        double celsius = now.get("Temperature").getAsDouble();
        JsonObject weather = new JsonObject();
        weather.addProperty("cityKey", key);
        weather.addProperty("EpochTime", String.valueOf(System.currentTimeMillis() / 1000));
        weather.add("WeatherText", now.get("WeatherText"));
        weather.add("WeatherIcon", now.get("WeatherIcon"));
        weather.addProperty("RelativeHumidity", now.get("RelativeHumidity").getAsString());
        weather.add("UVIndex", now.get("UVIndex"));
        JsonObject temperature = new JsonObject();
        temperature.add("Metric", value(celsius, "C"));
        temperature.add("Imperial", fahrenheit(celsius));
        temperature.add("RealTemperature", fahrenheit(celsius));
        temperature.add("Maximum", fahrenheit(city.getAsJsonArray("daily").get(0).getAsJsonArray().get(0).getAsDouble()));
        temperature.add("Minimum", fahrenheit(city.getAsJsonArray("daily").get(0).getAsJsonArray().get(1).getAsDouble()));
        weather.add("Temperature", temperature);
        JsonObject speed = new JsonObject();
        speed.add("Metric", value(now.get("Wind").getAsDouble(), "km/h"));
        JsonObject wind = new JsonObject();
        wind.add("Speed", speed);
        weather.add("Wind", wind);
        JsonArray reply = new JsonArray();
        reply.add(weather);
        return reply;
    }

    /** {DailyForecasts}: one entry a day from today, EpochDate in seconds at local midnight. */
    private JsonObject dailyForecasts(String key) {
        JsonObject city = findCity(key);
        if (city == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray forecasts = new JsonArray();
        for (JsonElement element : city.getAsJsonArray("daily")) {
            JsonArray values = element.getAsJsonArray();
            JsonObject forecast = new JsonObject();
            forecast.addProperty("cityKey", key);
            forecast.addProperty("cityName", city.get("LocalizedName").getAsString());
            forecast.addProperty("EpochDate", String.valueOf(day.getTimeInMillis() / 1000));
            JsonObject temperature = new JsonObject();
            temperature.add("Maximum", fahrenheit(values.get(0).getAsDouble()));
            temperature.add("Minimum", fahrenheit(values.get(1).getAsDouble()));
            forecast.add("Temperature", temperature);
            JsonObject dayWeather = new JsonObject();
            dayWeather.add("Icon", values.get(2));
            dayWeather.add("IconPhrase", values.get(3));
            forecast.add("Day", dayWeather);
            forecasts.add(forecast);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject reply = new JsonObject();
        reply.add("DailyForecasts", forecasts);
        return reply;
    }

    /** The card reads the forecast's temperatures in °F (Imperial), as the weather API gives them by default. */
    private static JsonObject fahrenheit(double celsius) {
        return value(celsius * 9 / 5 + 32, "F");
    }

    private static JsonObject value(double value, String unit) {
        JsonObject temperature = new JsonObject();
        temperature.addProperty("Value", String.valueOf(Math.round(value * 10) / 10.0));
        temperature.addProperty("Unit", unit);
        return temperature;
    }

    /** Keeps one report line; answers how many were received. */
    private JsonObject report(String line) {
        if (line == null || line.isEmpty()) {
            return error("log_text is empty");
        }
        JsonObject count = new JsonObject();
        synchronized (reports) {
            reports.add(line);
            count.addProperty("count", reports.size());
        }
        System.out.println("server: stats line " + line);
        return ok(count);
    }

    /** The report lines received so far, oldest first. */
    private JsonObject received() {
        JsonArray lines = new JsonArray();
        synchronized (reports) {
            for (String line : reports) {
                lines.add(line);
            }
        }
        return ok(lines);
    }
}
