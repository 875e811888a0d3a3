/*
 * Stand-in for the global menu's update and registration server, which can't be had here. It
 * serves, on this machine only:
 *   /remote_apps_interactions/common/globalmenu/index.php  JSON {appmd5, appurl, storemd5, storeurl}
 *   /zips/menu.zip, /zips/store.zip                         the two archives (application/zip)
 *   /remote_apps_interactions/router.php?R=PRREGGM          the registration form
 *   /remote_apps_interactions/register.php?UNAME=...        its answer, ending in an appevent://PRODREG link
 *   /remote_apps_interactions/router.php?R=USERMAN          the user manual page
 * menu.zip is made from the app's menu pages (src/main/menu), store.zip from pages/store here.
 * Start it from the project root with `java stubs/server/menuserver/MenuServer.java 8080`
 * (add --wrong-md5 to announce checksums that don't match), then point the app at it with the
 * setting -Dezvoice.server=http://127.0.0.1:8080.
 */
package menuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MenuServer {
    private final HttpServer server;
    private final byte[] menuZip;
    private final byte[] storeZip;
    private final boolean wrongMd5;

    /**
     * Both archives are built once, here, so the bytes served and the checksums announced stay the
     * same for the life of the server; changes to the page folders show only after a restart.
     */
    private MenuServer(int port, File root, boolean wrongMd5) throws IOException {
        this.menuZip = zip(new File(root, "src/main/menu"));
        this.storeZip = zip(new File(root, "stubs/server/pages/store"));
        this.wrongMd5 = wrongMd5;
        // Binding to the loopback address keeps the server reachable from this machine only; a
        // backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context at the root sends every request to handle, which routes by path and
        // query itself.
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on port (0 picks a free one) with the pages under the project root. */
    public static MenuServer start(int port, File root, boolean wrongMd5) throws IOException {
        return new MenuServer(port, root, wrongMd5);
    }

    /**
     * Reads the port from the bound socket, so a server started on port 0 reports the free port it
     * was actually given.
     */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // The flag is recognised only as the second argument, after a port, so a port must be
        // given to use it.
        boolean wrong = args.length > 1 && args[1].equals("--wrong-md5");
        MenuServer server = start(port, new File("."), wrong);
        System.out.println("Menu server on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        // The archive URLs are built from the bound port, so the JSON points back at this server
        // even when the port was picked automatically.
        String base = "http://127.0.0.1:" + port();
        if (path.equals("/remote_apps_interactions/common/globalmenu/index.php")) {
            // With wrongMd5 the checksums are swapped: appmd5 carries the hash of store.zip and
            // storemd5 that of menu.zip, so each mismatches its archive whenever the two archives
            // differ.
            String json = String.format("{\"appmd5\":\"%s\",\"appurl\":\"%s/zips/menu.zip\",\"storemd5\":\"%s\",\"storeurl\":\"%s/zips/store.zip\"}",
                    md5(wrongMd5 ? storeZip : menuZip), base, md5(wrongMd5 ? menuZip : storeZip), base);
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/zips/menu.zip")) {
            send(exchange, 200, "application/zip", menuZip);
        } else if (path.equals("/zips/store.zip")) {
            send(exchange, 200, "application/zip", storeZip);
        } else if (path.equals("/remote_apps_interactions/router.php") && "PRREGGM".equals(parameter(query, "R"))) {
            page(exchange, "Registration", "<form action=\"/remote_apps_interactions/register.php\" method=\"get\">"
                    + "<p>User name <input name=\"UNAME\"></p><p><input type=\"submit\" value=\"Register\"></p></form>");
        } else if (path.equals("/remote_apps_interactions/register.php") && parameter(query, "UNAME") != null) {
            // parameter has already decoded UNAME, so it is encoded again for the link; URLEncoder
            // uses form encoding, so "a b" becomes "a+b".
            String link = "appevent://PRODREG?USERREQ=NEWUSER&APPREG=0&HWREG=0&UNAME="
                    + URLEncoder.encode(parameter(query, "UNAME"), "UTF-8") + "&EXIT=1";
            // The script follows the link as soon as the page loads, and the anchor stays as a
            // link the user can click.
            page(exchange, "Registered", "<p><a id=\"done\" href=\"" + link + "\">Continue</a></p>"
                    + "<script>location.href = document.getElementById('done').href;</script>");
        } else if (path.equals("/remote_apps_interactions/router.php") && "USERMAN".equals(parameter(query, "R"))) {
            page(exchange, "User Manual", "<p>Record, add effects, save and share your songs.</p>");
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the decoded value of the first pair whose name matches, or null when the query is
     * null or has no such pair. Pairs without '=' or with an empty name are skipped. "UNAME="
     * gives an empty string rather than null, so register.php still answers.
     */
    private static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is always the exact body size, so the response is sent with a fixed
        // Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Builds a flat archive in memory whose entries are named only by file name. The directory
     * must exist and hold only plain files. Sorting fixes the entry order between runs.
     */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            java.util.Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" rather than
            // a sign-extended value, so the result is always 32 lowercase hex digits.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
