// Stand-in for the cloud telephony service, which can't be had here. It places no call: it answers
// each request with a status naming the action, number and UUI, and refuses (HTTP 400) a request
// whose phoneNumber is empty. Start: java stubs/cloudagent/CloudAgentServer.java 8089
package cloudagent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class CloudAgentServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String phoneNumber = params.getOrDefault("phoneNumber", "");
            boolean refused = phoneNumber.isBlank();
            String answer = refused ? "refused: phone number is empty"
                    : "dialing " + phoneNumber + " for UUI " + params.get("uui") + " (" + exchange.getRequestURI().getPath() + ")";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(refused ? 400 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("cloud agent stand-in listening on " + server.getAddress());
    }
}
