/*
 * StubServer: a stand-in for the app's PHP backend (RestAPI.BASE_URL + "<name>.php"), which cannot
 * be had here. It is written from the app's own calls (the parameters its screens send and the
 * JSON fields they read), not from any backend code, and does the work over in-memory state that
 * starts from stubs/server/seed.txt (users, suppliers' vehicles, wallet transactions).
 *
 * Each call is a POST whose parameters come in the body (form fields, or multipart fields beside
 * an uploaded file), never in the URL. Every answer is HTTP 200 with {"response": {"status": "true"|"false", "msg": ..., ...}}, every
 * value a JSON string. Plain JDK only (com.sun.net.httpserver); binds 127.0.0.1.
 *
 * Run from the repository root:  java stubs/server/StubServer.java [port]   (default 8080)
 * It prints its base URL, which is what RestAPI.BASE_URL must be set to.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String SEED = "stubs/server/seed.txt";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Delivery statuses; statusValue is the position + 1. The adapters colour the last four by name. */
    static final String[] STATUSES = {"Loading", "In transit", "Arrived", "Out for delivery", "Unloading", "Delivered"};
    static final String[] FILTERS = {"vehicleType", "bodyType", "feet", "loadCap"};
    static final String[] PEOPLE = {"ownerName", "ownerMobile", "driverName", "driverMobile"};
    static final String[] PICKUP = {"pickupCompName", "pickupCompAddress", "pickupCompContactPerson",
            "pickupCompContactNumber1", "pickupCompContactNumber2"};
    static final String[] DELIVERY = {"deliveryCompName", "deliveryCompAddress", "deliveryCompContactPerson",
            "deliveryCompContactNumber1", "deliveryCompContactNumber2"};
    /** Numbers in numeric order, other text alphabetically: the order of the search spinners. */
    static final Comparator<String> NATURAL = (a, b) -> {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    };

    static class User {
        String type, mobile, password, name, company, address, mobile1, mobile2, wallet, gcmid = "";
        final List<String[]> txns = new ArrayList<>(); // {date, detail, amount, balance}
    }

    static class Vehicle {
        String number, supplier, model, lat, lng, location, speed, gpsTime, status;
        String[] spec; // vehicle type, body type, feet, load capacity: in the order of FILTERS
        final Map<String, String> people = new LinkedHashMap<>(); // keyed by PEOPLE
    }

    static class Order {
        String id, customer, time, fromLoc, toLoc, material, insured, load;
        String[] filters; // as posted, "all" for any
        final Map<String, String> indent = new LinkedHashMap<>(); // PICKUP, DELIVERY, goods, weight
        final List<Job> jobs = new ArrayList<>();
        Job awarded;  // the job the customer chose in the indent form, until its supplier answers
        Job accepted; // set by job_accept: the order is final from then on
        int status;   // 1-based index into STATUSES once final
        byte[] pod;   // proof-of-delivery image
    }

    static class Job {
        String id, price = "";
        Order order;
        Vehicle vehicle;
        boolean dropped; // the supplier is not interested
    }

    /** A refused call: answered as status "false" with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** One call: its decoded query, the logged-in user, the Host header and the uploaded file if any. */
    record Req(Map<String, String> q, User user, String host, byte[] file) {
        String p(String name) {
            String v = q.get(name);
            if (v == null) throw new Fail("Missing parameter " + name);
            return v;
        }

        String nonEmpty(String name) {
            String v = p(name).trim();
            if (v.isEmpty()) throw new Fail("Please fill in " + name);
            return v;
        }
    }

    interface Handler {
        Map<String, Object> run(Req r);
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = Set.of("create_new_account", "forget_password"); // no login needed
    private final Random random = new Random();
    private int nextOrder = 1001, nextJob = 2001;
    private HttpServer server;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.loadSeed(Path.of(SEED));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/mobapp/", s::serve);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobapp/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private StubServer() {
        routes.put("login", this::login);
        routes.put("create_new_account", this::register);
        routes.put("forget_password", this::forgot);
        routes.put("settings", this::settings);
        routes.put("edit_contact_detail", this::editContact);
        routes.put("change_password", this::changePassword);
        routes.put("transaction_info", this::transactions);
        routes.put("track", this::track);
        routes.put("search_vehicle", this::search);
        routes.put("post_new_bid", this::postBid);
        routes.put("customer_open_bids", this::customerOpenBids);
        routes.put("customer_view_bids", this::customerViewBids);
        routes.put("customer_indent_info", this::indentInfo);
        routes.put("customer_indent_from", this::indentForm);
        routes.put("customer_final_bids", this::customerFinalBids);
        routes.put("customer_final_bids_details", this::finalDetails);
        routes.put("modify_pickup", r -> modifyIndent(r, PICKUP, "Pickup details updated"));
        routes.put("modify_delivery", r -> modifyIndent(r, DELIVERY, "Delivery details updated"));
        routes.put("customer_track", this::customerTrack);
        routes.put("supplier_open_bids", this::supplierOpenBids);
        routes.put("give_rate", this::giveRate);
        routes.put("not_interested", this::notInterested);
        routes.put("get_driver_owner_info", this::driverOwnerInfo);
        routes.put("job_accept", this::jobAccept);
        routes.put("job_cancel", this::jobCancel);
        routes.put("supplier_final_bids", this::supplierFinalBids);
        routes.put("bid_status_info", this::statusInfo);
        routes.put("update_bid_status", this::updateStatus);
        routes.put("pod_image_upload", this::uploadPod);
        routes.put("supplier_vehicle", this::supplierVehicles);
        routes.put("change_veh_status", this::changeVehicleStatus);
        routes.put("get_vehicle_info", this::vehicleInfo);
        routes.put("update_vehicle_info", this::updateVehicleInfo);
    }

    // ---- seed ----

    private void loadSeed(Path file) throws IOException {
        int lineNo = 0;
        for (String line : Files.readAllLines(file, UTF_8)) {
            lineNo++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            int expected = switch (f[0]) {
                case "user" -> 10;
                case "vehicle" -> 18;
                case "txn" -> 6;
                default -> -1;
            };
            if (f.length != expected) throw new IOException(file + ":" + lineNo + ": bad record");
            switch (f[0]) {
                case "user" -> {
                    User u = new User();
                    u.type = f[1]; u.mobile = f[2]; u.password = f[3]; u.name = f[4]; u.company = f[5];
                    u.address = f[6]; u.mobile1 = f[7]; u.mobile2 = f[8]; u.wallet = f[9];
                    users.put(u.mobile, u);
                }
                case "vehicle" -> {
                    Vehicle v = new Vehicle();
                    v.number = f[1]; v.supplier = f[2]; v.spec = Arrays.copyOfRange(f, 3, 7); v.model = f[7];
                    for (int i = 0; i < PEOPLE.length; i++) v.people.put(PEOPLE[i], f[8 + i]);
                    v.lat = f[12]; v.lng = f[13]; v.location = f[14]; v.speed = f[15]; v.gpsTime = f[16]; v.status = f[17];
                    vehicles.put(v.number, v);
                }
                default -> {
                    User u = users.get(f[1]);
                    if (u == null) throw new IOException(file + ":" + lineNo + ": unknown user " + f[1]);
                    u.txns.add(Arrays.copyOfRange(f, 2, 6));
                }
            }
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/mobapp/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("pod/") && path.endsWith(".jpg")) {
                byte[] image;
                synchronized (this) {
                    Order o = orders.get(path.substring(4, path.length() - 4));
                    image = o == null ? null : o.pod;
                }
                if (image == null) send(ex, 404, "text/plain", "No such image".getBytes(UTF_8));
                else send(ex, 200, "image/jpeg", image);
                return;
            }
            String name = path.endsWith(".php") ? path.substring(0, path.length() - 4) : "";
            Handler h = routes.get(name);
            if (h == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                return;
            }
            // The parameters come in the POST body, form fields or multipart fields beside a file, not in the URL.
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> q = new HashMap<>();
            byte[] file = type != null && type.startsWith("multipart/form-data") ? filePart(body, type, q) : null;
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                q = query(new String(body, UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> answer;
            synchronized (this) {
                try {
                    User u = open.contains(name) ? null : auth(q);
                    answer = h.run(new Req(q, u, host != null ? host : "127.0.0.1:" + server.getAddress().getPort(), file));
                } catch (Fail f) {
                    answer = obj("status", "false", "msg", f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", toJson(obj("response", answer)).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** A form body as sent by the app: values URL-encoded with URLEncoder ('+' is a space). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    /**
     * The bytes of the first part of a multipart/form-data body that carries a file (a filename in
     * its Content-Disposition), whatever its form name; null if there is none. The other parts go
     * into fields, by their form name.
     */
    static byte[] filePart(byte[] body, String contentType, Map<String, String> fields) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int at = indexOf(body, ("--" + boundary).getBytes(ISO_8859_1), 0);
        byte[] file = null;
        while (at >= 0) {
            int headers = at + boundary.length() + 4; // past "--boundary\r\n"
            int data = indexOf(body, blank, headers);
            if (data < 0) return file;
            int end = indexOf(body, next, data + 4);
            if (end < 0) return file;
            String head = new String(body, headers, data - headers, ISO_8859_1);
            int name = head.indexOf("name=\"");
            if (head.toLowerCase().contains("filename=")) {
                if (file == null) file = Arrays.copyOfRange(body, data + 4, end);
            } else if (name >= 0) {
                fields.put(head.substring(name + 6, head.indexOf('"', name + 6)), new String(body, data + 4, end - data - 4, UTF_8));
            }
            at = end + 2;
        }
        return file;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON out: maps, lists and strings only ----

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            String sep = "";
            for (Object o : l) {
                sb.append(sep);
                writeJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            writeString(sb, String.valueOf(v));
        }
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        sb.append('"');
    }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = obj("status", "true", "msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    /** A keyed object {"0": ..., "1": ...}, the form the search spinners read. */
    static Map<String, Object> keyed(Iterable<String> values) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String v : values) m.put(String.valueOf(m.size()), v);
        return m;
    }

    // ---- lookups and checks ----

    private User auth(Map<String, String> q) {
        User u = users.get(q.get("usermobile"));
        if (u == null || !u.password.equals(q.get("password"))) throw new Fail("Invalid mobile number or password");
        return u;
    }

    private Order order(String id) {
        Order o = orders.get(id);
        if (o == null) throw new Fail("Unknown order " + id);
        return o;
    }

    private Order customerOrder(Req r) {
        Order o = order(r.p("orderID"));
        if (!o.customer.equals(r.user().mobile)) throw new Fail("Order " + o.id + " is not yours");
        return o;
    }

    /** A final order the caller is a party to: its customer (if customer) or its supplier (if supplier). */
    private Order finalOrder(Req r, boolean customer, boolean supplier) {
        Order o = order(r.p("orderID"));
        if (o.accepted == null) throw new Fail("Order " + o.id + " is not final yet");
        String me = r.user().mobile;
        if (!(customer && o.customer.equals(me) || supplier && o.accepted.vehicle.supplier.equals(me)))
            throw new Fail("Order " + o.id + " is not yours");
        return o;
    }

    private Job supplierJob(Req r) {
        String id = r.p("jobID");
        Job j = jobs.get(id);
        if (j == null) throw new Fail("Unknown job " + id);
        if (!j.vehicle.supplier.equals(r.user().mobile)) throw new Fail("Job " + id + " is not yours");
        return j;
    }

    private Vehicle ownVehicle(Req r) {
        String number = r.p("vehicle");
        Vehicle v = vehicles.get(number);
        if (v == null) throw new Fail("Unknown vehicle " + number);
        if (!v.supplier.equals(r.user().mobile)) throw new Fail("Vehicle " + number + " is not yours");
        return v;
    }

    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Not a number: " + s);
        }
    }

    /** The jobs of an order that carry a price and are still wanted. */
    static List<Job> priced(Order o) {
        return o.jobs.stream().filter(j -> !j.dropped && !j.price.isEmpty()).toList();
    }

    static String lowest(Order o) {
        return priced(o).stream().map(j -> j.price).min(Comparator.comparing(StubServer::amount)).orElse("");
    }

    static String highest(Order o) {
        return priced(o).stream().map(j -> j.price).max(Comparator.comparing(StubServer::amount)).orElse("");
    }

    static String shown(String filter) {
        return filter.equalsIgnoreCase("all") ? "Any" : filter;
    }

    static String vehicleRequest(Order o) {
        return String.join(" / ", Arrays.stream(o.filters).map(StubServer::shown).toList());
    }

    static boolean matches(Vehicle v, String[] filters) {
        for (int i = 0; i < FILTERS.length; i++)
            if (!filters[i].equalsIgnoreCase("all") && !filters[i].equalsIgnoreCase(v.spec[i])) return false;
        return true;
    }

    private List<Vehicle> freeMatching(String[] filters) {
        return vehicles.values().stream().filter(v -> v.status.equals("free") && matches(v, filters)).toList();
    }

    private static String[] filters(Req r) {
        String[] f = new String[FILTERS.length];
        for (int i = 0; i < f.length; i++) f[i] = r.nonEmpty(FILTERS[i]);
        return f;
    }

    /** The SMS gateway: a stand-in that prints the message on the server's console. */
    static void sendSms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
    }

    // ---- account and settings ----

    private Map<String, Object> login(Req r) {
        User u = r.user();
        if (r.q().get("gcmid") != null) u.gcmid = r.q().get("gcmid");
        return ok("Login successful", "userType", u.type, "walletBalance", u.wallet);
    }

    private Map<String, Object> register(Req r) {
        String type = r.nonEmpty("accountType").toLowerCase();
        if (!type.equals("customer") && !type.equals("supplier")) throw new Fail("Unknown account type " + type);
        String name = r.nonEmpty("name"), mobile = r.nonEmpty("mobile");
        String place = String.join(", ", r.p("city").trim(), r.p("state").trim(), r.p("country").trim());
        if (users.containsKey(mobile)) throw new Fail("Mobile number " + mobile + " is already registered");
        User u = new User();
        u.type = type; u.mobile = mobile; u.name = name; u.company = ""; u.address = place;
        u.mobile1 = mobile; u.mobile2 = ""; u.wallet = "0.00";
        u.password = String.format("%06d", random.nextInt(1_000_000));
        users.put(mobile, u);
        sendSms(mobile, "Welcome " + name + ". Your password is " + u.password);
        return ok("Account created. Your password has been sent by SMS to " + mobile);
    }

    private Map<String, Object> forgot(Req r) {
        String mobile = r.nonEmpty("usermobile");
        User u = users.get(mobile);
        if (u == null) throw new Fail("No account with mobile number " + mobile);
        sendSms(mobile, "Your password is " + u.password);
        return ok("Your password has been sent by SMS to " + mobile);
    }

    private Map<String, Object> settings(Req r) {
        User u = r.user();
        return ok("OK", "name", u.name, "company", u.company, "address", u.address, "mobile1", u.mobile1,
                "mobile2", u.mobile2, "walletBalance", u.wallet, "transaction", String.valueOf(u.txns.size()));
    }

    private Map<String, Object> editContact(Req r) {
        User u = r.user();
        u.name = r.nonEmpty("name");
        u.company = r.p("companyName");
        u.address = r.p("address");
        u.mobile1 = r.p("mobile1");
        u.mobile2 = r.p("mobile2");
        return ok("Contact details updated");
    }

    private Map<String, Object> changePassword(Req r) {
        User u = r.user();
        String old = r.p("oldpassword"), changed = r.nonEmpty("newpassword");
        if (!old.equals(u.password)) throw new Fail("Old password is wrong");
        u.password = changed;
        return ok("Password changed");
    }

    private Map<String, Object> transactions(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] t : r.user().txns) list.add(obj("date", t[0], "detail", t[1], "amount", t[2], "balance", t[3]));
        return ok("OK", "currentBalance", r.user().wallet, "transaction", list);
    }

    // ---- customer: loads and bids ----

    private Map<String, Object> search(Req r) {
        String[] f = filters(r);
        List<Vehicle> found = freeMatching(f);
        Map<String, Object> answer = ok("Vehicles found: " + found.size(), "totalVeh", String.valueOf(found.size()));
        for (int i = 0; i < FILTERS.length; i++) {
            Set<String> values = new TreeSet<>(NATURAL);
            for (Vehicle v : found) values.add(v.spec[i]);
            answer.put(FILTERS[i], keyed(values));
        }
        return answer;
    }

    private Map<String, Object> postBid(Req r) {
        if (!r.user().type.equals("customer")) throw new Fail("Only customers can post loads");
        String[] f = filters(r);
        Order o = new Order();
        o.fromLoc = r.nonEmpty("fromLoc");
        o.toLoc = r.nonEmpty("toLoc");
        o.material = r.nonEmpty("material");
        o.load = r.nonEmpty("load");
        o.insured = r.nonEmpty("insured").toLowerCase();
        if (!o.insured.equals("yes") && !o.insured.equals("no")) throw new Fail("insured must be yes or no");
        List<Vehicle> found = freeMatching(f);
        if (found.isEmpty()) throw new Fail("No free vehicle matches this request");
        o.id = "ORD" + nextOrder++;
        o.customer = r.user().mobile;
        o.time = LocalDateTime.now().format(TIME);
        o.filters = f;
        for (String k : PICKUP) o.indent.put(k, "");
        for (String k : DELIVERY) o.indent.put(k, "");
        o.indent.put("goods", o.material);
        o.indent.put("weight", o.load);
        for (Vehicle v : found) {
            Job j = new Job();
            j.id = "JOB" + nextJob++;
            j.order = o;
            j.vehicle = v;
            o.jobs.add(j);
            jobs.put(j.id, j);
        }
        orders.put(o.id, o);
        return ok("Bid posted", "orderID", o.id);
    }

    private Map<String, Object> customerOpenBids(Req r) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.customer.equals(r.user().mobile) || o.accepted != null) continue;
            list.add(obj("time", o.time, "fromLoc", o.fromLoc, "toLoc", o.toLoc, "material", o.material,
                    "orderID", o.id, "totalBid", String.valueOf(priced(o).size()), "lowestBid", lowest(o),
                    "vehicle_type", shown(o.filters[0])));
        }
        return ok("OK", "bidList", list);
    }

    private Map<String, Object> customerViewBids(Req r) {
        Order o = customerOrder(r);
        List<Object> list = new ArrayList<>();
        for (Job j : o.jobs) {
            if (j.dropped) continue;
            list.add(obj("vehicle", j.vehicle.number, "bodyType", j.vehicle.spec[1], "modal", j.vehicle.model,
                    "orderID", o.id, "jobID", j.id, "price", j.price, "interested", "yes"));
        }
        return ok("OK", "bidInfo", obj("time", o.time, "fromLoc", o.fromLoc, "toLoc", o.toLoc,
                "material", o.material, "vehicleRequest", vehicleRequest(o), "orderID", o.id,
                "highestBid", highest(o), "lowestBid", lowest(o), "totalBid", String.valueOf(priced(o).size())),
                "bidList", list);
    }

    private Map<String, Object> indentInfo(Req r) {
        Map<String, Object> answer = ok("OK");
        answer.putAll(customerOrder(r).indent);
        return answer;
    }

    /** Saves the indent and awards the chosen job; its supplier then accepts or cancels. */
    private Map<String, Object> indentForm(Req r) {
        Order o = customerOrder(r);
        if (o.accepted != null) throw new Fail("Order " + o.id + " is already final");
        String id = r.p("jobID");
        Job j = jobs.get(id);
        if (j == null) throw new Fail("Unknown job " + id);
        if (j.order != o) throw new Fail("Job " + id + " is not on order " + o.id);
        if (j.dropped) throw new Fail("The supplier of job " + id + " is not interested");
        if (j.price.isEmpty()) throw new Fail("Job " + id + " has no price yet");
        for (String k : o.indent.keySet()) o.indent.put(k, r.p(k));
        o.awarded = j;
        return ok("Bid accepted. Waiting for the supplier to confirm");
    }

    private Map<String, Object> customerFinalBids(Req r) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.customer.equals(r.user().mobile) || o.accepted == null) continue;
            list.add(obj("time", o.time, "fromLoc", o.fromLoc, "toLoc", o.toLoc, "material", o.material,
                    "orderID", o.id, "vehicleRequest", vehicleRequest(o), "finalBid", o.accepted.price,
                    "bidStatus", String.valueOf(o.status), "status", STATUSES[o.status - 1],
                    "vehicle", o.accepted.vehicle.number));
        }
        return ok("OK", "bidList", list);
    }

    private Map<String, Object> finalDetails(Req r) {
        Order o = finalOrder(r, true, true);
        Vehicle v = o.accepted.vehicle;
        Map<String, Object> vehicle = obj("vehicle", v.number);
        vehicle.putAll(v.people);
        Map<String, Object> pickup = new LinkedHashMap<>(), delivery = new LinkedHashMap<>();
        for (String k : PICKUP) pickup.put(k, o.indent.get(k));
        for (String k : DELIVERY) delivery.put(k, o.indent.get(k));
        return ok("OK", "bidInfo", obj("fromLoc", o.fromLoc, "toLoc", o.toLoc, "material", o.material,
                        "orderID", o.id, "vehicleRequest", vehicleRequest(o), "finalBid", o.accepted.price),
                "vehicleInfo", vehicle, "pickupInfo", pickup, "deliveryInfo", delivery,
                "podImg", o.pod == null ? "" : "http://" + r.host() + "/mobapp/pod/" + o.id + ".jpg");
    }

    private Map<String, Object> modifyIndent(Req r, String[] fields, String msg) {
        Order o = customerOrder(r);
        for (String k : fields) o.indent.put(k, r.p(k));
        return ok(msg);
    }

    private Map<String, Object> customerTrack(Req r) {
        Vehicle v = finalOrder(r, true, false).accepted.vehicle;
        return ok("OK", "vehicleNumber", v.number, "currentLocation", v.location, "latitude", v.lat,
                "longitude", v.lng, "gpsTime", v.gpsTime);
    }

    private Map<String, Object> track(Req r) {
        Set<Vehicle> found = new LinkedHashSet<>();
        String me = r.user().mobile;
        if (r.user().type.equals("supplier")) {
            for (Vehicle v : vehicles.values()) if (v.supplier.equals(me)) found.add(v);
        } else {
            for (Order o : orders.values()) if (o.customer.equals(me) && o.accepted != null) found.add(o.accepted.vehicle);
        }
        List<Object> list = new ArrayList<>();
        for (Vehicle v : found)
            list.add(obj("vehicle", v.number, "latitude", v.lat, "longitude", v.lng, "clocation", v.location,
                    "speed", v.speed, "gpsdatetime", v.gpsTime));
        return ok("OK", "vehicleList", list);
    }

    // ---- supplier: bids and delivery ----

    private Map<String, Object> supplierOpenBids(Req r) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.accepted != null) continue;
            for (Job j : o.jobs) {
                if (j.dropped || !j.vehicle.supplier.equals(r.user().mobile)) continue;
                list.add(obj("time", o.time, "fromLoc", o.fromLoc, "toLoc", o.toLoc, "vehicle", j.vehicle.number,
                        "material", o.material, "orderID", o.id, "jobID", j.id, "yourBid", j.price,
                        "lowestBid", lowest(o), "bidAccept", o.awarded == j ? "1" : "0"));
            }
        }
        return ok("OK", "bidList", list);
    }

    private Map<String, Object> giveRate(Req r) {
        Job j = supplierJob(r);
        if (j.order.accepted != null) throw new Fail("Order " + j.order.id + " is already final");
        if (j.dropped) throw new Fail("You are not interested in job " + j.id);
        if (j.order.awarded == j) throw new Fail("Job " + j.id + " is already awarded to you");
        String rate = r.nonEmpty("rate");
        if (amount(rate).signum() <= 0) throw new Fail("The rate must be more than 0");
        j.price = rate;
        return ok("Rate saved");
    }

    private Map<String, Object> notInterested(Req r) {
        Job j = supplierJob(r);
        if (j.order.accepted != null) throw new Fail("Order " + j.order.id + " is already final");
        j.dropped = true;
        if (j.order.awarded == j) j.order.awarded = null;
        return ok("Marked as not interested");
    }

    private Map<String, Object> driverOwnerInfo(Req r) {
        Map<String, Object> answer = ok("OK");
        answer.putAll(supplierJob(r).vehicle.people);
        return answer;
    }

    /** The job's supplier confirms the award: the order becomes final with the first status. */
    private Map<String, Object> jobAccept(Req r) {
        Job j = supplierJob(r);
        Order o = order(r.p("orderID"));
        if (j.order != o) throw new Fail("Job " + j.id + " is not on order " + o.id);
        if (o.accepted != null) throw new Fail("Order " + o.id + " is already final");
        if (o.awarded != j) throw new Fail("Job " + j.id + " has not been awarded to you");
        if (!j.vehicle.status.equals("free")) throw new Fail("Vehicle " + j.vehicle.number + " is busy");
        for (String k : PEOPLE) j.vehicle.people.put(k, r.nonEmpty(k));
        j.vehicle.status = "busy";
        o.accepted = j;
        o.status = 1;
        return ok("Job accepted");
    }

    private Map<String, Object> jobCancel(Req r) {
        Job j = supplierJob(r);
        Order o = order(r.p("orderID"));
        if (j.order != o) throw new Fail("Job " + j.id + " is not on order " + o.id);
        if (o.accepted != null) throw new Fail("Order " + o.id + " is already final");
        if (o.awarded != j) throw new Fail("Job " + j.id + " has not been awarded to you");
        o.awarded = null;
        return ok("Award cancelled");
    }

    private Map<String, Object> supplierFinalBids(Req r) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.accepted == null || !o.accepted.vehicle.supplier.equals(r.user().mobile)) continue;
            list.add(obj("time", o.time, "fromLoc", o.fromLoc, "toLoc", o.toLoc, "vehicle", o.accepted.vehicle.number,
                    "material", o.material, "orderID", o.id, "jobID", o.accepted.id, "yourBid", o.accepted.price,
                    "bidStatus", String.valueOf(o.status), "status", STATUSES[o.status - 1]));
        }
        return ok("OK", "bidList", list);
    }

    private Map<String, Object> statusInfo(Req r) {
        finalOrder(r, true, true);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < STATUSES.length; i++) list.add(obj("statusValue", String.valueOf(i + 1), "statusName", STATUSES[i]));
        return ok("OK", "bidStatus", list);
    }

    private Map<String, Object> updateStatus(Req r) {
        Order o = finalOrder(r, false, true);
        String value = r.nonEmpty("statusValue");
        int n = value.matches("\\d{1,2}") ? Integer.parseInt(value) : 0;
        if (n < 1 || n > STATUSES.length) throw new Fail("Unknown status value " + value);
        if (o.status == STATUSES.length) throw new Fail("Order " + o.id + " is already delivered");
        o.status = n;
        if (n == STATUSES.length) o.accepted.vehicle.status = "free";
        return ok("Status set to " + STATUSES[n - 1]);
    }

    private Map<String, Object> uploadPod(Req r) {
        Order o = finalOrder(r, false, true);
        if (r.file() == null || r.file().length == 0) throw new Fail("No image uploaded");
        o.pod = r.file();
        return ok("Proof of delivery uploaded");
    }

    // ---- supplier: vehicles ----

    private Map<String, Object> supplierVehicles(Req r) {
        List<Object> list = new ArrayList<>();
        for (Vehicle v : vehicles.values())
            if (v.supplier.equals(r.user().mobile)) list.add(obj("vehicle", v.number, "vehStatus", v.status));
        return ok("OK", "vehicleList", list);
    }

    private Map<String, Object> changeVehicleStatus(Req r) {
        Vehicle v = ownVehicle(r);
        String status = r.nonEmpty("vehStatus").toLowerCase();
        if (!status.equals("free") && !status.equals("busy")) throw new Fail("vehStatus must be free or busy");
        v.status = status;
        return ok("Vehicle " + v.number + " is now " + status);
    }

    private Map<String, Object> vehicleInfo(Req r) {
        Map<String, Object> answer = ok("OK");
        answer.putAll(ownVehicle(r).people);
        return answer;
    }

    private Map<String, Object> updateVehicleInfo(Req r) {
        Vehicle v = ownVehicle(r);
        for (String k : PEOPLE) v.people.put(k, r.nonEmpty(k));
        return ok("Vehicle details updated");
    }
}
