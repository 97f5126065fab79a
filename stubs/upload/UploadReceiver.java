// Stand-in for the URL upload servlet of the PDF documents server: takes UploadTask's request (POST,
// headers fileName and destFolder, the raw PDF as body), stores the file as destFolder/fileName
// under a root folder and answers one line. A destination folder that does not exist is refused
// with the "ERROR: Destination folder ..." line the client checks for.
// Run: java upload.UploadReceiver <port> <root folder>
package upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class UploadReceiver {
    private UploadReceiver() {
    }

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> receive(exchange, root));
        server.start();
        return server;
    }

    private static void receive(HttpExchange exchange, File root) throws IOException {
        String fileName = new File(exchange.getRequestHeaders().getFirst("fileName")).getName();
        String destFolder = exchange.getRequestHeaders().getFirst("destFolder");
        File folder = new File(root, destFolder);
        String answer;
        try (InputStream body = exchange.getRequestBody()) {
            if (!folder.isDirectory()) {
                answer = "ERROR: Destination folder " + destFolder + " does not exist.";
            } else {
                Files.copy(body, new File(folder, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
                answer = "File " + fileName + " has been saved in " + destFolder;
            }
        }
        byte[] reply = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Upload receiver on localhost:" + args[0] + ", root " + args[1]);
    }
}
