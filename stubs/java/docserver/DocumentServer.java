/*
 * Stand-in for the shared-document server that the app reads its sales from (see the README). It
 * serves a folder of JSON files: /document/d/<id>/edit is an HTML page whose element with class
 * "doc" holds the text of <id>.json, HTML-escaped; any other path is that file of the folder as it
 * is; a missing file is a 404.
 *
 * Run: java docserver.DocumentServer FOLDER PORT
 */
package docserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentServer {

    private static final Pattern DOCUMENT = Pattern.compile("/document/d/([^/]+)/edit");

    /**
     * Serves the folder on 127.0.0.1 at the port; port 0 takes a free one (getAddress() tells it).
     */
    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Matcher document = DOCUMENT.matcher(exchange.getRequestURI().getPath());
            boolean isDocument = document.matches();
            String name = isDocument ? document.group(1) + ".json" : exchange.getRequestURI().getPath();
            Path file = root.resolve(name.replaceFirst("^/+", "")).normalize();
            int status = 200;
            byte[] body;
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else if (isDocument) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                body = ("<html><body><div class=\"doc\">" + escape(text) + "</div></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
