/*
 * Stand-in for the outside servers that Shopen calls and that no machine here reaches: the venue
 * API (https://api.foursquare.com/v2/venues/...), the directions API
 * (https://maps.googleapis.com/maps/api/directions/json) and the profile host
 * (https://www.app-host.example/api/getUserProfileInfo.php). Every answer is computed from the
 * request and the venues and users of stubs/venues.tsv. It listens on 127.0.0.1:443 (TLS, with the
 * key store that javax.net.ssl.keyStore names); stubs/hosts points the three host names at it.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLServerSocketFactory;

public class StubServer {
    static final Path DIR = Path.of(System.getProperty("stub.dir", "stubs"));
    static boolean started;

    final List<String[]> venues = new ArrayList<>();
    final Map<String, String> users = new HashMap<>();

    StubServer() throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("venues.tsv"))) {
            String[] fields = line.split("\t", -1);
            if (fields[0].equals("venue")) {
                venues.add(fields);
            } else if (fields[0].equals("user")) {
                users.put(fields[1], fields[2]);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Serves on port 443; where it is taken, a stub already running there serves it. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        StubServer server = new StubServer();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            server.listen(SSLServerSocketFactory.getDefault().createServerSocket(443, 50, loopback));
        } catch (BindException e) {
            System.err.println("stub server: " + e.getMessage() + ", using the one already running");
        }
        started = true;
    }

    void listen(ServerSocket serverSocket) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            String header;
            while ((header = in.readLine()) != null && !header.isEmpty()) {
                // headers are not needed
            }
            // the app sends its queries unencoded, so the target may hold spaces
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            String path = target.split("\\?")[0];
            Map<String, String> params = new HashMap<>();
            if (target.contains("?")) {
                for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            int code = 200;
            String type = "application/json";
            byte[] body;
            String[] parts = path.split("/");
            String[] venue = parts.length > 3 && path.startsWith("/v2/venues/") ? find(parts[3]) : null;
            if (path.equals("/v2/venues/search") && params.containsKey("ll")) {
                body = search(params).getBytes(StandardCharsets.UTF_8);
            } else if (venue != null && parts.length == 4) {
                body = ("{\"meta\":{\"code\":200},\"response\":{\"venue\":" + details(venue) + "}}").getBytes(StandardCharsets.UTF_8);
            } else if (venue != null && path.endsWith("/photos")) {
                body = photos(venue).getBytes(StandardCharsets.UTF_8);
            } else if (venue != null && path.endsWith("/hours")) {
                body = ("{\"meta\":{\"code\":200},\"response\":{\"hours\":{" + (venue[8].isEmpty() ? "" : "\"timeframes\":" + timeframes(venue[8]))
                        + "}}}").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/") && Files.isRegularFile(DIR.resolve(parts[parts.length - 1]))) {
                type = "image/png";
                body = Files.readAllBytes(DIR.resolve(parts[parts.length - 1]));
            } else if (path.equals("/maps/api/directions/json")) {
                body = directions(params.getOrDefault("origin", ""), params.getOrDefault("destination", "")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/api/getUserProfileInfo.php")) {
                body = profile(params.getOrDefault("email", "")).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 400;
                body = "{\"meta\":{\"code\":400,\"errorType\":\"param_error\"}}".getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String[] find(String id) {
        for (String[] venue : venues) {
            if (venue[1].equals(id)) {
                return venue;
            }
        }
        return null;
    }

    /** Venues whose name or a category name holds the query, in any of categoryId (empty: any). */
    String search(Map<String, String> params) {
        double[] from = latLng(params.get("ll"));
        String query = params.getOrDefault("query", "").toLowerCase();
        String categoryId = params.getOrDefault("categoryId", "");
        StringBuilder json = new StringBuilder("{\"meta\":{\"code\":200},\"response\":{\"venues\":[");
        // The real venue search ranks its results and caps their number. Here every matching venue
        // is returned in file order, and radius or intent parameters are ignored.
        for (String[] venue : venues) {
            boolean inCategory = categoryId.isEmpty() || venue[6].contains(categoryId + ":");
            if (inCategory && (venue[2].toLowerCase().contains(query) || venue[6].toLowerCase().contains(query))) {
                if (json.charAt(json.length() - 1) == '}') {
                    json.append(',');
                }
                long distance = Math.round(metres(from, new double[]{Double.parseDouble(venue[3]), Double.parseDouble(venue[4])}));
                json.append("{\"id\":").append(quote(venue[1])).append(",\"name\":").append(quote(venue[2]))
                        .append(",\"location\":").append(location(venue, distance)).append(",\"categories\":").append(categories(venue)).append('}');
            }
        }
        return json.append("]}}").toString();
    }

    String details(String[] venue) {
        StringBuilder json = new StringBuilder("{\"id\":" + quote(venue[1]) + ",\"name\":" + quote(venue[2])
                + ",\"location\":" + location(venue, -1) + ",\"categories\":" + categories(venue));
        if (!venue[7].isEmpty()) {
            json.append(",\"rating\":").append(venue[7]);
        }
        if (!venue[8].isEmpty()) {
            // Whether a venue is open now is judged by this machine's clock and time zone, where
            // the real venue API uses the venue's local time.
            json.append(",\"hours\":{\"isOpen\":").append(isOpen(venue[8], LocalDateTime.now()))
                    .append(",\"timeframes\":").append(timeframes(venue[8])).append('}');
        }
        json.append(",\"contact\":{");
        String[] contactNames = {"phone", "facebookUsername", "twitter"};
        for (int i = 0; i < contactNames.length; i++) {
            if (!venue[9 + i].isEmpty()) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append(quote(contactNames[i])).append(':').append(quote(venue[9 + i]));
            }
        }
        json.append('}');
        if (!venue[12].isEmpty()) {
            json.append(",\"url\":").append(quote(venue[12]));
        }
        return json.append('}').toString();
    }

    String photos(String[] venue) {
        // The real photos endpoint lists every photo with its size and source. Here there is at
        // most one, and its prefix points back at this server's /img/ path, so the image is read
        // from the stub directory.
        String items = venue[13].isEmpty() ? "" : "{\"prefix\":\"https://api.foursquare.com/img/\",\"suffix\":" + quote("/" + venue[13]) + "}";
        return "{\"meta\":{\"code\":200},\"response\":{\"photos\":{\"count\":" + (items.isEmpty() ? 0 : 1) + ",\"items\":[" + items + "]}}}";
    }

    /** Travel time by car, at 25 km/h in town, between two "lat,lng". */
    String directions(String origin, String destination) {
        try {
            // The Directions API routes along roads. Here the distance is a straight great-circle
            // line and the time assumes the fixed speed, so 5 km gives 5 × 60 / 25 = 12 mins, with
            // a floor of 1 min, in one leg with no steps.
            double km = metres(latLng(origin), latLng(destination)) / 1000;
            long minutes = Math.max(1, Math.round(km * 60 / 25));
            String text = minutes + (minutes == 1 ? " min" : " mins");
            return "{\"routes\":[{\"legs\":[{\"distance\":{\"value\":" + Math.round(km * 1000) + "},\"duration\":{\"text\":\"" + text
                    + "\",\"value\":" + minutes * 60 + "}}]}],\"status\":\"OK\"}";
        } catch (RuntimeException e) {
            return "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        }
    }

    String profile(String email) throws IOException {
        if (!users.containsKey(email)) {
            return "{\"result\":[]}";
        }
        String picture = Base64.getEncoder().encodeToString(Files.readAllBytes(DIR.resolve(users.get(email))));
        return "{\"result\":[{\"email\":" + quote(email) + ",\"profilePic\":\"" + picture + "\"}]}";
    }

    String location(String[] venue, long distance) {
        return "{\"address\":" + quote(venue[5]) + ",\"lat\":" + venue[3] + ",\"lng\":" + venue[4]
                + (distance < 0 ? "" : ",\"distance\":" + distance) + "}";
    }

    String categories(String[] venue) {
        StringBuilder json = new StringBuilder("[");
        for (String category : venue[6].split("\\|")) {
            String[] idName = category.split(":");
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(idName[0])).append(",\"name\":").append(quote(idName[1])).append('}');
        }
        return json.append(']').toString();
    }

    /** The frames of an hours spec, "1-5:1100-1500,1700-2200;6:1000-1400"; none when "closed". */
    static String[] frames(String hours) {
        return hours.equals("closed") ? new String[0] : hours.split(";");
    }

    /** First and last day of a frame, 1 = Monday .. 7 = Sunday. */
    static int[] days(String frame) {
        String[] days = frame.split(":")[0].split("-");
        return new int[]{Integer.parseInt(days[0]), Integer.parseInt(days[days.length - 1])};
    }

    /** The open ranges of a frame, each as start and end, "1100" and "1500". */
    static List<String[]> ranges(String frame) {
        List<String[]> ranges = new ArrayList<>();
        for (String range : frame.split(":")[1].split(",")) {
            ranges.add(range.split("-"));
        }
        return ranges;
    }

    /** The frames as timeframes: days, and open ranges of start and end. */
    static String timeframes(String hours) {
        StringBuilder json = new StringBuilder("[");
        for (String frame : frames(hours)) {
            int[] days = days(frame);
            json.append(json.length() > 1 ? "," : "").append("{\"days\":[");
            for (int day = days[0]; day <= days[1]; day++) {
                json.append(day).append(day < days[1] ? "," : "");
            }
            json.append("],\"open\":[");
            List<String[]> ranges = ranges(frame);
            for (int i = 0; i < ranges.size(); i++) {
                String[] startEnd = ranges.get(i);
                json.append(i > 0 ? "," : "").append("{\"start\":").append(quote(startEnd[0])).append(",\"end\":").append(quote(startEnd[1])).append('}');
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    static boolean isOpen(String hours, LocalDateTime now) {
        int today = now.getDayOfWeek().getValue();
        int time = now.getHour() * 100 + now.getMinute();
        for (String frame : frames(hours)) {
            int[] days = days(frame);
            if (today >= days[0] && today <= days[1]) {
                for (String[] startEnd : ranges(frame)) {
                    if (time >= Integer.parseInt(startEnd[0]) && time < Integer.parseInt(startEnd[1])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Great-circle distance in metres. */
    static double metres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
