/*
 * Stand-in for the STCP web site (https://www.stcp.pt), which no machine here reaches. It is not
 * the site: a small server for loopback that answers each request the app makes, in the shape its
 * callers parse, computing every answer from stcp-data.txt beside this file, the request and its
 * clock. JDK only, so it runs from source:
 *
 *     java stubs/stcp/StcpSite.java [--port 8080] [--clock 2026-12-16T08:00] [--data stubs/stcp/stcp-data.txt]
 *
 * then start the app with the system property stcp.url=http://127.0.0.1:8080.
 */
package stcp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StcpSite {

    /** The path of the legacy schedule service, open to all. */
    static final String OPEN_SCHEDULE_PATH = "/itinerarium/soapclient.php";
    /** The path of the schedule service that takes a token, announced in sig.adapter.js. */
    static final String SCHEDULE_PATH = "/pt/itinerarium/soapclient.php";

    private final Map<String, String[]> stops = new LinkedHashMap<>();
    private final Map<String, String[]> lines = new LinkedHashMap<>();
    /** "line|dir" -> {description, stop codes...} */
    private final Map<String, String[]> routes = new LinkedHashMap<>();
    /** "line|dir|day" -> times rows {first, last, every, between} */
    private final Map<String, List<int[]>> times = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The name of the token field: the site picks its own at each start. */
    private final String tokenKey = "h" + UUID.randomUUID().toString().substring(0, 6);
    private volatile LocalDateTime clock;
    private HttpServer server;

    public StcpSite(Path data, LocalDateTime clock) throws IOException {
        this.clock = clock;
        for (String row : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split("\\|");
            switch (f[0]) {
                case "stop":
                    stops.put(f[1], new String[]{f[2], f[3], f[4]});
                    break;
                case "line":
                    lines.put(f[1], new String[]{f[2], f[3]});
                    break;
                case "route":
                    List<String> route = new ArrayList<>();
                    route.add(f[3]);
                    route.addAll(List.of(f[4].split(" ")));
                    routes.put(f[1] + "|" + f[2], route.toArray(new String[0]));
                    break;
                case "times":
                    times.computeIfAbsent(f[1] + "|" + f[2] + "|" + f[3], k -> new ArrayList<>())
                            .add(new int[]{minutes(f[4]), minutes(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7])});
                    break;
                default:
                    throw new IOException("Unknown row: " + row);
            }
        }
    }

    /** Sets the site's clock; null follows the machine's. */
    public void setClock(LocalDateTime clock) {
        this.clock = clock;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the site's address. */
    public String start(int port) throws IOException {
        // The server listens on the loopback address only, so unlike the public site it can be
        // reached only from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/pt/itinerarium/callservice.php":
                    callService(exchange, params);
                    break;
                case "/xmlhttprequests/linhas/horarios_tab.php":
                    send(exchange, 200, "text/html", timetable(params.get("lcode"), params.get("ldir"), params.get("tdia")));
                    break;
                case "/temas/stcp/js/sig.adapter.js":
                    send(exchange, 200, "application/javascript", "var sig = {};\n"
                            + "function getParagemInfo(paragem, linha, token) {\n"
                            + "    makeCall(\"" + SCHEDULE_PATH + "\", {codigo: paragem, linha: linha, " + tokenKey + ": token});\n"
                            + "}\n");
                    break;
                case "/pt/viajar/horarios/":
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    send(exchange, 200, "text/html", "<html><body><div id=\"smsBusResults\"></div><script>getParagemInfo('"
                            + params.get("paragem") + "', 0, '" + token + "');</script></body></html>");
                    break;
                case SCHEDULE_PATH:
                    if (!tokens.remove(String.valueOf(params.get(tokenKey)))) {
                        send(exchange, 403, "text/html", "<html><body>Acesso negado</body></html>");
                        break;
                    }
                    // fall through: a valid token gets the same page as the open service
                case OPEN_SCHEDULE_PATH:
                    send(exchange, 200, "text/html", nextBuses(params.get("codigo"), params.get("linha")));
                    break;
                default:
                    send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/html", "<html><body>" + e + "</body></html>");
        }
    }

    private void callService(HttpExchange exchange, Map<String, String> params) throws IOException {
        List<String> records = new ArrayList<>();
        String action = String.valueOf(params.get("action"));
        String head = "";
        if (action.equals("lineslist")) {
            lines.forEach((code, line) -> records.add(String.format("{\"accessibility\":1,\"code\":%s,\"pubcode\":%s,\"description\":%s}",
                    quote(code), quote(line[0]), quote(line[1]))));
        } else if (action.equals("linedirslist")) {
            for (String dir : new String[]{"0", "1"}) {
                String[] route = routes.get(params.get("lcode") + "|" + dir);
                if (route != null) {
                    records.add(String.format("{\"descrDir\":%s,\"descr\":%s,\"dir\":%s}",
                            quote(route[0]), quote(lines.get(params.get("lcode"))[1]), dir));
                }
            }
        } else if (action.equals("linestops")) {
            String[] route = routes.get(params.get("lcode") + "|" + params.get("ldir"));
            // An unknown line or direction gives an empty dir, as the site does.
            head = "\"dir\":" + quote(route == null ? "" : params.get("ldir")) + ",";
            for (int i = 1; route != null && i < route.length; i++) {
                String[] stop = stops.get(route[i]);
                records.add(String.format("{\"code\":%s,\"name\":%s,\"address\":%s,\"zone\":%s}",
                        quote(route[i]), quote(stop[0]), quote(stop[1]), quote(stop[2])));
            }
        } else {
            send(exchange, 400, "application/json", "{\"error\":\"unknown action\"}");
            return;
        }
        send(exchange, 200, "application/json", "{" + head + "\"records\":[" + String.join(",", records) + "]}");
    }

    /** A direction's timetable for a day type: a header row of stop names, then a row per trip. */
    private String timetable(String line, String dir, String day) {
        StringBuilder html = new StringBuilder("<div class=\"horarios\"><table>");
        String[] route = routes.get(line + "|" + dir);
        if (route != null) {
            html.append("<tr>");
            for (int i = 1; i < route.length; i++) {
                html.append("<th>").append(stops.get(route[i])[0]).append("</th>");
            }
            html.append("</tr>");
            for (int[] trips : times.getOrDefault(line + "|" + dir + "|" + day, List.of())) {
                for (int departure = trips[0]; departure <= trips[1]; departure += trips[2]) {
                    html.append("<tr>");
                    for (int i = 1; i < route.length; i++) {
                        html.append("<td>").append(clockText(departure + (i - 1) * trips[3])).append("</td>");
                    }
                    html.append("</tr>");
                }
            }
        }
        return html.append("</table></div>").toString();
    }

    /** The stop's buses within the next 60 minutes of the site's clock, soonest first. */
    private String nextBuses(String stop, String lineFilter) {
        if (stop == null || !stops.containsKey(stop)) {
            return "<html><body><p>Paragem inexistente: por favor utilize o codigo SMSBUS indicado na placa da paragem.</p></body></html>";
        }
        // A null clock follows the machine's time, but any other value fixes every answer to that
        // one moment, unlike the live site, which always answers from the current time; with the
        // clock at a Wednesday 08:00, the same stop gives the same buses on each request.
        LocalDateTime now = clock == null ? LocalDateTime.now() : clock;
        int nowMinutes = now.getHour() * 60 + now.getMinute();
        String day = now.getDayOfWeek() == DayOfWeek.SUNDAY ? "3" : now.getDayOfWeek() == DayOfWeek.SATURDAY ? "2" : "1";
        List<String[]> buses = new ArrayList<>();
        routes.forEach((key, route) -> {
            String[] lineDir = key.split("\\|");
            int index = List.of(route).subList(1, route.length).indexOf(stop);
            if (index < 0 || !(lineFilter == null || lineFilter.equals("0") || lineFilter.equals(lineDir[0]))) {
                return;
            }
            for (int[] trips : times.getOrDefault(key + "|" + day, List.of())) {
                for (int departure = trips[0]; departure <= trips[1]; departure += trips[2]) {
                    int left = departure + index * trips[3] - nowMinutes;
                    if (left >= 0 && left < 60) {
                        buses.add(new String[]{String.format("%03d", left), lineDir[0], route[0], clockText(left + nowMinutes)});
                    }
                }
            }
        });
        if (buses.isEmpty()) {
            return "<html><body><p>Não há autocarros previstos para os próximos 60 minutos.</p></body></html>";
        }
        buses.sort((a, b) -> a[0].compareTo(b[0]));
        StringBuilder html = new StringBuilder("<html><body><div id=\"smsBusResults\"><table class=\"smsBusTable\">"
                + "<tr><th>Linha</th><th>Hora prevista</th><th>Tempo de espera</th></tr>");
        for (String[] bus : buses) {
            int left = Integer.parseInt(bus[0]);
            html.append("<tr><td><ul><li><a href=\"#\">").append(bus[1]).append("</a></li></ul> ").append(bus[2])
                    .append("</td><td>").append(left == 0 ? "a passar" : bus[3])
                    .append("</td><td>").append(left).append("min</td></tr>");
        }
        return html.append("</table></div></body></html>").toString();
    }

    private static int minutes(String clockText) {
        LocalTime time = LocalTime.parse(clockText);
        return time.getHour() * 60 + time.getMinute();
    }

    private static String clockText(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        LocalDateTime clock = null;
        Path data = Paths.get("stubs/stcp/stcp-data.txt");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--clock": clock = LocalDateTime.parse(args[i + 1]); break;
                case "--data": data = Paths.get(args[i + 1]); break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        System.out.println("STCP stand-in at " + new StcpSite(data, clock).start(port));
    }
}
