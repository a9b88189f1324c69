// Stand-in for the tips server (Constants.SERVER_URI), which cannot be had here. JDK only.
// Serves the cards of a JSON data file to the app's CardRestService and tallies likes/dislikes.
// Run: java stubs/tips-server/TipsServer.java stubs/tips-server/cards.json   (port 9000)
// Point the app's host name here with -Djdk.net.hosts.file=stubs/tips-server/hosts.
// It speaks HTTPS with the self-signed certificate of tips-server.p12 (password tips-server) beside
// the data file; clients trust it with -Djavax.net.ssl.trustStore=stubs/tips-server/tips-server.p12.
package tipsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import javax.net.ssl.*;

public class TipsServer {
    private final HttpsServer server;
    private final List<Map<String, Object>> cards = new ArrayList<>();
    private final Map<Integer, Integer> likes = new TreeMap<>();
    private final Map<Integer, Integer> dislikes = new TreeMap<>();

    @SuppressWarnings("unchecked")
    private TipsServer(int port, Path dataFile) throws IOException {
        Object data = new Json(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).parseAll();
        for (Object card : (List<Object>) data) cards.add((Map<String, Object>) card);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(dataFile.resolveSibling("tips-server.p12"))));
        server.createContext("/", this::handle);
    }

    private static SSLContext tls(Path keyStoreFile) throws IOException {
        char[] password = "tips-server".toCharArray();
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static TipsServer start(int port, Path dataFile) throws IOException {
        TipsServer s = new TipsServer(port, dataFile);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }
    public synchronized int likes(int cardId) { return likes.getOrDefault(cardId, 0); }
    public synchronized int dislikes(int cardId) { return dislikes.getOrDefault(cardId, 0); }

    public static void main(String[] args) throws IOException {
        start(9000, Paths.get(args[0]));
        System.out.println("tips stand-in server listening on 127.0.0.1:9000");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String answer;
            try {
                if (method.equals("GET") && path.equals("/cards")) answer = cards(query(ex.getRequestURI().getRawQuery()));
                else if (method.equals("PUT") && path.equals("/like")) answer = tally(likes, body);
                else if (method.equals("PUT") && path.equals("/dislike")) answer = tally(dislikes, body);
                else { ex.sendResponseHeaders(404, -1); return; }
            } catch (RuntimeException e) { ex.sendResponseHeaders(400, -1); return; }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Cards changed after lastUpdated (seconds) in language lang; an absent parameter does not filter. */
    private String cards(Map<String, String> q) {
        Long since = q.containsKey("lastUpdated") ? Long.parseLong(q.get("lastUpdated")) * 1000 : null;
        String lang = q.get("lang");
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> card : cards) {
            Object updated = card.get("lastUpdated");
            long cardUpdated = updated instanceof Number ? ((Number) updated).longValue() : 0;
            if (since != null && cardUpdated <= since) continue;
            if (lang != null && !lang.equals(card.get("language"))) continue;
            Map<String, Object> sent = new LinkedHashMap<>(card);
            sent.remove("language"); // kept by the server, not a CardModel property
            result.add(sent);
        }
        return Json.write(result, new StringBuilder()).toString();
    }

    private String tally(Map<Integer, Integer> counts, byte[] body) {
        Object ids = new Json(new String(body, StandardCharsets.UTF_8)).parseAll();
        if (!(ids instanceof List) || !((List<?>) ids).stream().allMatch(id -> id instanceof Long))
            throw new IllegalArgumentException("expected a JSON array of integer card ids");
        synchronized (this) {
            for (Object id : (List<?>) ids) counts.merge(((Long) id).intValue(), 1, Integer::sum);
            System.out.println("likes " + likes + " dislikes " + dislikes);
        }
        return "true";
    }

    /** Minimal JSON: objects (ordered maps), arrays, strings, numbers (Long or Double), true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object parseAll() {
            Object v = value();
            skip();
            if (i != s.length()) throw error();
            return v;
        }

        private RuntimeException error() { return new IllegalArgumentException("bad JSON at " + i); }
        private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private void expect(char c) { if (!eat(c)) throw error(); }

        private boolean eat(char c) {
            skip();
            boolean hit = i < s.length() && s.charAt(i) == c;
            i += hit ? 1 : 0;
            return hit;
        }

        private Object value() {
            skip();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do { skip(); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (!n.matches("-?\\d+([.]\\d+)?([eE][+-]?\\d+)?")) throw error();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw error();
            StringBuilder b = new StringBuilder();
            for (i++; ; ) {
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) throw error();
                char e = s.charAt(i++);
                int k = "bfnrt\"\\/".indexOf(e);
                if (k >= 0) b.append("\b\f\n\r\t\"\\/".charAt(k));
                else if (e == 'u' && i + 4 <= s.length()) { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else throw error();
            }
        }

        static StringBuilder write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    write(String.valueOf(e.getKey()), b.append(sep)).append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) { write(o, b.append(sep)); sep = ","; }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v); // Long, Double, Boolean or null
            }
            return b;
        }
    }
}
