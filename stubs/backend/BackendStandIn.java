// Stand-in for the app's back-end server (its addresses cannot be reached here) and for its SMS
// gateway: a small HTTP server on 127.0.0.1 serving /app/public/api/..., /ymama/public/api/... and
// the pictures under /app/public/img/... and /ymama/public/img/... from one in-memory state.
// Texted codes are printed on System.out. The driver's side is played through the public methods
// acceptOrder, setOrderStatus and finishOrder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendStandIn {

    // ---- state records (public fields: tests read them) ----

    public static class Customer {
        public int id;
        public String countryCode, mobile, code;
        public boolean verified;
        public int active;
        public String fullName = "", email = "", work = "", study = "", img = DEFAULT_AVATAR;
        public int gender = 1, points, invitedById;
        public double wallet;
        public String fcmToken = "", os = "";
    }

    public static class Favourite {
        public int id, customerId;
        public String name, address;
        public double latitude, longitude;
    }

    public static class Order {
        public int id, customerId, orderType, paymentMethodId, status, employeeId, offeredTo;
        public double lat, lng, toLat, toLng;
        public String address, items, promoCode;
        public long createdAt, acceptedAt, finishedAt;
        public boolean rated;
        // the bill, set by finishOrder
        public double distanceKm, cost, payPromo, payWallet, payCash, previousBalance;
        public int tripMinutes, waitingMinutes;
    }

    public static class ContactMessage {
        public int customerId;
        public String title, message;
        public long time;
    }

    static class Driver {
        int id;
        String name, countryCode, mobile, rating, vehicleType, vehicleColor, vehicleNumber;
        double lat, lng;
    }

    static class Shop {
        int id, categoryId, menuPictures;
        String name, address;
    }

    static class Place {
        double lat, lng;
        String[] en, ar;
    }

    static final String DEFAULT_AVATAR = "customer/default.png";
    static final double AREA_LAT = 31.42, AREA_LNG = 34.38, AREA_RADIUS_KM = 30;
    static final double BASE_FARE = 5, PER_KM = 2, PER_WAITING_MINUTE = 0.25, AVERAGE_KMH = 30;
    static final int PAGE_SIZE = 5;
    static final int PAYMENT_WALLET = 2;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private HttpServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Customer> customers = new LinkedHashMap<>();   // key: cc + "|" + mobile
    private final Map<String, Integer> tokens = new HashMap<>();             // token -> customer id
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Favourite> favourites = new ArrayList<>();
    private final List<ContactMessage> contactMessages = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextCustomerId = 1, nextOrderId = 1, nextFavouriteId = 1, uploadCount;

    // ---- seeded reference data ----

    private final String[][] categories = {
            {"Restaurants", "Shawarma", "Falafel sandwich", "Grilled chicken", "Hummus plate", "Pizza", "Mansaf"},
            {"Bakeries", "Arabic bread", "Cake", "Croissant", "Zaatar manakish"},
            {"Sweets", "Knafeh", "Baklava", "Qatayef", "Ice cream"},
            {"Markets", "Milk", "Rice", "Sugar", "Olive oil", "Eggs", "Water bottles"},
            {"Pharmacies", "Paracetamol", "Baby formula", "Bandages", "Vitamins"},
            {"Mobile shops", "Phone charger", "Screen protector", "Earphones", "Prepaid card"},
            {"Fruits and vegetables", "Tomatoes", "Cucumbers", "Oranges", "Bananas", "Potatoes"},
    };
    private final String[] errandTags = {"Documents", "Keys", "Gas cylinder", "Laundry", "Gift"};
    private final String[][] inviteSources = {{"1", "A friend"}, {"2", "Facebook"}, {"3", "Instagram"},
            {"4", "Twitter"}, {"5", "Google search"}, {"6", "Street advertisement"}};
    private final String[][] paymentMethods = {{"1", "Cash"}, {"2", "Wallet"}};
    private final Map<String, double[]> promoCodes = new HashMap<>();           // code -> {percent, fixed}
    private final List<Shop> shops = new ArrayList<>();
    private final List<Driver> drivers = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();

    private BackendStandIn() {
        promoCodes.put("WELCOME10", new double[]{10, 0});
        promoCodes.put("GAZA5", new double[]{0, 5});

        String[][] shopSeed = {
                {"1", "Al Deira Restaurant", "Al-Rashid St, Gaza", "2"},
                {"1", "Abu Hasira Fish", "Al-Rimal, Gaza", "3"},
                {"1", "Shawarma Al Sheikh", "Omar Al-Mukhtar St, Gaza", "1"},
                {"1", "Falafel Abu Salem", "Al-Jalaa St, Gaza", "0"},
                {"1", "Pizza Inn", "Al-Nasr St, Gaza", "2"},
                {"1", "Grill House", "Salah Al-Din Rd, Deir Al-Balah", "1"},
                {"1", "Mandi Yemen", "Jamal Abdel Nasser St, Khan Younis", "0"},
                {"2", "Al Yasmeen Bakery", "Al-Jalaa St, Gaza", "1"},
                {"2", "Al Amal Bakery", "Al-Bahr St, Nuseirat", "0"},
                {"3", "Kazem Sweets", "Omar Al-Mukhtar St, Gaza", "2"},
                {"3", "Al Saqqa Sweets", "Al-Rimal, Gaza", "0"},
                {"4", "Metro Market", "Al-Nasr St, Gaza", "0"},
                {"4", "Al Helou Market", "Jabalia main St, Jabalia", "0"},
                {"5", "Al Shifa Pharmacy", "Al-Rimal, Gaza", "0"},
                {"5", "Al Nour Pharmacy", "Jamal Abdel Nasser St, Khan Younis", "0"},
                {"6", "Jawwal Point", "Omar Al-Mukhtar St, Gaza", "1"},
                {"6", "Smart Mobile", "Al-Nasr St, Rafah", "0"},
                {"7", "Green Valley Fruits", "Salah Al-Din Rd, Deir Al-Balah", "0"},
                {"7", "Al Mawasi Farm Shop", "Al-Mawasi, Khan Younis", "0"},
        };
        for (String[] s : shopSeed) {
            Shop shop = new Shop();
            shop.id = shops.size() + 1;
            shop.categoryId = Integer.parseInt(s[0]);
            shop.name = s[1];
            shop.address = s[2];
            shop.menuPictures = Integer.parseInt(s[3]);
            shops.add(shop);
            images.put("shop/" + shop.id + ".png", png(shop.name));
            for (int i = 1; i <= shop.menuPictures; i++) {
                images.put("menu/" + shop.id + "_" + i + ".png", png(shop.name + " menu " + i));
            }
        }
        for (int i = 1; i <= categories.length; i++) {
            images.put("category/" + i + ".png", png(categories[i - 1][0]));
            images.put("category/icon_" + i + ".png", png("icon " + categories[i - 1][0]));
        }

        String[][] driverSeed = {
                {"Mahmoud Saleh", "970", "599111222", "4.5", "Car", "White", "3-4512-95", "31.515", "34.445"},
                {"Yousef Khalil", "970", "599333444", "4.8", "Motorcycle", "Red", "3-1187-90", "31.420", "34.350"},
                {"Ahmad Nasser", "970", "599555666", "3.9", "Car", "Silver", "3-7730-91", "31.345", "34.305"},
                {"Sami Odeh", "970", "599777888", null, null, null, null, "31.287", "34.252"},   // new, on foot
        };
        for (String[] d : driverSeed) {
            Driver driver = new Driver();
            driver.id = drivers.size() + 1;
            driver.name = d[0];
            driver.countryCode = d[1];
            driver.mobile = d[2];
            driver.rating = d[3];
            driver.vehicleType = d[4];
            driver.vehicleColor = d[5];
            driver.vehicleNumber = d[6];
            driver.lat = Double.parseDouble(d[7]);
            driver.lng = Double.parseDouble(d[8]);
            drivers.add(driver);
            images.put("driver/" + driver.id + ".png", png(driver.name));
        }
        images.put(DEFAULT_AVATAR, png("avatar"));

        place(31.5203, 34.4420, "Omar Al-Mukhtar St", "Al-Rimal", "Gaza", "شارع عمر المختار", "الرمال", "غزة");
        place(31.5310, 34.4560, "Al-Jalaa St", "Sheikh Radwan", "Gaza", "شارع الجلاء", "الشيخ رضوان", "غزة");
        place(31.5320, 34.4830, "Jabalia main St", "Jabalia camp", "Jabalia", "شارع جباليا الرئيسي", "مخيم جباليا", "جباليا");
        place(31.4480, 34.3920, "Al-Bahr St", "Nuseirat camp", "Nuseirat", "شارع البحر", "مخيم النصيرات", "النصيرات");
        place(31.4180, 34.3510, "Salah Al-Din Rd", "City centre", "Deir Al-Balah", "شارع صلاح الدين", "وسط البلد", "دير البلح");
        place(31.3460, 34.3060, "Jamal Abdel Nasser St", "City centre", "Khan Younis", "شارع جمال عبد الناصر", "وسط البلد", "خانيونس");
        place(31.2870, 34.2520, "Al-Nasr St", "City centre", "Rafah", "شارع النصر", "وسط البلد", "رفح");
    }

    private void place(double lat, double lng, String street, String area, String city,
                       String streetAr, String areaAr, String cityAr) {
        Place p = new Place();
        p.lat = lat;
        p.lng = lng;
        p.en = new String[]{street, area, city, "Palestine"};
        p.ar = new String[]{streetAr, areaAr, cityAr, "فلسطين"};
        places.add(p);
    }

    // ---- lifecycle ----

    public static BackendStandIn start(int port) {
        BackendStandIn b = new BackendStandIn();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendStandIn b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in listening on " + b.baseUrl());
    }

    // ---- the driver's side and state for tests ----

    public synchronized String lastCode(String countryCode, String mobile) {
        Customer c = customers.get(key(countryCode, mobile));
        return c == null ? null : c.code;
    }

    public synchronized Customer customer(String countryCode, String mobile) {
        return customers.get(key(countryCode, mobile));
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Favourite> favourites(int customerId) {
        List<Favourite> list = new ArrayList<>();
        for (Favourite f : favourites) {
            if (f.customerId == customerId) list.add(f);
        }
        return list;
    }

    public synchronized List<ContactMessage> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    public synchronized void acceptOrder(int orderId, int employeeId) {
        Order o = orders.get(orderId);
        o.employeeId = employeeId;
        o.status = 1;
        o.acceptedAt = System.currentTimeMillis();
    }

    public synchronized void setOrderStatus(int orderId, int status) {
        orders.get(orderId).status = status;
    }

    public synchronized void finishOrder(int orderId, double toLat, double toLng) {
        Order o = orders.get(orderId);
        Customer c = customerById(o.customerId);
        o.toLat = toLat;
        o.toLng = toLng;
        o.finishedAt = System.currentTimeMillis();
        double km = haversineKm(o.lat, o.lng, toLat, toLng);
        o.distanceKm = round2(km);
        o.tripMinutes = (int) Math.max(1, Math.ceil(km / AVERAGE_KMH * 60));
        o.waitingMinutes = o.acceptedAt == 0 ? 0 : (int) ((o.acceptedAt - o.createdAt) / 60000);
        o.cost = round2(BASE_FARE + PER_KM * km + PER_WAITING_MINUTE * o.waitingMinutes);
        double[] promo = o.promoCode.isEmpty() ? null : promoCodes.get(o.promoCode.toUpperCase(Locale.US));
        o.payPromo = promo == null ? 0 : round2(Math.min(o.cost, o.cost * promo[0] / 100 + promo[1]));
        o.previousBalance = c.wallet;
        o.payWallet = o.paymentMethodId == PAYMENT_WALLET ? round2(Math.min(c.wallet, o.cost - o.payPromo)) : 0;
        o.payCash = round2(o.cost - o.payPromo - o.payWallet);
        c.wallet = round2(c.wallet - o.payWallet);
        c.points++;
        o.status = 5;
    }

    // ---- HTTP ----

    private static class Unauthorized extends RuntimeException {
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rest = path.startsWith("/app/public/") ? path.substring(12)
                    : path.startsWith("/ymama/public/") ? path.substring(14) : "";
            if (rest.startsWith("img/")) {
                byte[] png;
                synchronized (this) {
                    png = images.get(rest.substring(4));
                }
                if (png == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", png);
                }
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject answer;
            int code = 200;
            try {
                synchronized (this) {
                    answer = rest.startsWith("api/") ? api(rest.substring(4), p, ex) : null;
                }
                if (answer == null) {
                    code = 404;
                    answer = obj("message", "Not found");
                }
            } catch (Unauthorized e) {
                code = 401;
                answer = obj("message", "Unauthenticated.");
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, Map<String, String> p, HttpExchange ex) {
        Customer me;
        switch (name) {
            case "RegisterCustomerFirstStep": {
                String cc = digits(p.get("country_code")), mobile = mobile(p.get("mobile"));
                if (mobile.isEmpty() || cc.isEmpty()) return reply(false, "The mobile number is required", obj());
                Customer c = customers.get(cc + "|" + mobile);
                if (c != null && c.active == 1) {
                    return reply(false, "This mobile number is already registered, please sign in", obj());
                }
                if (c == null) {
                    c = new Customer();
                    c.id = nextCustomerId++;
                    c.countryCode = cc;
                    c.mobile = mobile;
                    customers.put(cc + "|" + mobile, c);
                }
                sendCode(c);
                return reply(true, "A verification code was sent to your mobile",
                        obj("id", c.id, "country_code", c.countryCode, "mobile", c.mobile));
            }
            case "CheckMsgCode": {
                Customer c = customerById(parseInt(p.get("customer_id")));
                if (c == null) return reply(false, "Unknown customer", obj());
                if (c.code == null || !c.code.equals(p.get("msg_code"))) {
                    return reply(false, "The verification code is incorrect", obj());
                }
                c.verified = true;
                return reply(true, "The mobile number is verified", obj("id", c.id));
            }
            case "invite_by":
                return reply(true, "", table(inviteSources));
            case "RegisterCustomerSecondStep": {
                Customer c = customerById(parseInt(p.get("customer_id")));
                if (c == null || !c.verified) return reply(false, "Verify your mobile number first", obj());
                c.fullName = value(p, "full_name");
                c.email = value(p, "email");
                c.gender = parseInt(p.get("gender_id")) == 2 ? 2 : 1;
                c.fcmToken = value(p, "fcm_token");
                c.invitedById = parseInt(p.get("invited_by_id"));
                c.os = value(p, "os");
                c.active = 1;
                return reply(true, "Welcome " + c.fullName, customerJson(c, issueToken(c)));
            }
            case "login": {
                Customer c = customers.get(key(p.get("country_code"), p.get("mobile")));
                if (c == null || c.active != 1 || c.code == null || !c.code.equals(value(p, "msg_code").trim())) {
                    return reply(false, "Wrong mobile number or code", obj());
                }
                c.fcmToken = value(p, "fcm_token");
                return reply(true, "Welcome back " + c.fullName, customerJson(c, issueToken(c)));
            }
            case "reset_password": {
                Customer c = customers.get(key(p.get("country_code"), p.get("mobile")));
                if (c == null || c.active != 1) return reply(false, "This mobile number is not registered", obj());
                sendCode(c);
                return reply(true, "A new code was sent to your mobile", obj());
            }
            case "getProfileData":
                me = auth(ex);
                return reply(true, "", customerJson(me, null));
            case "updateProfile": {
                me = auth(ex);
                me.fullName = value(p, "full_name");
                me.email = value(p, "email");
                int gender = parseInt(p.get("gender_id"));
                if (gender == 1 || gender == 2) me.gender = gender;
                String img = value(p, "img");
                if (!img.isEmpty()) {
                    me.img = "customer/" + me.id + "_" + (++uploadCount) + ".png";
                    images.put(me.img, Base64.getMimeDecoder().decode(img));
                }
                return reply(true, "Your profile was updated", customerJson(me, null));
            }
            case "getLocation": {
                auth(ex);
                Place place = nearestPlace(parseDouble(p.get("latitude")), parseDouble(p.get("longitude")));
                if (place == null) return reply(false, "Sorry, this place is outside our service area", null);
                String[] parts = "ar".equals(p.get("language")) ? place.ar : place.en;
                JsonObject answer = reply(true, "", null);
                answer.add("location", obj("street", parts[0], "area", parts[1], "city", parts[2], "country", parts[3]));
                return answer;
            }
            case "getArea": {
                auth(ex);
                boolean inside = nearestPlace(parseDouble(p.get("lat")), parseDouble(p.get("lng"))) != null;
                return reply(inside, inside ? "" : "Sorry, this place is outside our service area", obj());
            }
            case "PaymentMethod":
                auth(ex);
                return reply(true, "", table(paymentMethods));
            case "customerFavoriteLocation": {
                me = auth(ex);
                JsonArray list = new JsonArray();
                for (Favourite f : favourites) {
                    if (f.customerId == me.id) list.add(favouriteJson(f));
                }
                return list.size() == 0 ? reply(false, "You have no favourite places yet", list) : reply(true, "", list);
            }
            case "CreateNewFavoriteLocation": {
                me = auth(ex);
                Favourite f = new Favourite();
                f.id = nextFavouriteId++;
                f.customerId = me.id;
                f.name = value(p, "name");
                f.address = value(p, "address");
                f.latitude = parseDouble(p.get("latitude"));
                f.longitude = parseDouble(p.get("longitude"));
                favourites.add(f);
                return reply(true, "The place was added to your favourites", favouriteJson(f));
            }
            case "customer/checkPromo": {
                auth(ex);
                double[] promo = promoCodes.get(value(p, "promo").trim().toUpperCase(Locale.US));
                if (promo == null) return reply(false, "This promo code is not valid", obj());
                return reply(true, "The promo code is valid",
                        obj("promo", value(p, "promo").trim(), "percent", promo[0], "amount", promo[1]));
            }
            case "CreateNewOrder": {
                me = auth(ex);
                String promo = value(p, "promo_code").trim();
                if (!promo.isEmpty() && !promoCodes.containsKey(promo.toUpperCase(Locale.US))) {
                    return reply(false, "This promo code is not valid", obj());
                }
                Order o = new Order();
                o.id = nextOrderId++;
                o.customerId = me.id;
                o.orderType = parseInt(p.get("order_type"));
                o.lat = o.toLat = parseDouble(p.get("latitude"));
                o.lng = o.toLng = parseDouble(p.get("longitude"));
                o.promoCode = promo;
                o.paymentMethodId = parseInt(p.get("payment_methode_id"));
                o.items = value(p, "order_items");
                o.address = value(p, "address");
                o.createdAt = System.currentTimeMillis();
                orders.put(o.id, o);
                return reply(true, "Your order was created", obj("id", o.id, "status", o.status));
            }
            case "sendToFirstEmployee": {
                me = auth(ex);
                Order o = myOrder(me, p);
                if (o == null) return reply(false, "Unknown order", obj());
                Driver nearest = null;
                for (Driver d : drivers) {
                    if (busy(d.id)) continue;
                    if (nearest == null || haversineKm(o.lat, o.lng, d.lat, d.lng) < haversineKm(o.lat, o.lng, nearest.lat, nearest.lng)) {
                        nearest = d;
                    }
                }
                if (nearest == null) return reply(false, "No driver is free now, trying again", obj());
                o.offeredTo = nearest.id;
                return reply(true, "Your order was sent to a driver", obj("order_id", o.id, "employee_id", nearest.id));
            }
            case "cancelOrder": {
                me = auth(ex);
                Order o = myOrder(me, p);
                if (o == null) return reply(false, "Unknown order", obj());
                if (o.status != 0 && o.status != 1 && o.status != 2 && o.status != 7) {
                    return reply(false, "This order can no longer be cancelled", obj());
                }
                o.status = 3;
                return reply(true, "Your order was cancelled", obj("id", o.id));
            }
            case "getEmployeeData": {
                auth(ex);
                int id = parseInt(p.get("employee_id"));
                if (id < 1 || id > drivers.size()) return reply(false, "Unknown driver", obj());
                Driver d = drivers.get(id - 1);
                return reply(true, "", obj("id", d.id, "full_name", d.name, "country_code", d.countryCode,
                        "mobile", d.mobile, "rating", d.rating, "img", imageUrl(ex, "driver/" + d.id + ".png"),
                        "vehicle_type", d.vehicleType, "vehicle_color", d.vehicleColor, "vehicle_number", d.vehicleNumber));
            }
            case "getBillData": {
                me = auth(ex);
                Order o = myOrder(me, p);
                if (o == null || o.status != 5) return reply(false, "The order is not finished", obj());
                return reply(true, "", obj("id", o.id, "trip_time", String.valueOf(o.tripMinutes),
                        "trip_distance", num(o.distanceKm), "waiting_time", String.valueOf(o.waitingMinutes),
                        "trip_cost", o.cost, "pay_promo", o.payPromo, "pay_cash", o.payCash,
                        "pay_customer_wallet", o.payWallet, "previous_balance", o.previousBalance,
                        "date", format("yyyy-MM-dd HH:mm", o.finishedAt)));
            }
            case "customer/getInterruptedOrder": {
                me = auth(ex);
                List<Order> all = new ArrayList<>(orders.values());
                for (int i = all.size() - 1; i >= 0; i--) {
                    Order o = all.get(i);
                    if (o.customerId == me.id && !o.rated && (o.status == 1 || o.status == 2 || o.status == 5 || o.status == 7)) {
                        JsonObject answer = reply(true, "", obj("id", o.id, "order_id", o.id,
                                "employee_id", o.employeeId, "status", o.status));
                        answer.addProperty("status", o.status);
                        return answer;
                    }
                }
                JsonObject answer = reply(false, "No interrupted order", obj());
                answer.addProperty("status", 0);
                return answer;
            }
            case "customer/rateOrder": {
                me = auth(ex);
                Order o = myOrder(me, p);
                if (o == null || o.status != 5) return reply(false, "The order is not finished", obj());
                o.rated = true;
                return reply(true, "Thank you", obj("id", o.id));
            }
            case "customer/getMyOrders": {
                me = auth(ex);
                if (p.containsKey("customer_id") && parseInt(p.get("customer_id")) != me.id) {
                    return reply(false, "These are not your orders", new JsonArray());
                }
                JsonArray list = new JsonArray();
                List<Order> mine = new ArrayList<>(orders.values());
                for (int i = mine.size() - 1; i >= 0; i--) {
                    Order o = mine.get(i);
                    if (o.customerId != me.id) continue;
                    boolean billed = o.status == 5;
                    list.add(obj("id", o.id,
                            "employee_name", o.employeeId > 0 ? drivers.get(o.employeeId - 1).name : "",
                            "price", billed ? num(o.cost) : "",
                            "trip_distance", billed ? num(o.distanceKm) : "",
                            "trip_time", billed ? String.valueOf(o.tripMinutes) : "",
                            "time", format("HH:mm", o.createdAt), "date", format("yyyy-MM-dd", o.createdAt),
                            "from_lat", o.lat, "from_lng", o.lng, "to_lat", o.toLat, "to_lng", o.toLng,
                            "status", o.status));
                }
                return reply(true, "", list);
            }
            case "getCategory": {
                auth(ex);
                JsonArray list = new JsonArray();
                for (int i = 1; i <= categories.length; i++) {
                    list.add(obj("id", i, "name", categories[i - 1][0],
                            "image", imageUrl(ex, "category/" + i + ".png"),
                            "icon", imageUrl(ex, "category/icon_" + i + ".png")));
                }
                return reply(true, "", list);
            }
            case "getsubCategory": {
                auth(ex);
                int categoryId = parseInt(p.get("category_id"));
                String search = value(p, "search_key").trim().toLowerCase(Locale.ROOT);
                int page = Math.max(1, parseInt(p.get("page")));
                List<Shop> found = new ArrayList<>();
                for (Shop s : shops) {
                    if (s.categoryId == categoryId && s.name.toLowerCase(Locale.ROOT).contains(search)) found.add(s);
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                    Shop s = found.get(i);
                    list.add(obj("id", s.id, "name", s.name, "address", s.address,
                            "logo", imageUrl(ex, "shop/" + s.id + ".png")));
                }
                boolean more = page * PAGE_SIZE < found.size();
                String next = more ? "http://" + host(ex) + ex.getRequestURI().getPath() + "?category_id=" + categoryId
                        + "&search_key=" + encode(search) + "&page=" + (page + 1) : "null";
                return reply(true, "", obj("current_page", page, "data", list, "per_page", PAGE_SIZE,
                        "total", found.size(), "next_page_url", next));
            }
            case "getTages": {
                auth(ex);
                Shop s = shop(p);
                if (s == null) return reply(false, "Unknown shop", new JsonArray());
                JsonArray tags = new JsonArray();
                String[] category = categories[s.categoryId - 1];
                for (int i = 1; i < category.length; i++) tags.add(category[i]);
                JsonObject answer = reply(true, "", tags);
                answer.addProperty("is_image", s.menuPictures > 0 ? 1 : 0);
                return answer;
            }
            case "getImage": {
                auth(ex);
                Shop s = shop(p);
                if (s == null) return reply(false, "Unknown shop", new JsonArray());
                JsonArray list = new JsonArray();
                for (int i = 1; i <= s.menuPictures; i++) list.add(imageUrl(ex, "menu/" + s.id + "_" + i + ".png"));
                return reply(true, "", list);
            }
            case "getAllTages": {
                auth(ex);
                Set<String> tags = new LinkedHashSet<>();
                for (String[] category : categories) {
                    for (int i = 1; i < category.length; i++) tags.add(category[i]);
                }
                for (String t : errandTags) tags.add(t);
                return reply(true, "", GSON.toJsonTree(tags));
            }
            case "addContactUs": {
                me = auth(ex);
                ContactMessage m = new ContactMessage();
                m.customerId = me.id;
                m.title = value(p, "title");
                m.message = value(p, "message");
                m.time = System.currentTimeMillis();
                contactMessages.add(m);
                return reply(true, "Thank you, we received your message", obj());
            }
            default:
                return null;
        }
    }

    // ---- helpers ----

    private Customer auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Integer id = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
        if (id == null) throw new Unauthorized();
        return customerById(id);
    }

    private String issueToken(Customer c) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, c.id);
        return token;
    }

    private void sendCode(Customer c) {
        c.code = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("code for +" + c.countryCode + c.mobile + ": " + c.code);
    }

    private Customer customerById(int id) {
        for (Customer c : customers.values()) {
            if (c.id == id) return c;
        }
        return null;
    }

    private Order myOrder(Customer me, Map<String, String> p) {
        Order o = orders.get(parseInt(p.get("order_id")));
        return o != null && o.customerId == me.id ? o : null;
    }

    private boolean busy(int driverId) {
        for (Order o : orders.values()) {
            if (o.employeeId == driverId && (o.status == 1 || o.status == 2 || o.status == 7)) return true;
        }
        return false;
    }

    private Shop shop(Map<String, String> p) {
        int id = parseInt(p.get("sub_category_id"));
        return id >= 1 && id <= shops.size() ? shops.get(id - 1) : null;
    }

    private Place nearestPlace(double lat, double lng) {
        if (haversineKm(lat, lng, AREA_LAT, AREA_LNG) > AREA_RADIUS_KM) return null;
        Place nearest = null;
        for (Place pl : places) {
            if (nearest == null || haversineKm(lat, lng, pl.lat, pl.lng) < haversineKm(lat, lng, nearest.lat, nearest.lng)) {
                nearest = pl;
            }
        }
        return nearest;
    }

    private static JsonObject customerJson(Customer c, String token) {
        JsonObject o = obj("id", c.id, "country_code", c.countryCode, "mobile", c.mobile, "full_name", c.fullName,
                "email", c.email, "gender", c.gender, "wallet", c.wallet, "points", c.points, "work", c.work,
                "study", c.study, "img", c.img, "active", c.active);
        if (token != null) o.addProperty("accessToken", token);
        return o;
    }

    private static JsonObject favouriteJson(Favourite f) {
        return obj("id", f.id, "name", f.name, "address", f.address, "latitude", f.latitude, "longitude", f.longitude);
    }

    private static JsonArray table(String[][] rows) {
        JsonArray list = new JsonArray();
        for (String[] r : rows) list.add(obj("id", Integer.parseInt(r[0]), "name", r[1]));
        return list;
    }

    private static JsonObject reply(boolean state, String message, JsonElement data) {
        JsonObject o = obj("state", state, "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static String imageUrl(HttpExchange ex, String image) {
        return "http://" + host(ex) + "/app/public/img/" + image;
    }

    private static String key(String countryCode, String mobile) {
        return digits(countryCode) + "|" + mobile(mobile);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static String mobile(String s) {
        return digits(s).replaceFirst("^0+", "");
    }

    private static String value(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String num(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 48x48 PNG of one colour picked from the name. */
    static byte[] png(String name) {
        int size = 48, rgb = name.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
