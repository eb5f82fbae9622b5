/** Stand-in for the S-Update server. */
package fr.theshark34.supdate;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.stream.*;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            Path path = Paths.get(args[0], exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(path) ? Files.readAllBytes(path)
                    : path.endsWith("list") && Files.isDirectory(path.getParent()) ? list(path.getParent()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    private static byte[] list(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).map(file -> file.toFile().length() + " " + dir.relativize(file) + "\n")
                    .collect(Collectors.joining()).getBytes();
        }
    }
}
