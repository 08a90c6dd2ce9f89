package com.Syvinix.Translate.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside servers the app calls, which can't be had here: the store API and the
 * e-mail endpoint (api.example), the offers feed (product-feed.example), the currency rates (Yahoo's
 * YQL) and Google's geocoding by address (XML) and by position (JSON). It listens on 127.0.0.1 and
 * answers from the data files beside it in stubs/server/ (stores.txt, places.txt, rates.txt,
 * products.txt), read from the project folder; posted e-mails are kept in memory in {@link #mails}.
 * The app reaches it through the system property "syvinix.server" (see NetworkUtils.local).
 * By hand, from the project folder: java stubs/server/com/Syvinix/Translate/server/LocalServer.java 8080
 */
public class LocalServer {
    static final String DATA = "stubs/server/";
    /** Reverse geocoding names no place farther than this from the asked position (km). */
    static final double PLACE_RADIUS = 50;

    /** The e-mails posted to the e-mail endpoint, each as its form fields. */
    public final List<Map<String, String>> mails = new CopyOnWriteArrayList<>();
    final HttpServer http;
    final List<String> stores;
    final List<String[]> places = new ArrayList<>();
    final Map<String, Double> perEuro = new HashMap<>();
    final List<String[]> products = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on " + server.url() + "; start the app with -Dsyvinix.server=" + server.url());
    }

    /** Starts a server on the port (0: a free one), reading the data files once. */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    LocalServer(int port) throws IOException {
        stores = records("stores.txt");
        for (String line : records("places.txt")) places.add(line.split("\\|"));
        for (String line : records("rates.txt")) perEuro.put(line.split(" ")[0], Double.parseDouble(line.split(" ")[1]));
        perEuro.put("EUR", 1.0);
        for (String line : records("products.txt")) products.add(line.split("\\|"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static List<String> records(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) lines.add(line.trim());
        }
        return lines;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String[] answer;
        try {
            if (path.equals("/api/mobile/all_i18n_subsidiaries/search.json")) {
                answer = ok(storeList(null, 0, 0, -1, params.get("service")));
            } else if (path.startsWith("/api/search/by_name/i18n/")) {
                String[] p = segments(path, "/api/search/by_name/i18n/");
                answer = ok(storeList(p[2].replace('_', ' '), number(p[0]), number(p[1]), -1, p.length > 3 ? p[3] : null));
            } else if (path.startsWith("/api/search/by_position/i18n/")) {
                String[] p = segments(path, "/api/search/by_position/i18n/");
                answer = ok(storeList(null, number(p[0]), number(p[1]), number(p[2]), p.length > 3 ? p[3] : null));
            } else if (path.startsWith("/api/search/suggestions/i18n/")) {
                answer = ok(suggestions(segments(path, "/api/search/suggestions/i18n/")[0]));
            } else if (path.equals("/api/sent_email/post_email.json") && exchange.getRequestMethod().equals("POST")) {
                answer = mail(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/api/products/get/all/")) {
                answer = ok(products());
            } else if (path.equals("/v1/public/yql")) {
                answer = rates(params.get("q"));
            } else if (path.equals("/maps/api/geocode/xml")) {
                answer = ok(geocode(params.get("address")));
            } else if (path.equals("/maps/api/geocode/json")) {
                String[] latLng = params.getOrDefault("latlng", "").split(",");
                // A latlng that does not parse falls to the 400 answer in the catch below; Google
                // answers such a request with status INVALID_REQUEST.
                answer = ok(latLng.length == 2 ? reverseGeocode(number(latLng[0]), number(latLng[1]))
                        : "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
            } else {
                answer = new String[]{"404", "{\"error\":" + quote("no such path: " + path) + "}"};
            }
        } catch (RuntimeException e) { // a missing segment or a number that doesn't parse
            answer = new String[]{"400", "{\"error\":" + quote("bad request: " + e) + "}"};
        }
        byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer[1].startsWith("<") ? "text/xml" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String[] ok(String body) {
        return new String[]{"200", body};
    }

    /** The path's segments after the prefix, without the trailing ".json". */
    static String[] segments(String path, String prefix) {
        return path.substring(prefix.length()).replaceAll("\\.json$", "").split("/");
    }

    static double number(String text) {
        return Double.parseDouble(text.trim());
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** The value of a key of a one-line JSON record (strings without escaped quotes), or null. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\\s*(\"(.*?)\"|[^,}\\]]+)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1).trim();
    }

    static List<String> all(String json, String key) {
        List<String> values = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + key + "\":\\s*\"(.*?)\"").matcher(json);
        while (m.find()) values.add(m.group(1).toLowerCase(Locale.ROOT));
        return values;
    }

    /**
     * The stores whose city or name holds the name (if given), within radius km of the position (if
     * radius >= 0), offering any of the filter's services (their db_name) in any of its categories (a
     * filter key is a category when some store has it as its category), nearest first, each with its
     * distance when a position is given.
     */
    String storeList(String name, double lat, double lng, double radius, String filter) {
        List<String> keys = filter == null || filter.isEmpty() ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(filter.toLowerCase(Locale.ROOT).split(",")));
        List<String> categories = new ArrayList<>();
        for (String store : stores) {
            String category = field(store, "category").toLowerCase(Locale.ROOT);
            if (keys.remove(category)) categories.add(category);
        }
        List<String[]> found = new ArrayList<>();
        for (String store : stores) {
            double distance = km(lat, lng, number(field(store, "latitude")), number(field(store, "longitude")));
            String text = (field(store, "city") + " " + field(store, "company_name")).toLowerCase(Locale.ROOT);
            if ((name == null || text.contains(name.toLowerCase(Locale.ROOT).trim()))
                    && (radius < 0 || distance <= radius)
                    && (categories.isEmpty() || categories.contains(field(store, "category").toLowerCase(Locale.ROOT)))
                    && (keys.isEmpty() || !Collections.disjoint(keys, all(store, "db_name")))) {
                boolean located = name != null || radius >= 0;
                found.add(new String[]{located ? String.format(Locale.ROOT, "%.2f", distance) : "0",
                        located ? store.substring(0, store.lastIndexOf('}')) + String.format(Locale.ROOT, ",\"distance\":%.2f}", distance) : store});
            }
        }
        found.sort(Comparator.comparingDouble(s -> number(s[0])));
        List<String> json = new ArrayList<>();
        for (String[] store : found) json.add(store[1]);
        return "[" + String.join(",\n", json) + "]";
    }

    /** The distinct store cities that begin with the typed text. */
    String suggestions(String typed) {
        List<String> cities = new ArrayList<>();
        for (String store : stores) {
            String city = field(store, "city");
            if (city.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT).trim()) && !cities.contains(city)) cities.add(city);
        }
        List<String> json = new ArrayList<>();
        for (String city : cities) json.add("{\"city\":" + quote(city) + "}");
        return "[" + String.join(",", json) + "]";
    }

    String[] mail(Map<String, String> fields) {
        for (String key : new String[]{"subject", "body", "email_to", "email_from"}) {
            if (fields.getOrDefault(key, "").isEmpty() || key.startsWith("email") && !fields.get(key).contains("@")) {
                return new String[]{"400", "{\"status\":\"invalid\",\"error\":\"" + key + " is missing or no address\"}"};
            }
        }
        mails.add(fields);
        return ok("{\"status\":\"valid\"}");
    }

    String products() {
        List<String> json = new ArrayList<>();
        for (String[] p : products) {
            json.add("{\"id\":" + Integer.parseInt(p[0]) + ",\"number\":" + quote(p[1]) + ",\"name\":" + quote(p[2])
                    + ",\"link\":" + quote(p[3]) + ",\"img\":" + quote(p[4]) + ",\"show\":" + Integer.parseInt(p[5])
                    + ",\"price\":" + Double.parseDouble(p[6]) + "}");
        }
        return "[" + String.join(",\n", json) + "]";
    }

    /** The rate of each currency pair named in the query ("EURDKK"), crossed over the euro. */
    String[] rates(String query) {
        List<String> json = new ArrayList<>();
        Matcher m = Pattern.compile("\"([A-Z]{3})([A-Z]{3})\"").matcher(query == null ? "" : query);
        while (m.find()) {
            Double from = perEuro.get(m.group(1)), to = perEuro.get(m.group(2));
            if (from != null && to != null) {
                // YQL also gave Date, Time, Ask and Bid for each pair, and it sent a lone rate as
                // an object rather than an array.
                json.add(String.format(Locale.ROOT, "{\"id\":\"%s%s\",\"Name\":\"%s/%s\",\"Rate\":\"%.4f\"}",
                        m.group(1), m.group(2), m.group(1), m.group(2), to / from));
            }
        }
        return json.isEmpty() ? new String[]{"404", "{\"error\":\"no known currency pair in the query\"}"}
                : ok("{\"query\":{\"count\":" + json.size() + ",\"results\":{\"rate\":[" + String.join(",", json) + "]}}}");
    }

    /** Google's XML answer: every place whose name the address holds. */
    String geocode(String address) {
        StringBuilder results = new StringBuilder();
        for (String[] place : places) {
            // A null address gives ZERO_RESULTS here; Google answers a missing address with
            // INVALID_REQUEST.
            if (address != null && address.toLowerCase(Locale.ROOT).contains(place[0].toLowerCase(Locale.ROOT))) {
                // Each result holds only a type, formatted_address and location; Google's results
                // also list address components, a viewport and a place id.
                results.append("<result><type>locality</type><formatted_address>").append(place[0]).append(", ").append(place[6])
                        .append("</formatted_address><geometry><location><lat>").append(place[1]).append("</lat><lng>")
                        .append(place[2]).append("</lng></location></geometry></result>");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GeocodeResponse><status>"
                + (results.length() > 0 ? "OK" : "ZERO_RESULTS") + "</status>" + results + "</GeocodeResponse>";
    }

    /** Google's JSON answer: the address of the nearest place within PLACE_RADIUS km. */
    String reverseGeocode(double lat, double lng) {
        String[] nearest = null;
        for (String[] place : places) {
            if (nearest == null || km(lat, lng, number(place[1]), number(place[2])) < km(lat, lng, number(nearest[1]), number(nearest[2]))) {
                nearest = place;
            }
        }
        if (nearest == null || km(lat, lng, number(nearest[1]), number(nearest[2])) > PLACE_RADIUS) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        // This builds one result with one type per component; Google returns several results and
        // also tags locality, region and country as political.
        String[][] parts = {{nearest[3], "route"}, {nearest[0], "locality"}, {nearest[5], "administrative_area_level_1"},
                {nearest[6], "country"}, {nearest[4], "postal_code"}};
        List<String> components = new ArrayList<>();
        for (String[] part : parts) components.add("{\"long_name\":" + quote(part[0]) + ",\"types\":[\"" + part[1] + "\"]}");
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":[" + String.join(",", components)
                + "],\"formatted_address\":" + quote(nearest[3] + ", " + nearest[4] + " " + nearest[0] + ", " + nearest[6])
                + ",\"geometry\":{\"location\":{\"lat\":" + nearest[1] + ",\"lng\":" + nearest[2] + "}}}]}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
