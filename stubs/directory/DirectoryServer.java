// Stand-in for the station directory the app searches (dir.xiph.org), which can't be reached here:
// a small local HTTP server that answers searches, .m3u playlists and audio streams, all computed
// from the station data file (stations.txt). Nothing is fetched from anywhere. The app reaches it
// through Java's proxy properties (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so its
// requests arrive as proxy requests with absolute URIs; they are routed by path (and host).
package directory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectoryServer {
    /** Rows per result page; the app takes a page of 20 rows as "more pages follow". */
    static final int PAGE_SIZE = 20;
    static final int SAMPLE_RATE = 44100;
    /** Audio sent at once when a stream starts, then paced in real time, up to the whole bound. */
    static final int BURST_SECONDS = 10, MAX_SECONDS = 60;
    /** MPEG-1 Layer III bitrates (kbps) by header index. */
    static final int[] MP3_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final Pattern PLAYLIST = Pattern.compile("/listen/(\\d{1,9})/listen\\.m3u");

    static final class Station {
        int id, bitrate, listeners;
        String name, format, location, description, homepage;
        String[] tags, songs, streams;
        Set<String> words = new HashSet<>();
        /** How often the station was listed; picks the on-air title shown, so it changes. */
        final AtomicInteger listed = new AtomicInteger();
    }

    private final List<Station> stations = new ArrayList<>();
    private final Map<Integer, Station> byId = new HashMap<>();
    /** Stream URLs of the data, by "host[:port]/path" and by path alone. */
    private final Map<String, Station> byStream = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public DirectoryServer(String dataFile) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\t");
            if (f.length != 11)
                throw new IllegalArgumentException(dataFile + ":" + (n + 1) + ": expected 11 fields, found " + f.length);
            Station s = new Station();
            s.id = Integer.parseInt(f[0]);
            s.name = f[1];
            s.format = f[2];
            s.bitrate = Integer.parseInt(f[3]);
            s.listeners = Integer.parseInt(f[4]);
            s.location = f[5];
            s.tags = f[6].split("\\s*,\\s*");
            s.description = f[7];
            s.songs = f[8].split("\\|");
            s.homepage = f[9];
            s.streams = f[10].equals("-") ? new String[0] : f[10].split(" +");
            for (String text : new String[]{s.name, s.location, f[6], s.description})
                s.words.addAll(words(text));
            for (String url : s.streams) {
                URI uri = URI.create(url);
                if ("http".equals(uri.getScheme())) {
                    byStream.put(hostKey(uri.getHost(), uri.getPort()) + uri.getPath(), s);
                    byStream.put(uri.getPath(), s);
                }
            }
            stations.add(s);
            byId.put(s.id, s);
        }
    }

    /** Starts serving on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Streams run for a while, so every exchange gets its own (daemon) thread.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "directory-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String data = args.length > 1 ? args[1] : "stubs/directory/stations.txt";
        System.out.println(new DirectoryServer(data).start(port));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            Matcher m = PLAYLIST.matcher(path);
            if (path.equals("/search")) {
                search(ex, query(uri.getRawQuery()));
            } else if (m.matches() && byId.containsKey(Integer.valueOf(m.group(1)))) {
                playlist(ex, byId.get(Integer.valueOf(m.group(1))));
            } else {
                String host = uri.getHost() != null ? hostKey(uri.getHost(), uri.getPort()) : hostHeader(ex);
                Station s = byStream.containsKey(host + path) ? byStream.get(host + path) : byStream.get(path);
                if (s != null && (s.format.equals("MP3") || s.format.startsWith("AAC")))
                    stream(ex, s);
                else
                    send(ex, 404, "text/plain", "Not found: " + path + "\n");
            }
        } catch (IOException | InterruptedException e) {
            // The client went away or the server stops.
        } finally {
            ex.close();
        }
    }

    // ---- search

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String text = q.getOrDefault("search", "");
        List<String> wanted = words(text);
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(q.getOrDefault("page", "0").trim()));
        } catch (NumberFormatException e) {
            // a page that is no number is the first one
        }
        List<Station> hits = new ArrayList<>();
        for (Station s : stations)
            if (matches(s, wanted))
                hits.add(s);
        // The station named exactly as searched comes first, then the most listened ones.
        hits.sort(Comparator.comparing((Station s) -> !words(s.name).equals(wanted))
                .thenComparing(s -> -s.listeners).thenComparing(s -> s.id));
        int from = Math.min(hits.size(), page * PAGE_SIZE), to = Math.min(hits.size(), from + PAGE_SIZE);
        int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;

        StringBuilder b = new StringBuilder(8192);
        b.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>Icecast Stream Directory</title></head>\n<body>\n")
                .append("<h2>Search results for \"").append(esc(text)).append("\"</h2>\n")
                .append("<p class=\"results\">").append(hits.size()).append(" stations, page ").append(page + 1)
                .append(" of ").append(Math.max(1, pages)).append("</p>\n<table class=\"servers-list\">\n");
        for (int i = from; i < to; i++)
            row(b, hits.get(i), i % 2);
        b.append("</table>\n</body></html>\n");
        send(ex, 200, "text/html; charset=utf-8", b.toString());
    }

    /** One row: the first cell holds name, listeners, description, on-air text and tags; the second the playlist link and format. */
    private static void row(StringBuilder b, Station s, int parity) {
        String onAir = s.songs[(s.listed.getAndIncrement() & Integer.MAX_VALUE) % s.songs.length];
        b.append("<tr class=\"row").append(parity).append("\">\n<td class=\"description\">\n")
                .append("<p><span class=\"name\"><a href=\"").append(esc(s.homepage)).append("\">").append(esc(s.name))
                .append("</a></span> <span class=\"listeners\">[").append(s.listeners).append("&#160;listeners]</span></p>\n")
                .append("<p class=\"stream-description\">").append(esc(s.description)).append("</p>\n")
                .append("<p class=\"stream-onair\"><strong>On Air:</strong> ").append(esc(onAir)).append("</p>\n")
                .append("<p class=\"stream-location\">").append(esc(s.location)).append("</p>\n<ul class=\"tags\">");
        for (String tag : s.tags)
            b.append("<li><a href=\"/by_genre/").append(esc(tag.replace(' ', '+'))).append("\">").append(esc(tag)).append("</a></li>");
        b.append("</ul>\n</td>\n<td class=\"tune-in\">\n<p>Tune in:</p>\n")
                .append("<p><a href=\"/listen/").append(s.id).append("/listen.m3u\" title=\"Listen to ").append(esc(s.name))
                .append("\">M3U</a></p>\n<p class=\"format\"><a href=\"/by_format/").append(esc(s.format.replace(' ', '+')))
                .append("\">").append(esc(s.format)).append("</a></p>\n</td>\n</tr>\n");
    }

    /** Every searched word is a word of the station's name, location, tags or description (or that word plus "s"). */
    private static boolean matches(Station s, List<String> wanted) {
        for (String w : wanted)
            if (!s.words.contains(w) && !s.words.contains(w + "s"))
                return false;
        return true;
    }

    /** Lower-case words without accents: "Bogotá, Hip-Hop" gives [bogota, hip, hop]. */
    static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> list = new ArrayList<>(Arrays.asList(plain.split("[^\\p{L}\\p{N}]+")));
        list.removeIf(String::isEmpty);
        return list;
    }

    // ---- playlists and streams

    private void playlist(HttpExchange ex, Station s) throws IOException {
        StringBuilder b = new StringBuilder("#EXTM3U\n");
        for (String url : s.streams)
            b.append("#EXTINF:-1,").append(s.name).append('\n').append(url).append('\n');
        send(ex, 200, "audio/x-mpegurl", b.toString());
    }

    /**
     * Sends silent MP3 (MPEG-1 Layer III, 44100 Hz, joint stereo, the station's bitrate) or AAC
     * (ADTS, AAC-LC, 44100 Hz, stereo) frames: a burst first, then in real time, for at most
     * MAX_SECONDS of audio. Pacing uses sleeps only, no clock.
     */
    private void stream(HttpExchange ex, Station s) throws IOException, InterruptedException {
        boolean mp3 = s.format.equals("MP3");
        int samples = mp3 ? 1152 : 1024;
        byte[] aac = mp3 ? null : adtsFrame();
        ex.getResponseHeaders().set("Content-Type", mp3 ? "audio/mpeg" : "audio/aac");
        ex.getResponseHeaders().set("icy-name", s.name);
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long frames = (long) MAX_SECONDS * SAMPLE_RATE / samples, burst = (long) BURST_SECONDS * SAMPLE_RATE / samples;
        long slept = 0;
        for (long n = 0; n < frames; n++) {
            out.write(mp3 ? mp3Frame(s.bitrate, n) : aac);
            if (n >= burst && n % 8 == 7) {
                out.flush();
                long due = (n + 1 - burst) * samples * 1000 / SAMPLE_RATE;
                Thread.sleep(due - slept);
                slept = due;
            }
        }
        out.close();
    }

    /**
     * Frame n of a Layer III stream: 144 * bitrate / sample rate bytes, plus the padding byte on
     * the frames that keep the average exact. Header, then zero side info and main data (silence).
     */
    static byte[] mp3Frame(int kbps, long n) {
        int index = Arrays.binarySearch(MP3_BITRATES, kbps);
        if (index <= 0)
            throw new IllegalArgumentException("no MPEG-1 Layer III bitrate: " + kbps);
        long bytesPerSecond = 144L * kbps * 1000;
        int length = (int) ((n + 1) * bytesPerSecond / SAMPLE_RATE - n * bytesPerSecond / SAMPLE_RATE);
        boolean padding = length > bytesPerSecond / SAMPLE_RATE;
        int header = 0xFFE00000          // frame sync
                | 3 << 19                // MPEG version 1
                | 1 << 17                // layer III
                | 1 << 16                // no CRC
                | index << 12            // bitrate index
                | 0 << 10                // 44100 Hz
                | (padding ? 1 : 0) << 9
                | 1 << 6                 // joint stereo
                | 1 << 2;                // original
        byte[] frame = new byte[length];
        for (int i = 0; i < 4; i++)
            frame[i] = (byte) (header >>> (24 - 8 * i));
        return frame;
    }

    /**
     * One ADTS frame (no CRC, AAC-LC, 44100 Hz, 2 channels) holding a silent raw data block: a
     * channel pair element with two empty long-window channels (max_sfb 0), then END.
     */
    static byte[] adtsFrame() {
        long bits = 0;
        int count = 0;
        int[][] fields = {{3, 1}, {4, 0}, {1, 0},                                  // ID_CPE, tag, common_window
                {8, 100}, {1, 0}, {2, 0}, {1, 0}, {6, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, // channel 1
                {8, 100}, {1, 0}, {2, 0}, {1, 0}, {6, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, // channel 2
                {3, 7}};                                                          // ID_END
        for (int[] f : fields) {
            bits = bits << f[0] | f[1];
            count += f[0];
        }
        int payload = (count + 7) / 8;
        bits <<= payload * 8 - count;                                            // byte alignment
        int length = 7 + payload;
        long header = 0xFFFL << 44                                               // syncword, MPEG-4, layer 0
                | 1L << 40                                                       // protection absent
                | 1L << 38                                                       // profile: AAC LC
                | 4L << 34                                                       // 44100 Hz
                | 2L << 30                                                       // 2 channels
                | (long) length << 13                                            // frame length
                | 0x7FFL << 2;                                                   // buffer fullness: VBR
        byte[] frame = new byte[length];
        for (int i = 0; i < 7; i++)
            frame[i] = (byte) (header >>> (48 - 8 * i));
        for (int i = 0; i < payload; i++)
            frame[7 + i] = (byte) (bits >>> (8 * (payload - 1 - i)));
        return frame;
    }

    // ---- helpers

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                q.putIfAbsent(decode(key), decode(value));
            }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;                                                            // a stray '%' stays as it is
        }
    }

    private static String hostKey(String host, int port) {
        return host.toLowerCase(Locale.ROOT) + (port == -1 || port == 80 ? "" : ":" + port);
    }

    private static String hostHeader(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":80$", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
