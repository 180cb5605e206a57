/* Stand-in for Google's Places Nearby Search and Geocoding web services, which can't be had here: it answers over HTTPS from google.tsv. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * nearbysearch gives the mosques of google.tsv within the radius of the location; geocode gives the
 * locality nearest to latlng. The key is the PKCS12 file named by javax.net.ssl.keyStore
 * (target/stubs.p12, which the build makes), password changeit.
 */
public class GoogleMapsServer {

    private static final List<String[]> DATA = new ArrayList<>();

    public static HttpsServer start(int port) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GoogleMapsServer.class.getResourceAsStream("google.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#") && !line.isEmpty()) DATA.add(line.split("\t"));
            }
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore", "target/stubs.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only location and radius are read: the key and type parameters are ignored, and every
        // mosque row within the radius comes back in file order on one page, unlike Google's
        // Nearby Search, which refuses requests without a valid key and returns at most 20 results
        // per page with a next_page_token.
        server.createContext("/maps/api/place/nearbysearch/json", (HttpExchange exchange) -> {
            Map<String, String> q = query(exchange);
            double[] here = latLng(q.get("location"));
            double radius = Double.parseDouble(q.get("radius"));
            StringBuilder results = new StringBuilder();
            for (String[] row : DATA) {
                if (row[0].equals("mosque") && distance(here, row) <= radius) {
                    if (results.length() > 0) results.append(',');
                    results.append("{\"geometry\":{\"location\":{\"lat\":").append(row[1]).append(",\"lng\":").append(row[2])
                            .append("}},\"name\":\"").append(row[3]).append("\",\"vicinity\":\"").append(row[4]).append("\"}");
                }
            }
            reply(exchange, "{\"results\":[" + results + "],\"status\":\"" + (results.length() > 0 ? "OK" : "ZERO_RESULTS") + "\"}");
        });
        server.createContext("/maps/api/geocode/json", (HttpExchange exchange) -> {
            double[] here = latLng(query(exchange).get("latlng"));
            String[] nearest = null;
            for (String[] row : DATA) {
                if (row[0].equals("locality") && (nearest == null || distance(here, row) < distance(here, nearest))) nearest = row;
            }
            // One result with just three address components is sent, whereas Google's reverse
            // geocoding usually returns several results of differing precision; the key parameter
            // is ignored here as well.
            reply(exchange, "{\"results\":[{\"address_components\":["
                    + component(nearest[3], nearest[3], "locality") + ","
                    + component(nearest[4], nearest[4], "administrative_area_level_1") + ","
                    + component(nearest[5], nearest[6], "country") + "]}],\"status\":\"OK\"}");
        });
        server.start();
        return server;
    }

    private static String component(String longName, String shortName, String type) {
        return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[\"" + type + "\"]}";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static double[] latLng(String value) {
        String[] parts = value.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * Metres between a point and a row's lat, lng (haversine).
     */
    private static double distance(double[] here, String[] row) {
        double lat1 = Math.toRadians(here[0]), lat2 = Math.toRadians(Double.parseDouble(row[1]));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(row[2]) - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        System.out.println("Google web services stand-in on https://localhost:" + args[0] + "/");
    }
}
