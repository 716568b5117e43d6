// Stand-in for the app maker's REST server (which cannot be had here). It serves the endpoints of
// the app's api/Service under http://localhost:PORT/api/ with in-memory state, seeded from the
// classpath resource /stubserver/data.json, plus the web pages the app opens (terms, privacy
// policy, port info, card setup, payment web terminal). Only the JDK HTTP server and Gson are used.
package no.syrorix.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import no.syrorix.stub.server.Http.*;
import no.syrorix.stub.server.Model.*;

import static no.syrorix.stub.server.Http.*;

/**
 * In-memory REST server for the app. Signed-in endpoints read the header {@value #AUTH_HEADER};
 * a missing or unknown token is answered with 401. Errors have the JSON body
 * {@code {"message": "..."}}; a refused purchase is not an error but HTTP 200 with
 * {@code {"result":"FAILED","resultMessage":"..."}}. URLs the server hands out (card setup, web
 * terminal, receipt links) use the Host the client addressed, e.g. http://localhost:PORT.
 *
 * <p><b>Web-terminal rule:</b> a purchase paid with a card whose nickname contains "3DS"
 * (case-insensitive), i.e. a card that needs verification, is held pending: the answer is
 * {@code {"result":"SUCCESS","receiptId":N,"completePaymentUrl":"http://localhost:PORT/terminal?purchase=N"}}
 * and receipt N does not exist yet. That page has a Pay link to {@code /terminal/complete?purchase=N},
 * which stores receipt N and redirects (302) to {@code /payment/success?id=N}, and a Cancel link to
 * {@code /terminal/cancel?purchase=N}, which drops the purchase and redirects (302) to
 * {@code /payment/cancel}. Any other card, and a purchase with a zero total, succeeds at once.
 */
public final class StubServer {
    public static final String AUTH_HEADER = "WTW-App-Auth-Token";
    public static final String INSTANCE_HEADER = "WTW-App-Instance-ID";
    /** Quantity limit of products whose maxQuantityPerPurchase is 0 or absent. */
    public static final int DEFAULT_MAX_QUANTITY = 9;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern EXPIRY = Pattern.compile("\\s*(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})\\s*");
    private static final String BAD_SETUP_LINK = "This card setup link is invalid.";

    private final int requestedPort;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    /** Reads bodies and the seed, transient (server-side) fields included. */
    private final Gson in = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    /** Writes responses: transient fields left out, nulls written (a port without coordinates). */
    private final Gson out = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    // State, guarded by lock. Ids count from 1 per kind.
    private final List<CountryCode> countryCodes;
    private final Map<Integer, Port> ports = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new HashMap<>();
    private final Map<Integer, Port> portOfProduct = new HashMap<>();
    private final Map<Integer, byte[]> portImages = new HashMap<>();
    private int privacyPolicyVersion;
    private final Set<String> deviceIds = new LinkedHashSet<>();
    private final Map<String, String> activePins = new HashMap<>(); // "TYPE:key" -> PIN awaiting confirm
    private final Map<String, String> sentPins = new HashMap<>(); // key -> last PIN sent
    private final Map<String, User> usersByLogin = new HashMap<>(); // "TYPE:key" -> user
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> cardSetupTokens = new HashMap<>();
    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    private final Map<Integer, byte[]> vehicleImages = new HashMap<>();
    private final Map<Integer, Receipt> receipts = new LinkedHashMap<>();
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final List<String> emailReceipts = new ArrayList<>();
    private int nextUserId = 1, nextVehicleId = 1, nextCardId = 1, nextReceiptId = 1;

