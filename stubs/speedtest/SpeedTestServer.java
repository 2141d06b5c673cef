// Stand-in for a public speed-test server: a small HTTP server on this machine that answers any GET
// with a body of the given size. Run: java -cp target/classes speedtest.SpeedTestServer PORT BYTES
package speedtest;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class SpeedTestServer {

  public static HttpServer start(int port, int bytes) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, bytes);
      try (OutputStream body = exchange.getResponseBody()) {
        byte[] chunk = new byte[8192];
        for (int sent = 0; sent < bytes; sent += chunk.length)
          body.write(chunk, 0, Math.min(chunk.length, bytes - sent));
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
    System.out.println("Serving " + args[1] + " bytes on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }
}
