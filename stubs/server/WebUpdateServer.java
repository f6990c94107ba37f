/*
 * STAND-IN: replaces TI's web-update server, which can't be had here. It answers the requests of the
 * web-update library (UpdateConnection, DownloadConnection, SoftwareDownloadConnection and
 * JsonSoftwareUpdateConnection) from the catalog beside it, on localhost only.
 *
 * Run: java stubs/server/WebUpdateServer.java PORT [CATALOG]   (PORT 0 takes a free port; the first
 * line printed names the address). CATALOG defaults to stubs/server/catalog.properties.
 *
 *   POST /productinfo      XML request naming <product webKey=".." version=".."/> -> <productInfo>
 *   POST /downloadinfo     same request                                          -> <downloadInfo>
 *   GET  /download/KEY/F   the file: fileSize bytes, sent at a paced rate
 *   POST /softwareupdate   {"shortName","version","languageCode"} -> [{"upToDate","infoUrl","downloadUrl"}]
 *                          or [{"errorNumber","errorDescription"}] for an unknown key
 *   GET  /info/KEY         the product's information page
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Answers HTTP requests on the loopback address only, using the catalog properties that main loads
 * once, keyed as KEY.field; a key counts as known only when KEY.version exists, and a missing
 * field reads as an empty string. For the two XML paths, the request is reduced to the webKey
 * attribute of its first product element, and an unknown key gets an empty root element. The JSON
 * update request is read by a regex for shortName and version, and that version is compared part
 * by part with the catalog's version. Links in replies are built from the request's Host header. A
 * download sends exactly fileSize bytes of a repeating text pattern in 8192-byte chunks, pausing
 * 20 ms after each chunk. Any exception thrown while handling gives a 400 reply, and each exchange
 * is closed at the end.
 */
public class WebUpdateServer {

    private static final int CHUNK = 8192;

    private static final int CHUNK_DELAY_MS = 20;

    private static final Properties CATALOG = new Properties();

    public static void main(String[] args) throws Exception {
        String catalog = (args.length > 1) ? args[1] : "stubs/server/catalog.properties";
        try (InputStream in = new FileInputStream(catalog)) {
            CATALOG.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args[0])), 0);
        server.createContext("/", WebUpdateServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + path);
        try {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String[] parts = path.split("/");
            if (path.equals("/productinfo")) {
                reply(exchange, 200, "text/xml", productInfo(productKey(body), base));
            } else if (path.equals("/downloadinfo")) {
                reply(exchange, 200, "text/xml", downloadInfo(productKey(body), base));
            } else if (path.equals("/softwareupdate")) {
                reply(exchange, 200, "application/json", softwareUpdate(new String(body, StandardCharsets.UTF_8), base));
            } else if (parts.length == 4 && parts[1].equals("download") && known(parts[2])
                    && parts[3].equals(get(parts[2], "fileName"))) {
                sendFile(exchange, parts[2]);
            } else if (parts.length == 3 && parts[1].equals("info") && known(parts[2])) {
                reply(exchange, 200, "text/html", infoPage(parts[2]));
            } else {
                reply(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", "Bad request: " + e);
        } finally {
            exchange.close();
        }
    }

    private static boolean known(String key) {
        return null != key && CATALOG.containsKey(key + ".version");
    }

    private static String get(String key, String field) {
        return CATALOG.getProperty(key + "." + field, "");
    }

    /** The web key of the product named in an XML request. */
    private static String productKey(byte[] request) throws Exception {
        Element product = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request)).getElementsByTagName("product").item(0);
        return product.getAttribute("webKey");
    }

    private static String productInfo(String key, String base) {
        if (!known(key)) {
            return "<productInfo/>";
        }
        return "<productInfo>" + element("productName", get(key, "name")) + element("version", get(key, "version"))
                + element("releaseNotesName", get(key, "releaseNotesName"))
                + element("releaseNotesURL", base + get(key, "releaseNotesUrl")) + "</productInfo>";
    }

    private static String downloadInfo(String key, String base) {
        if (!known(key)) {
            return "<downloadInfo/>";
        }
        return "<downloadInfo>"
                + element("downloadServiceUrl", base + "/download/" + key + "/" + get(key, "fileName"))
                + element("fileSize", get(key, "fileSize")) + element("fileName", get(key, "fileName"))
                + element("eula", get(key, "eula")) + "</downloadInfo>";
    }

    private static String softwareUpdate(String request, String base) {
        String key = jsonString(request, "shortName");
        if (!known(key)) {
            return "[{\"errorNumber\":1,\"errorDescription\":\"Unknown product: " + key + "\"}]";
        }
        boolean upToDate = compareVersions(jsonString(request, "version"), get(key, "version")) >= 0;
        return "[{\"upToDate\":" + upToDate + ",\"infoUrl\":\"" + base + "/info/" + key + "\",\"downloadUrl\":\""
                + base + "/download/" + key + "/" + get(key, "fileName") + "\"}]";
    }

    /** The value of a string field of a flat JSON object, or null. */
    private static String jsonString(String json, String field) {
        Matcher m = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Dotted versions compared part by part, numbers as numbers. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = (i < x.length) ? x[i] : "0";
            String q = (i < y.length) ? y[i] : "0";
            int c = (p.matches("\\d+") && q.matches("\\d+")) ? Long.compare(Long.parseLong(p), Long.parseLong(q))
                    : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String infoPage(String key) {
        return "<!DOCTYPE html><html><head><title>" + escape(get(key, "name")) + "</title></head>"
                + "<body style=\"font-family:sans-serif\"><h2>" + escape(get(key, "name")) + " "
                + escape(get(key, "version")) + "</h2><p>" + escape(get(key, "releaseNotesName"))
                + ": this version brings new features and fixes.</p><p>File: " + escape(get(key, "fileName"))
                + " (" + get(key, "fileSize") + " bytes)</p></body></html>";
    }

    /** Sends the file's bytes, exactly the declared size, a chunk at a time. */
    private static void sendFile(HttpExchange exchange, String key) throws IOException {
        long size = Long.parseLong(get(key, "fileSize"));
        byte[] pattern = (key + " update\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[CHUNK];
            for (long sent = 0; sent < size; sent += chunk.length) {
                int length = (int) Math.min(CHUNK, size - sent);
                for (int i = 0; i < length; i++) {
                    chunk[i] = pattern[(int) ((sent + i) % pattern.length)];
                }
                out.write(chunk, 0, length);
                out.flush();
                Thread.sleep(CHUNK_DELAY_MS);
            }
        } catch (InterruptedException | IOException e) {
            System.out.println("Download of " + key + " ended: " + e.getMessage());
        }
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
