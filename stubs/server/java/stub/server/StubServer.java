// Stand-in for the app's backend (its hosts can't be had): a small HTTP server that answers the app's
// POST /api/<path> calls from an in-memory store seeded from data/seed/*.json, and serves /files/<path>
// (seeded files from data/files on the class path, uploads from a temp dir). The live-class chat websocket
// (ChatServer) is served on the same port: a front on the public port reads each connection's request head
// and relays the connection to the HTTP server or, when it asks to upgrade to a websocket, to the chat server,
// both on loopback ports of their own.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Each start gives a new store, seeded from the class-path seed files of the areas that name one,
 * with every area's routes registered. Only the front socket listens on the given port: it reads
 * each request head, with a 5-second timeout, and relays websocket upgrades to the chat server and
 * all other requests to a loopback HTTP server. Handlers run one at a time under the store's lock.
 * Api.Fail and unexpected exceptions both become JSON error envelopes sent with HTTP status 200.
 * Uploads are written to a temp directory that stop() deletes, after it closes the sockets, both
 * servers and the thread pool.
 */
public class StubServer {

    /** The areas, new for each server (keep alphabetical). A new area = one class + one line here + data/seed/<name>.json. */
    private static Area[] areas() {
        return new Area[]{
                new AboutArea(),
                new CenterArea(),
                new ClassroomArea(),
                new CollectionArea(),
                new CommonArea(),
                new CourseArea(),
                new EvaluationArea(),
                new ForumArea(),
                new HomeArea(),
                new MallArea(),
                new MessageArea(),
                new NewsArea(),
                new OrderArea(),
                new OrderListArea(),
                new OrganArea(),
                new StudyArea(),
                new TeamArea(),
                new UserArea(),
                new WalletArea(),
        };
    }

    private final Store store = new Store();
    private final Router router = new Router();
    private final Path uploadDir;
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer http;
    private final ChatServer chat;
    private final ServerSocket front;
    private final Set<Socket> relayed = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        System.out.println("ready");
    }

    /** Starts a server on port (0 = a free one), seeded afresh. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        for (Area a : areas()) {
            if (a.seed() != null) {
                store.seed(readSeed(a.seed()));
            }
            a.register(router);
        }
        uploadDir = Files.createTempDirectory("stub-server-up");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        chat = new ChatServer(store);
        try {
            int chatPort = chat.open();
            front = new ServerSocket(port);
            executor.execute(() -> accept(http.getAddress().getPort(), chatPort));
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public Store store() {
        return store;
    }

    public void stop() throws IOException {
        front.close();
        for (Socket s : relayed) {
            s.close();
        }
        http.stop(0);
        try {
            chat.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /**
     * Accepts on the public port. Each connection's request head is read here, in the order the connections came,
     * so that the requests reach the HTTP server in that order too; then the head goes to the server it is for and
     * the connection is copied both ways.
     */
    private void accept(int httpPort, int chatPort) {
        while (!front.isClosed()) {
            Socket client = null;
            Socket server = null;
            try {
                client = front.accept();
                relayed.add(client);
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while (!head.toString("ISO-8859-1").contains("\r\n\r\n") && (n = in.read(buf)) > 0) {
                    head.write(buf, 0, n);
                }
                client.setSoTimeout(0);
                boolean upgrade = Pattern.compile("(?im)^upgrade:\\s*websocket").matcher(head.toString("ISO-8859-1")).find();
                server = new Socket(InetAddress.getLoopbackAddress(), upgrade ? chatPort : httpPort);
                relayed.add(server);
                server.getOutputStream().write(head.toByteArray());
                Socket c = client;
                Socket s = server;
                executor.execute(() -> pump(c, s, false));
                executor.execute(() -> pump(s, c, true));
            } catch (IOException e) {
                // closed by stop(), or the peer went away
                close(client);
                close(server);
            }
        }
    }

    /** Copies until the end of from, then ends to's output; the server-to-client side then closes both sockets. */
    private void pump(Socket from, Socket to, boolean last) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // closed on the other side
        }
        if (last) {
            close(from);
            close(to);
        }
    }

    private void close(Socket s) {
        if (s != null) {
            relayed.remove(s);
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static JsonObject readSeed(String name) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("seed/" + name + ".json")) {
            if (in == null) {
                throw new IOException("no seed/" + name + ".json on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the app's "//api/x" would parse as a URI with authority "api": take the raw text
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                return;
            }
            Router.Handler h = path.startsWith("/api/") ? router.get(path.substring("/api/".length())) : null;
            String json;
            if (h == null) {
                ex.getRequestBody().readAllBytes();
                json = Api.GSON.toJson(Api.err(404, "接口不存在"));
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                String token = ex.getRequestHeaders().getFirst("token");
                Req q = readRequest(ex, host != null ? "http://" + host : baseUrl(), token != null ? token.trim() : "");
                synchronized (store) {  // one handler at a time; replies may hold live rows, so write them here
                    JsonObject reply;
                    try {
                        reply = h.handle(q);
                    } catch (Api.Fail f) {
                        reply = Api.err(f.code, f.getMessage());
                    }
                    json = Api.GSON.toJson(reply);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    Api.GSON.toJson(Api.err(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req readRequest(HttpExchange ex, String base, String token) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Req.Upload> uploads = new LinkedHashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type != null ? type : "");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && m.find()) {
            readMultipart(body, m.group(1), params, uploads);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return new Req(store, base, token, params, uploads);
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", ended by "--boundary--". */
    private void readMultipart(byte[] body, String boundary, Map<String, String> params,
                               Map<String, Req.Upload> uploads) throws IOException {
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int first = indexOf(body, open, 0);
        int after = first < 0 ? -1 : first + open.length;  // just past a boundary
        while (after >= 0 && after + 2 <= body.length && !(body[after] == '-' && body[after + 1] == '-')) {
            int headStart = after + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int end = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (end < 0) {
                break;
            }
            String disposition = "";
            String contentType = "application/octet-stream";
            for (String line : new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                String header = colon < 0 ? "" : line.substring(0, colon).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    contentType = line.substring(colon + 1).trim();
                }
            }
            Matcher name = PART_NAME.matcher(disposition);
            Matcher filename = PART_FILENAME.matcher(disposition);
            if (name.find()) {
                int from = headEnd + 4;
                if (filename.find()) {
                    Req.Upload u = new Req.Upload();
                    u.field = name.group(1);
                    u.filename = filename.group(1);
                    u.contentType = contentType;
                    u.size = end - from;
                    String safe = u.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                    String stored = uploadCount.incrementAndGet() + "-" + (safe.isEmpty() ? "file" : safe);
                    Files.write(uploadDir.resolve(stored), Arrays.copyOfRange(body, from, end));
                    u.path = "up/" + stored;
                    uploads.put(u.field, u);
                } else {
                    params.put(name.group(1), new String(body, from, end - from, StandardCharsets.UTF_8));
                }
            }
            after = end + delim.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        if (!rel.contains("..")) {
            if (rel.startsWith("up/")) {
                Path p = uploadDir.resolve(rel.substring("up/".length()));
                if (Files.isRegularFile(p)) {
                    data = Files.readAllBytes(p);
                }
            } else {
                try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("files/" + rel)) {
                    if (in != null) {
                        data = in.readAllBytes();
                    }
                }
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.getFileNameMap().getContentTypeFor(rel);
        if (type == null) {
            type = "application/octet-stream";
        } else if (type.startsWith("text/")) {
            type += "; charset=utf-8";
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
