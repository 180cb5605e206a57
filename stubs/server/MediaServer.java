/* Stand-in for the media server of the adan recordings and the Quran recitations, which can't be had here: each file is a short placeholder sound. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves adan/NUMBER.mp3 for the recordings of AdanDownloader's list and coran/ID/NNN.mp3 for the
 * 114 surahs of each reciter of the coran table; 404 for any other name. It reads both lists from
 * the project's sources, so it runs from the project's folder.
 */
public class MediaServer {

    public static HttpServer start(int port) throws IOException {
        final Set<String> adan = find("src/main/java/ma/maznet/eladan/adandownloader/AdanDownloader.java", "\"(\\d+)\\.mp3\"");
        final Set<String> reciters = find("src/main/db/adandb.sql", "INSERT INTO coran VALUES \\((\\d+),");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            Matcher a = Pattern.compile("/adan/(\\d+)\\.mp3").matcher(path);
            Matcher c = Pattern.compile("/coran/(\\d+)/(\\d{3})\\.mp3").matcher(path);
            boolean found = (a.matches() && adan.contains(a.group(1)))
                    || (c.matches() && reciters.contains(c.group(1)) && Integer.parseInt(c.group(2)) >= 1 && Integer.parseInt(c.group(2)) <= 114);
            byte[] body = found ? sound(path.hashCode()) : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "audio/mpeg" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Set<String> find(String file, String regex) throws IOException {
        Set<String> found = new HashSet<>();
        Matcher m = Pattern.compile(regex).matcher(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        while (m.find()) found.add(m.group(1));
        return found;
    }

    /**
     * Half a second of a tone, 8 kHz 8-bit mono WAV, its pitch taken from the name.
     */
    static byte[] sound(int seed) {
        int rate = 8000, n = rate / 2;
        double freq = 300 + Math.floorMod(seed, 600);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeAscii(wav, "RIFF");
        writeInt(wav, 36 + n, 4);
        writeAscii(wav, "WAVEfmt ");
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, rate, 4);
        writeInt(wav, rate, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 8, 2);
        writeAscii(wav, "data");
        writeInt(wav, n, 4);
        for (int i = 0; i < n; i++) {
            wav.write((int) (128 + 90 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return wav.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xFF);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Media server on http://localhost:" + args[0] + "/");
    }
}
