// A stand-in for the collection server at HttpRequest's datumUrl, which can't be had here.
// It takes the POST of the form field tj_data, keeps each event it accepted and prints it as one
// line. Run it with: java stubs/collection/CollectionServer.java <port>
package collection;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionServer {

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public CollectionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The tj_data of every accepted POST, in the order it arrived.
     */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String data = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && pair[0].equals("tj_data")) {
                    data = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
        }
        int status = data == null || data.isEmpty() ? 400 : 200;
        if (status == 200) {
            received.add(data);
            System.out.println(data);
        }
        byte[] answer = (status == 200 ? "ok" : "no tj_data").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        CollectionServer server = new CollectionServer(Integer.parseInt(args[0]));
        System.out.println("collection stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
