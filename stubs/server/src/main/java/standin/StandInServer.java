/*
 * STAND-IN, not the real service. It replaces the app's backend HTTP API (members, companies,
 * categories, cities, search, products, albums/photos, company news, messages, jobs, favourites,
 * browse history, uploads, home CMS blocks, ads) and the third-party web services the app calls
 * (news portal, weather, constellation, phone-number lookup, flow counter, update check).
 * It listens as an HTTP proxy on 127.0.0.1: plain http arrives in proxy form, https arrives as
 * CONNECT and is answered over TLS with a certificate made at start by run.sh. It routes on path
 * and query whatever the host, and does the work on its own store (seed.json, changes in memory),
 * see Backend.
 */
package standin;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request: host, path, query and body parameters (names case-insensitive), uploaded files. */
    static class Req {
        String method, scheme, host, path, query = "";
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** One reply. */
    static class Res {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(String s) {
            return new Res(200, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Backend backend;
    private final SSLContext ssl;

    StandInServer(Backend backend, SSLContext ssl) {
        this.backend = backend;
        this.ssl = ssl;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File seed = new File(args.length > 1 ? args[1] : "seed.json");
        String keystore = args.length > 2 ? args[2] : null;
        String des = System.getProperty("des.key", Backend.DEFAULT_DES_KEY);
        SSLContext ssl = null;
        if (keystore != null && new File(keystore).isFile()) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        StandInServer server = new StandInServer(new Backend(seed, des), ssl);
        ServerSocket ss = new ServerSocket(port, 100, InetAddress.getByName("127.0.0.1"));
        System.out.println("READY");
        System.out.flush();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r);
            th.setDaemon(true);
            return th;
        });
        while (true) {
            Socket s = ss.accept();
            pool.execute(() -> server.connection(s));
        }
    }

    private void connection(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(60000);
            serve(sock, new BufferedInputStream(sock.getInputStream()), new BufferedOutputStream(sock.getOutputStream()), null);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Reads requests until the connection closes; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket sock, InputStream in, OutputStream out, String tunnelHost) throws IOException {
        while (true) {
            String line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            int firstSpace = line.indexOf(' '), lastSpace = line.lastIndexOf(' ');
            if (firstSpace < 0) return;
            Req r = new Req();
            r.method = line.substring(0, firstSpace).toUpperCase();
            String target = (lastSpace > firstSpace ? line.substring(firstSpace + 1, lastSpace) : line.substring(firstSpace + 1)).trim();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) r.headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
            }
            if (r.method.equals("CONNECT")) {
                if (ssl == null || tunnelHost != null) {
                    // A real proxy relays CONNECT bytes to the named host, but this one ends the
                    // TLS itself with its own keystore certificate and serves the decrypted
                    // requests locally. Without a keystore, or for a CONNECT already inside a
                    // tunnel, it answers 502 and closes.
                    write(out, new Res(502, "text/plain", "no TLS".getBytes()), true);
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(sock, null, sock.getPort(), true);
                tls.setUseClientMode(false);
                serve(tls, new BufferedInputStream(tls.getInputStream()), new BufferedOutputStream(tls.getOutputStream()),
                        target.replaceAll(":\\d+$", ""));
                return;
            }
            if (target.startsWith("http://") || target.startsWith("https://")) {
                target = target.substring(target.indexOf("//") + 2);
                int e = 0;
                while (e < target.length() && target.charAt(e) != '/' && target.charAt(e) != '?') e++;
                r.host = target.substring(0, e);
                target = e < target.length() && target.charAt(e) == '/' ? target.substring(e) : "/" + target.substring(e);
            } else {
                r.host = tunnelHost != null ? tunnelHost : r.headers.getOrDefault("Host", "");
            }
            int q = target.indexOf('?');
            r.path = decode(q < 0 ? target : target.substring(0, q));
            if (q >= 0) {
                r.query = target.substring(q + 1);
                parseForm(r.query, r.params, false);
            }
            byte[] body = readBody(r, in);
            String type = r.headers.getOrDefault("Content-Type", "").toLowerCase();
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params, true);
            } else if (type.contains("multipart/")) {
                parseMultipart(r, body, r.headers.get("Content-Type"));
            }
            r.scheme = tunnelHost != null ? "https" : "http";
            Res res;
            try {
                res = backend.handle(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // When the backend returns null, the connection closes with no status line written,
            // where a real server would send a response. The client sees an aborted request
            // instead.
            if (res == null) {
                System.err.println(r.method + " " + r.host + r.path + " -> dropped");
                return;
            }
            System.err.println(r.method + " " + (tunnelHost != null ? "https://" : "http://") + r.host + r.path
                    + (r.query.isEmpty() ? "" : "?" + r.query) + " -> " + res.status + " " + res.body.length + "B");
            String conn = (r.headers.getOrDefault("Connection", "") + r.headers.getOrDefault("Proxy-Connection", "")).toLowerCase();
            boolean close = conn.contains("close");
            write(out, res, close);
            if (close) return;
        }
    }

    private static void write(OutputStream out, Res res, boolean close) throws IOException {
        // Every status other than 200 gets the reason phrase "Error" instead of its standard
        // phrase, such as "Not Found" for 404. Clients that read only the numeric code are
        // unaffected.
        String head = "HTTP/1.1 " + res.status + (res.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + res.type + "\r\nContent-Length: " + res.body.length + "\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(Req r, InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.headers.getOrDefault("Transfer-Encoding", ""))) {
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    for (String t; (t = readLine(in)) != null && !t.isEmpty(); ) { /* trailers */ }
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
        } else {
            int n = Integer.parseInt(r.headers.getOrDefault("Content-Length", "0").trim());
            b.write(readN(in, n));
        }
        return b.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(buf, off, n - off);
            if (k < 0) throw new IOException("short body");
            off += k;
        }
        return buf;
    }

    /**
     * Splits name=value pairs on '&' and the first '='. In a query only percent escapes are decoded
     * ('+' stays: a Base64 password can hold one); in a form body '+' is a space (OkHttp sends %2B).
     */
    static void parseForm(String s, Map<String, String> into, boolean plusIsSpace) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            if (plusIsSpace) pair = pair.replace('+', ' ');
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    /** Lenient percent decoding into UTF-8; a stray '%' is kept as it is. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            int pct = s.indexOf('%', i);
            byte[] run = s.substring(i, pct < 0 ? s.length() : pct).getBytes(StandardCharsets.UTF_8);
            b.write(run, 0, run.length);
            if (pct < 0) break;
            if (pct + 2 < s.length() && Character.digit(s.charAt(pct + 1), 16) >= 0 && Character.digit(s.charAt(pct + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(pct + 1, pct + 3), 16));
                i = pct + 3;
            } else {
                b.write('%');
                i = pct + 1;
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    private static void parseMultipart(Req r, byte[] body, String contentType) {
        int bi = contentType.toLowerCase().indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), file = attr(head, "filename"), type = "application/octet-stream";
            for (String h : head.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-type:")) type = h.substring(13).trim();
            }
            if (name != null) {
                if (file != null) {
                    r.files.put(name, data);
                    r.fileTypes.put(name, type);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