    /** @param port the port to listen on (on localhost), 0 for any free port */
    public StubServer(int port) {
        requestedPort = port;
        Seed seed;
        try (InputStream s = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (s == null) throw new IllegalStateException("/stubserver/data.json is not on the classpath");
            seed = in.fromJson(new InputStreamReader(s, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        countryCodes = seed.countryCodes;
        privacyPolicyVersion = seed.privacyPolicyVersion;
        for (Port p : seed.ports) {
            ports.put(p.id, p);
            for (Product pr : p.products) {
                products.put(pr.id, pr);
                portOfProduct.put(pr.id, p);
            }
        }
        defineRoutes();
    }

    // ---------------------------------------------------------------- public API

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port listened on once started (before that, the port given to the constructor). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** "http://localhost:PORT/", the app's api_url; the REST root is this plus "api/". */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /**
     * The last PIN "sent" to a login, or null if none was. Key format: for a mobile number
     * mobileCc + " " + mobileNumber, e.g. "47 12345678" (non-digits such as a leading "+" or spaces
     * inside the number are ignored); for e-mail the address (case-insensitive). A PIN stays
     * readable here after it has been used.
     */
    public String lastPin(String login) {
        synchronized (lock) {
            return login == null ? null : sentPins.get(normalizeLogin(login));
        }
    }

    /**
     * The e-mail receipts "sent" so far, oldest first, each as receiptId + " " + email, e.g.
     * "3 ola@example.com". POST /api/emailreceipt adds one, and so does every purchase by a user
     * with autoReceipt=true and an e-mail address.
     */
    public List<String> sentEmailReceipts() {
        synchronized (lock) {
            return new ArrayList<>(emailReceipts);
        }
    }

    /** The WTW-App-Instance-ID values posted to /api/device. */
    public Set<String> deviceIds() {
        synchronized (lock) {
            return new LinkedHashSet<>(deviceIds);
        }
    }

    /** Publishes a new privacy policy version: every user gets shouldUpdatePrivacyPolicy=true. */
    public void bumpPrivacyPolicy() {
        synchronized (lock) {
            privacyPolicyVersion++;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server listening on " + s.getBaseUrl() + " (REST root " + s.getBaseUrl() + "api/)");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- routing

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private void on(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void defineRoutes() {
        String id = "(-?\\d+)";
        on("POST", "/api/device", this::postDevice);
        on("GET", "/api/countrycodes", r -> json(countryCodes));
        on("GET", "/api/port", r -> json(ports.values()));
        on("GET", "/api/port/" + id + "/products", this::portProducts);
        on("GET", "/api/port/" + id + "/image", r -> new Res(200, "image/png", portImage(port(r.pathInt(1)))));
        on("POST", "/api/auth/pending", this::authPending);
        on("POST", "/api/auth/confirm", this::authConfirm);
        on("GET", "/api/user", r -> json(user(r)));
        on("PUT", "/api/user", this::putUser);
        on("GET", "/api/user/agreements", this::agreements);
        on("POST", "/api/user/agreements", this::acceptAgreements);
        on("GET", "/api/recursetupurl", this::recurSetupUrl);
        on("GET", "/api/creditcard", r -> json(own(cards.values(), user(r), c -> refresh(c).userId)));
        on("PUT", "/api/creditcard/" + id, this::putCard);
        on("DELETE", "/api/creditcard/" + id, r -> {
            cards.remove(ownCard(user(r), r.pathInt(1)).id);
            return Res.empty();
        });
        on("GET", "/api/boat", r -> json(own(vehicles.values(), user(r), v -> v.userId)));
        on("POST", "/api/boat", this::postVehicle);
        on("PUT", "/api/boat/" + id, this::putVehicle);
        on("DELETE", "/api/boat/" + id, r -> {
            Vehicle v = ownVehicle(user(r), r.pathInt(1));
            vehicles.remove(v.id);
            vehicleImages.remove(v.id);
            return Res.empty();
        });
        on("PUT", "/api/boat/" + id + "/image", this::putVehicleImage);
        on("GET", "/api/boat/" + id + "/image\\.jpg", this::vehicleImage);
        on("POST", "/api/purchase", this::purchase);
        on("GET", "/api/receipt", r -> { // newest first
            List<Receipt> l = own(receipts.values(), user(r), x -> x.userId);
            Collections.reverse(l);
            return json(l);
        });
        on("GET", "/api/receipt/" + id, r -> json(ownReceipt(user(r), r.pathInt(1))));
        on("POST", "/api/emailreceipt", this::emailReceipt);
        // web pages
        on("GET", "/", r -> Res.html(200, page("Marina stub server", "<p>REST root: <code>/api/</code></p>"
                + "<p><a href=\"/terms\">Terms</a> &middot; <a href=\"/privacy\">Privacy policy</a></p>")));
        on("GET", "/terms", r -> Res.html(200, page("Terms of use", "<p>Guests pay for berths, power and "
                + "services in advance in the app. A purchase is final once it is paid.</p>")));
        on("GET", "/privacy", r -> Res.html(200, page("Privacy policy", "<p>Version " + privacyPolicyVersion
                + ". We keep your name, contact details, vehicles and receipts to handle your purchases.</p>")));
        on("GET", "/port/" + id, this::portPage);
        on("GET", "/gatecode", r -> Res.html(200, page("Gate code", "<p>The gate code is <b>4711#</b>.</p>")));
        on("GET", "/cardsetup", r -> cardSetupTokens.containsKey(r.query.get("token"))
                ? Res.html(200, cardForm(r.query.get("token"), null, r.query))
                : Res.html(404, page("Card setup", "<p id=\"error\">" + BAD_SETUP_LINK + "</p>")));
        on("GET", "/payment/success", r -> Res.html(200, page("Payment complete",
                "<p id=\"result\">SUCCESS " + esc(r.query.getOrDefault("id", "")) + "</p>")));
        on("GET", "/payment/cancel", r -> Res.html(200, page("Payment cancelled", "<p id=\"result\">CANCELLED</p>")));
        on("GET", "/terminal", this::terminalPage);
        for (String m : new String[] {"GET", "POST"}) {
            on(m, "/cardsetup/submit", this::cardSetupSubmit);
            on(m, "/terminal/complete", this::terminalComplete);
            on(m, "/terminal/cancel", this::terminalCancel);
        }
    }

    private void handle(HttpExchange ex) {
        Res res;
        try {
            res = dispatch(new Req(ex));
        } catch (ApiError e) {
            res = error(e.status, e.getMessage());
        } catch (JsonParseException e) {
            res = error(400, "Malformed JSON: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = error(500, "Internal error: " + e);
        }
        try {
            if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
            if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            boolean noBody = res.body.length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) ex.getResponseBody().write(res.body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Res dispatch(Req r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (route.method.equals(r.method)) {
                r.match = m;
                synchronized (lock) {
                    return route.handler.handle(r);
                }
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "Not found: ") + r.method + " " + r.path);
    }

    private Res json(Object o) {
        return new Res(200, Http.JSON, out.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Res error(int status, String message) {
        return new Res(status, Http.JSON, out.toJson(Map.of("message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static <T> List<T> own(Collection<T> all, User u, ToIntFunction<T> owner) {
        return all.stream().filter(t -> owner.applyAsInt(t) == u.id).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- lookups

    private User user(Req r) {
        String token = r.header(AUTH_HEADER);
        if (blank(token)) throw new ApiError(401, "Not signed in: the " + AUTH_HEADER + " header is missing");
        User u = usersByToken.get(token.trim());
        if (u == null) throw new ApiError(401, "Not signed in: unknown auth token");
        return u;
    }

    private Port port(int id) {
        Port p = ports.get(id);
        if (p == null) throw new ApiError(404, "Unknown port " + id);
        return p;
    }

    private Card ownCard(User u, int id) {
        Card c = cards.get(id);
        if (c == null || c.userId != u.id) throw new ApiError(404, "Unknown credit card " + id);
        return refresh(c);
    }

    private Vehicle ownVehicle(User u, int id) {
        Vehicle v = vehicles.get(id);
        if (v == null || v.userId != u.id) throw new ApiError(404, "Unknown vehicle " + id);
        return v;
    }

    private Receipt ownReceipt(User u, int id) {
        Receipt x = receipts.get(id);
        if (x == null || x.userId != u.id) throw new ApiError(404, "Unknown receipt " + id);
        return x;
    }

    // ---------------------------------------------------------------- ports and devices

    private Res postDevice(Req r) {
        String id = r.header(INSTANCE_HEADER);
        if (!blank(id)) deviceIds.add(id.trim());
        return Res.empty();
    }

    /** Products with vehicleTypes are listed only if the vehicle has such a type (all for -1/unknown). */
    private Res portProducts(Req r) {
        Port p = port(r.pathInt(1));
        Vehicle v;
        try {
            v = vehicles.get(Integer.parseInt(r.query.getOrDefault("vehicleId", "-1").trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "vehicleId must be a number");
        }
        return json(p.products.stream().filter(pr -> v == null || fits(pr, v)).collect(Collectors.toList()));
    }

    private static boolean fits(Product p, Vehicle v) {
        return p.vehicleTypes == null || p.vehicleTypes.isEmpty() || p.vehicleTypes.contains(v.vehicleType);
    }

    /** A 64x64 PNG in the port's colour. */
    private byte[] portImage(Port p) {
        return portImages.computeIfAbsent(p.id, id -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(p.color != null ? p.color : "#2a6f97"));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", b);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return b.toByteArray();
        });
    }

    private Res portPage(Req r) {
        Port p = ports.get(r.pathInt(1));
        if (p == null) return Res.html(404, page("Unknown port", "<p>No port with id " + r.pathInt(1) + ".</p>"));
        StringBuilder b = new StringBuilder("<p>" + esc(p.info != null ? p.info : "") + "</p><p>Status: " + esc(p.status) + "</p><ul>");
        for (Product pr : p.products) {
            b.append("<li>").append(esc(pr.name)).append(": ").append(money(pr.price)).append(' ').append(esc(p.currency)).append("</li>");
        }
        return Res.html(200, page(p.name, b.append("</ul>").toString()));
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    // ---------------------------------------------------------------- sign-in

    /** "47 12345678" for a mobile login ("cc number", digits only), the lower-cased address for e-mail. */
    private static String normalizeLogin(String login) {
        String s = login.trim();
        if (s.contains("@")) return s.toLowerCase(Locale.ROOT);
        int sp = s.indexOf(' ');
        return sp < 0 ? s : mobileKey(s.substring(0, sp), s.substring(sp + 1));
    }

    private static String mobileKey(String cc, String number) {
        return cc.replaceAll("\\D", "") + " " + number.replaceAll("\\D", "");
    }

    /** {loginType, key} of an auth/pending or auth/confirm body. */
    private static String[] login(JsonObject b) {
        String type = str(b, "loginType");
        type = type != null ? type.trim().toUpperCase(Locale.ROOT) : b.has("email") ? "EMAIL" : "MOBILE";
        if (type.equals("MOBILE")) {
            String cc = str(b, "mobileCc"), number = str(b, "mobileNumber");
            if (blank(cc) || blank(number) || mobileKey(cc, number).matches(" .*|.* ")) {
                throw new ApiError(400, "A country code (mobileCc) and a mobile number (mobileNumber) are required");
            }
            return new String[] {type, mobileKey(cc, number)};
        }
        if (!type.equals("EMAIL")) throw new ApiError(400, "loginType must be MOBILE or EMAIL");
        String email = str(b, "email");
        if (blank(email)) throw new ApiError(400, "An e-mail address (email) is required");
        if (!email.contains("@")) throw new ApiError(400, "Invalid e-mail address: " + email.trim());
        return new String[] {type, email.trim().toLowerCase(Locale.ROOT)};
    }

    /** Makes a new 4-digit PIN for the login and "sends" it by printing it (SMS/e-mail gateway stand-in). */
    private Res authPending(Req r) {
        String[] login = login(r.json());
        String pin = String.format("%04d", random.nextInt(10000));
        activePins.put(login[0] + ":" + login[1], pin);
        sentPins.put(login[1], pin);
        System.out.println("[stub-server] " + (login[0].equals("MOBILE") ? "SMS to +" : "E-mail to ") + login[1] + ": your PIN is " + pin);
        return Res.empty();
    }

    /** Checks the PIN (used up on success) and signs in, creating the user on first sign-in. */
    private Res authConfirm(Req r) {
        JsonObject b = r.json();
        String[] login = login(b);
        String key = login[0] + ":" + login[1], given = str(b, "confirmationToken"), expected = activePins.get(key);
        if (expected == null) throw new ApiError(400, "No PIN has been sent to " + login[1] + "; ask for a new PIN");
        if (given == null || !expected.equals(given.trim())) throw new ApiError(400, "Wrong PIN");
        activePins.remove(key);
        User u = usersByLogin.computeIfAbsent(key, k -> {
            User n = new User();
            n.id = nextUserId++;
            n.loginType = login[0];
            n.loginCredential = login[1];
            // A new user signs up under the current privacy policy; only a later change asks again.
            n.acknowledgedPrivacyVersion = privacyPolicyVersion;
            if (login[0].equals("MOBILE")) {
                n.mobileCc = login[1].substring(0, login[1].indexOf(' '));
                n.mobileNumber = login[1].substring(login[1].indexOf(' ') + 1);
            } else {
                n.email = login[1];
            }
            return n;
        });
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        return json(Map.of("authToken", token));
    }

    // ---------------------------------------------------------------- user

    /** Keys present in the body are set (JSON null clears); absent keys are left unchanged. */
    private Res putUser(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        String email = str(b, "email");
        if (!blank(email) && !email.contains("@")) throw new ApiError(400, "Invalid e-mail address: " + email.trim());
        if (b.has("firstname")) u.firstname = str(b, "firstname");
        if (b.has("lastname")) u.lastname = str(b, "lastname");
        if (b.has("email")) u.email = email == null ? null : email.trim();
        if (b.has("mobileCc")) u.mobileCc = str(b, "mobileCc");
        if (b.has("mobileNumber")) u.mobileNumber = str(b, "mobileNumber");
        if (b.has("streetAddress")) u.streetAddress = str(b, "streetAddress");
        if (b.has("zipCode")) u.zipCode = str(b, "zipCode");
        if (b.has("cityAddress")) u.cityAddress = str(b, "cityAddress");
        if (b.has("country")) u.country = str(b, "country");
        if (str(b, "autoReceipt") != null) u.autoReceipt = Http.bool(b, "autoReceipt");
        return json(u);
    }

    private Res agreements(Req r) {
        User u = user(r);
        Map<String, Boolean> m = new LinkedHashMap<>();
        m.put("shouldUpdateTerms", !u.acceptedTerms);
        m.put("shouldUpdatePrivacyPolicy", u.acknowledgedPrivacyVersion < privacyPolicyVersion);
        return json(m);
    }

    private Res acceptAgreements(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        if (Http.bool(b, "acceptedTerms")) u.acceptedTerms = true;
        if (Http.bool(b, "acceptedPrivacyPolicy")) u.acknowledgedPrivacyVersion = privacyPolicyVersion;
        return Res.empty();
    }

    // ---------------------------------------------------------------- credit cards

    /** Hands out a card setup link tied to the user; it stays valid for further cards. */
    private Res recurSetupUrl(Req r) {
        User u = user(r);
        String token = UUID.randomUUID().toString();
        cardSetupTokens.put(token, u);
        return json(Map.of("url", r.base(getPort()) + "/cardsetup?token=" + token));
    }

    /** Sets expired and expiresNextMonth; a card works through its expiry month, so it stops next month. */
    private Card refresh(Card c) {
        YearMonth ym = parseExpiry(c.expiry), now = YearMonth.now();
        c.expired = ym != null && ym.isBefore(now);
        c.expiresNextMonth = ym != null && ym.equals(now);
        return c;
    }

    private static YearMonth parseExpiry(String s) {
        Matcher m = s == null ? null : EXPIRY.matcher(s);
        if (m == null || !m.matches()) return null;
        int month = Integer.parseInt(m.group(1)), year = Integer.parseInt(m.group(2));
        return month < 1 || month > 12 ? null : YearMonth.of(year < 100 ? 2000 + year : year, month);
    }

    private Res putCard(Req r) {
        Card c = ownCard(user(r), r.pathInt(1));
        JsonObject b = r.json();
        if (b.has("nickname")) {
            String nick = str(b, "nickname");
            if (blank(nick)) throw new ApiError(400, "The nickname must not be empty");
            c.nickname = nick.trim();
        }
        return json(c);
    }

    private static String cardForm(String token, String error, Map<String, String> f) {
        return page("Add a payment card", (error == null ? "" : "<p id=\"error\" style=\"color:#b00\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/cardsetup/submit\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                + field("number", "Card number", f) + field("expiry", "Expiry (MM/YY)", f) + field("nickname", "Nickname", f)
                + "<p><button id=\"submit\" type=\"submit\">Save card</button> "
                + "<a id=\"cancel\" href=\"/payment/cancel\">Cancel</a></p></form>");
    }

    private static String field(String name, String label, Map<String, String> f) {
        return "<p><label>" + label + "<br><input id=\"" + name + "\" name=\"" + name + "\" value=\""
                + esc(f.getOrDefault(name, "")) + "\"></label></p>";
    }

    /** Form fields token, number, expiry (MM/YY) and nickname (optional; default "Card 1234"). */
    private Res cardSetupSubmit(Req r) {
        Map<String, String> f = r.form();
        String token = f.get("token");
        User u = token == null ? null : cardSetupTokens.get(token);
        if (u == null) return Res.html(404, page("Card setup", "<p id=\"error\">" + BAD_SETUP_LINK + "</p>"));
        String number = f.getOrDefault("number", "").replaceAll("[\\s-]", ""), nickname = f.getOrDefault("nickname", "").trim();
        YearMonth ym = parseExpiry(f.get("expiry"));
        String error = !number.matches("\\d{12,19}") ? "The card number must have 12 to 19 digits"
                : ym == null ? "The expiry must be a month and year as MM/YY"
                : ym.isBefore(YearMonth.now()) ? "The card has expired"
                : nickname.length() > 40 ? "The nickname can have at most 40 characters" : null;
        if (error != null) return Res.html(400, cardForm(token, error, f));
        Card c = new Card();
        c.id = nextCardId++;
        c.userId = u.id;
        String last4 = number.substring(number.length() - 4);
        c.mask = "**** **** **** " + last4;
        c.expiry = String.format("%02d/%02d", ym.getMonthValue(), ym.getYear() % 100);
        c.nickname = nickname.isEmpty() ? "Card " + last4 : nickname;
        cards.put(c.id, refresh(c));
        return Res.redirect("/payment/success?id=" + c.id);
    }

    // ---------------------------------------------------------------- vehicles

    private Vehicle readVehicle(Req r) {
        Vehicle v = r.json(in, Vehicle.class);
        if (blank(v.name)) throw new ApiError(400, "The vehicle needs a name");
        v.vehicleType = v.vehicleType == null ? "" : v.vehicleType.trim().toUpperCase(Locale.ROOT);
        if (!v.vehicleType.equals("BOAT") && !v.vehicleType.equals("CAR")) throw new ApiError(400, "vehicleType must be BOAT or CAR");
        if (v.lengthInFeet < 0) throw new ApiError(400, "lengthInFeet must not be negative");
        return v;
    }

    private Res postVehicle(Req r) {
        User u = user(r);
        Vehicle v = readVehicle(r);
        v.id = nextVehicleId++;
        v.userId = u.id;
        vehicles.put(v.id, v);
        return json(v);
    }

    private Res putVehicle(Req r) {
        Vehicle v = ownVehicle(user(r), r.pathInt(1)), n = readVehicle(r);
        v.name = n.name;
        v.description = n.description;
        v.modelOrMake = n.modelOrMake;
        v.registrationNumber = n.registrationNumber;
        v.lengthInFeet = n.lengthInFeet;
        v.vehicleType = n.vehicleType;
        return json(v);
    }

    /** Body {id, vehicleId, imageData}; imageData is base64, line breaks and a data: prefix allowed. */
    private Res putVehicleImage(Req r) {
        Vehicle v = ownVehicle(user(r), r.pathInt(1));
        String data = str(r.json(), "imageData");
        if (blank(data)) throw new ApiError(400, "imageData is required");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "imageData is not valid base64");
        }
        if (bytes.length == 0) throw new ApiError(400, "imageData is empty");
        vehicleImages.put(v.id, bytes);
        return Res.empty();
    }

    private Res vehicleImage(Req r) {
        byte[] img = vehicleImages.get(r.pathInt(1));
        if (img == null) throw new ApiError(404, "No image for vehicle " + r.pathInt(1));
        boolean png = img.length > 3 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        return new Res(200, png ? "image/png" : "image/jpeg", img);
    }

    // ---------------------------------------------------------------- purchases and receipts

    /** A purchase refused for a reason the user can act on; answered as result FAILED. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private Res purchase(Req r) {
        User u = user(r);
        PurchaseRequest p = r.json(in, PurchaseRequest.class);
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Card card = checkPurchase(u, p);
            Receipt x = draftReceipt(u, p, card, r.base(getPort()));
            if (card != null && x.amount > 0 && card.nickname.toUpperCase(Locale.ROOT).contains("3DS")) {
                Pending pd = new Pending();
                pd.id = x.id = nextReceiptId++;
                pd.receipt = x;
                pending.put(pd.id, pd);
                answer.put("result", "SUCCESS");
                answer.put("receiptId", x.id);
                answer.put("completePaymentUrl", r.base(getPort()) + "/terminal?purchase=" + pd.id);
            } else {
                answer.put("result", "SUCCESS");
                answer.put("receiptId", store(x).id);
            }
        } catch (Refused e) {
            answer.put("result", "FAILED");
            answer.put("resultMessage", e.getMessage());
        }
        return json(answer);
    }

    /** Applies the purchase rules, in order; returns the card to charge (null: free, no card given). */
    private Card checkPurchase(User u, PurchaseRequest p) {
        if (p.items == null || p.items.isEmpty()) throw new Refused("The purchase has no products");
        Port port = null;
        for (PurchaseItem it : p.items) {
            Product pr = it == null || it.productId == null ? null : products.get(it.productId);
            if (pr == null) throw new Refused("Unknown product " + (it == null ? null : it.productId));
            if (port != null && port != portOfProduct.get(pr.id)) throw new Refused("All products in a purchase must belong to the same port");
            port = portOfProduct.get(pr.id);
        }
        if (!"ACTIVE".equals(port.status)) throw new Refused(port.name + " does not accept purchases at the moment");
        Vehicle v = p.boatId == null ? null : vehicles.get(p.boatId);
        if (v == null || v.userId != u.id) throw new Refused("Choose one of your own vehicles for this purchase");
        double amount = 0;
        for (PurchaseItem it : p.items) {
            Product pr = products.get(it.productId);
            if (!fits(pr, v)) throw new Refused(pr.name + " is not available for a " + v.vehicleType.toLowerCase(Locale.ROOT));
            Integer limit = pr.maxQuantityPerPurchase;
            int max = limit == null || limit <= 0 ? DEFAULT_MAX_QUANTITY : limit, q = it.quantity == null ? 0 : it.quantity;
            if (q < 1 || q > max) throw new Refused("The quantity of " + pr.name + " must be between 1 and " + max);
            for (Config need : pr.configurations) {
                if (need.required && !supplied(it.configurations, need.type)) throw new Refused(pr.name + " needs " + describe(need.type));
            }
            amount += pr.price * q;
        }
        int cardId = p.cardId == null ? 0 : p.cardId;
        if (amount == 0 && cardId == 0) return null;
        Card c = cards.get(cardId);
        if (c == null || c.userId != u.id) throw new Refused("Choose one of your own credit cards for this purchase");
        if (refresh(c).expired) throw new Refused("The credit card " + c.mask + " has expired");
        return c;
    }

    /** True if the item carries a configuration of that type with a non-empty value. */
    private static boolean supplied(List<Config> given, String type) {
        for (Config c : given == null ? List.<Config>of() : given) {
            JsonElement v = c == null ? null : c.value;
            if (v != null && type.equals(c.type) && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isBlank())) return true;
        }
        return false;
    }

    private static String describe(String type) {
        switch (type) {
            case "SLIP": return "a slip number";
            case "SOCKET": return "a power socket number";
            case "GUESTS": return "the number of guests";
            case "PURCHASE_USER_INFO": return "guest information";
            default: return type;
        }
    }

    /** Line price = unit price of the product; amount = sum of unit price * quantity. */
    private Receipt draftReceipt(User u, PurchaseRequest p, Card card, String base) {
        Receipt x = new Receipt();
        x.userId = u.id;
        x.boatName = vehicles.get(p.boatId).name;
        x.creditcardMask = card == null ? null : card.mask;
        double amount = 0;
        for (PurchaseItem it : p.items) {
            Product pr = products.get(it.productId);
            x.portName = portOfProduct.get(pr.id).name;
            x.currency = portOfProduct.get(pr.id).currency;
            ReceiptItem ri = new ReceiptItem();
            ri.productName = pr.name;
            ri.quantity = it.quantity;
            ri.price = pr.price;
            x.items.add(ri);
            amount += pr.price * it.quantity;
            if (x.extraLinkText == null && pr.extraLinkText != null) {
                x.extraLinkTitle = pr.extraLinkTitle;
                x.extraLinkText = pr.extraLinkText.replace("{base}", base);
            }
            if (x.extraInfo == null) x.extraInfo = pr.extraInfo;
        }
        x.amount = Math.round(amount * 100) / 100.0;
        return x;
    }

    private Receipt store(Receipt x) {
        if (x.id == 0) x.id = nextReceiptId++;
        x.purchaseTime = LocalDateTime.now().format(TIME);
        receipts.put(x.id, x);
        System.out.println("[stub-server] Receipt " + x.id + ": " + money(x.amount) + " " + x.currency + " at " + x.portName);
        usersByLogin.values().stream().filter(n -> n.id == x.userId && n.autoReceipt && !blank(n.email))
                .findFirst().ifPresent(n -> sendEmailReceipt(x.id, n.email));
        return x;
    }

    private void sendEmailReceipt(int receiptId, String email) {
        emailReceipts.add(receiptId + " " + email);
        System.out.println("[stub-server] E-mail receipt " + receiptId + " to " + email);
    }

    private Res emailReceipt(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        Integer id = Http.integer(b, "receiptId");
        Receipt x = ownReceipt(u, id == null ? 0 : id);
        String email = str(b, "email");
        if (blank(email)) throw new ApiError(400, "An e-mail address is required");
        if (!email.contains("@")) throw new ApiError(400, "Invalid e-mail address: " + email.trim());
        sendEmailReceipt(x.id, email.trim());
        return Res.empty();
    }

    // ---------------------------------------------------------------- web terminal

    /** The pending purchase named by the parameter "purchase", or null. */
    private Pending pendingOf(Req r) {
        String id = r.form().getOrDefault("purchase", "").trim();
        return id.matches("\\d{1,9}") ? pending.get(Integer.parseInt(id)) : null;
    }

    private static Res noPayment() {
        return Res.html(404, page("Payment", "<p id=\"error\">Unknown or finished payment.</p>"));
    }

    private Res terminalPage(Req r) {
        Pending pd = pendingOf(r);
        if (pd == null) return noPayment();
        Receipt x = pd.receipt;
        return Res.html(200, page("Confirm payment", "<p>" + esc(x.portName) + "</p><p>Amount: <b>" + money(x.amount) + " "
                + esc(x.currency) + "</b></p><p>Card: " + esc(x.creditcardMask) + "</p><p>Your bank asks you to confirm this payment.</p>"
                + "<p><a id=\"pay\" href=\"/terminal/complete?purchase=" + pd.id + "\">Pay</a> &nbsp; "
                + "<a id=\"cancel\" href=\"/terminal/cancel?purchase=" + pd.id + "\">Cancel</a></p>"));
    }

    private Res terminalComplete(Req r) {
        Pending pd = pendingOf(r);
        if (pd == null) return noPayment();
        pending.remove(pd.id);
        return Res.redirect("/payment/success?id=" + store(pd.receipt).id);
    }

    private Res terminalCancel(Req r) {
        Pending pd = pendingOf(r);
        if (pd == null) return noPayment();
        pending.remove(pd.id);
        return Res.redirect("/payment/cancel");
    }
}
