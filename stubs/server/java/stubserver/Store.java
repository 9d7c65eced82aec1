// Replacement server for the app's shop backend (a stand-in for the real server, which cannot be had):
// the in-memory state (catalogue loaded from seed.json, users, orders, coupons, ledger, messages)
// and the rules that work on it. All access goes through ShopServer's lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class Store {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String IMG_BASE = "http://store-api.example:8080/store/img/";
    static final long MIN = 60_000L;

    // ---------- entities ----------
    public static class Product {
        public String id, title, specs, desc, postFee, preferential;
        public BigDecimal price, originPrice;
        public int stock, quota, isListing, productType;
        public boolean numSwitch;
        public List<String> images = new ArrayList<>();
        public JsonArray properties = new JsonArray();
    }

    public static class SecKill {
        public int id;
        public String title, img;
        public long start, end;
        public Map<String, BigDecimal> prices = new LinkedHashMap<>();
    }

    public static class ProductList { // a category, a tag list ("new", "hot") or a single tag
        public String id, title, img = "";
        public List<Tag> tags = new ArrayList<>();
    }

    public static class Tag {
        public String id, name, img;
        public List<String> goods = new ArrayList<>();
    }

    public static class CouponTpl {
        public String id, name, type, source;
        public BigDecimal discount, minAmount;
        public int validDays;
    }

    public static class Coupon {
        public String code, tplId, name, type, source;
        public BigDecimal discount, minAmount;
        public long start, end;
        public int state = 1; // 1 unused, 3 used (4 expired is derived from end)
        public String orderNo;
    }

    public static class Address {
        public String id, userName, sex, mobile, city, building, unit, address, lat, lon, isDefault, isDelivery;
    }

    public static class Item {
        public String goodsId, title, specs, img;
        public BigDecimal price, originPrice;
        public int num;
    }

    public static class Order {
        public String no, mobile, couponCode = "", couponDesc = "", activityId = "0", activityDesc = "", buyerMessage = "", payType = "";
        public List<Item> items = new ArrayList<>();
        public Address address;
        public BigDecimal total, freight, couponDiscount = BigDecimal.ZERO, activityDiscount = BigDecimal.ZERO, real;
        public long createTime, expireTime, startDeliveryDate, deliveryTime;
        public int state = 1; // 1 unpaid, 2 paid, 3 cancelled, 4 timed out, 5-7 delivery

        public int itemNum() { return items.stream().mapToInt(i -> i.num).sum(); }
    }

    public static class Trade {
        public String businessNo, businessType, payType;
        public BigDecimal amount, balanceAfter;
        public long time;
    }

    public static class Msg {
        public String id, title, content, businessNo = "";
        public int type, read;
        public long time;
    }

    public static class Payment { // a WeChat/Alipay payment of an order, or a recharge
        public String tradeNo, orderNo, mobile, payType;
        public BigDecimal amount;
    }

    public static class User {
        public String userId, mobile, token = "", payPwd, inviter;
        public BigDecimal balance = BigDecimal.ZERO;
        public boolean newMember = true, inviterRewarded;
        public String validateCode;
        public boolean verified; // the old pay password was checked (valPwd)
        public List<Coupon> coupons = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Trade> trades = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
        public Set<String> redeemed = new HashSet<>();
    }

    public static class Quote {
        public BigDecimal total = BigDecimal.ZERO, rebate = BigDecimal.ZERO, couponDiscount = BigDecimal.ZERO, freight = BigDecimal.ZERO, real;
        public String activityId = "0", activityDesc = "";
        public Coupon coupon;
        public List<String> refused = new ArrayList<>();           // delisted / unknown / seckill not running
        public List<Map<String, Object>> limits = new ArrayList<>(); // {goodsId, num allowed}
        public List<Item> items = new ArrayList<>();
        public boolean scheduled; // some product takes a delivery start date
        public int itemNumber;
    }

    /** Thrown by rules to answer with an error code. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;
        public Fail(String code, String msg) { super(msg); this.code = code; }
        public Fail(String msg) { this("1", msg); }
    }

    // ---------- state ----------
    final JsonObject seed;
    final long started = System.currentTimeMillis();
    long clockOffset;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, ProductList> lists = new LinkedHashMap<>();
    final List<ProductList> categories = new ArrayList<>();
    final List<SecKill> secKills = new ArrayList<>();
    final Map<String, CouponTpl> couponTpls = new LinkedHashMap<>();
    final Map<String, String> redeemCodes = new HashMap<>();
    final JsonObject home, share, recharge;
    JsonObject version;
    final BigDecimal freeAbove, freightFee;
    final long orderExpireMs;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();      // live token -> mobile
    final Set<String> superseded = new HashSet<>();          // tokens replaced by a newer login
    final Map<String, String> smsCodes = new HashMap<>();  // mobile -> login code
    final Map<String, String> lastSent = new HashMap<>();    // mobile -> last code sent, of any purpose
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, String> pushClients = new HashMap<>(); // equipmentId -> clientId
    final List<String[]> feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int seq = 1000;

    Store() {
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = s(o, "goodsId"); p.title = s(o, "title"); p.specs = s(o, "specifications"); p.desc = s(o, "desc");
            p.postFee = s(o, "postFee"); p.preferential = s(o, "preferentialInfo");
            p.price = money(o.get("price").getAsString()); p.originPrice = money(o.get("originPrice").getAsString());
            p.stock = o.get("stock").getAsInt(); p.quota = o.get("buyQuota").getAsInt();
            p.isListing = o.get("isListing").getAsInt(); p.productType = o.get("productType").getAsInt();
            p.numSwitch = o.get("numSwitch").getAsBoolean();
            for (JsonElement i : o.getAsJsonArray("images")) p.images.add(i.getAsString());
            p.properties = o.getAsJsonArray("properties");
            products.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(list(e.getAsJsonObject(), "classId"));
        for (ProductList l : categories) lists.put(l.id, l);
        for (JsonElement e : seed.getAsJsonArray("lists")) { ProductList l = list(e.getAsJsonObject(), "id"); lists.put(l.id, l); }
        for (JsonElement e : seed.getAsJsonArray("secKills")) {
            JsonObject o = e.getAsJsonObject();
            SecKill k = new SecKill();
            k.id = o.get("id").getAsInt(); k.title = s(o, "title"); k.img = s(o, "img");
            k.start = started + o.get("startMin").getAsLong() * MIN;
            k.end = k.start + o.get("durationMin").getAsLong() * MIN;
            for (JsonElement g : o.getAsJsonArray("goods"))
                k.prices.put(s(g.getAsJsonObject(), "goodsId"), money(g.getAsJsonObject().get("price").getAsString()));
            secKills.add(k);
        }
        secKills.sort(Comparator.comparingLong(k -> k.start));
        for (JsonElement e : seed.getAsJsonArray("couponTemplates")) {
            JsonObject o = e.getAsJsonObject();
            CouponTpl t = new CouponTpl();
            t.id = s(o, "id"); t.name = s(o, "couponName"); t.type = s(o, "couponType"); t.source = s(o, "source");
            t.discount = money(s(o, "discount")); t.minAmount = money(s(o, "minAmount")); t.validDays = o.get("validDays").getAsInt();
            couponTpls.put(t.id, t);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("redeemCodes").entrySet())
            redeemCodes.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue().getAsString());
        home = seed.getAsJsonObject("home");
        share = seed.getAsJsonObject("share");
        recharge = seed.getAsJsonObject("recharge");
        version = seed.getAsJsonObject("version").deepCopy();
        freeAbove = money(s(seed.getAsJsonObject("freight"), "freeAbove"));
        freightFee = money(s(seed.getAsJsonObject("freight"), "fee"));
        orderExpireMs = seed.get("orderExpireMinutes").getAsLong() * MIN;
    }

    private ProductList list(JsonObject o, String idKey) {
        ProductList l = new ProductList();
        l.id = s(o, idKey); l.title = s(o, "title"); l.img = o.has("img") ? s(o, "img") : "";
        for (JsonElement t : o.getAsJsonArray("tags")) {
            JsonObject to = t.getAsJsonObject();
            Tag tag = new Tag();
            tag.id = s(to, "tagId"); tag.name = s(to, "name"); tag.img = s(to, "img");
            for (JsonElement g : to.getAsJsonArray("goods")) tag.goods.add(g.getAsString());
            l.tags.add(tag);
        }
        return l;
    }

    // ---------- helpers ----------
    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static BigDecimal money(String v) { return new BigDecimal(v == null || v.isBlank() ? "0" : v.trim()).setScale(2, RoundingMode.HALF_UP); }
    static String str(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static double num(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).doubleValue(); }
    static String img(String name) { return name == null || name.isEmpty() ? "" : IMG_BASE + name + ".png"; }
    long now() { return System.currentTimeMillis() + clockOffset; }
    String nextNo(String prefix) {
        return prefix + LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZONE).toString().replace("-", "") + (++seq);
    }
    static long dayStart(long t) { return LocalDate.ofInstant(Instant.ofEpochMilli(t), ZONE).atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String mask(String mobile) { return mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile; }

    // ---------- accounts ----------
    /** The user the token belongs to; code "1" for no token or an unknown one, "2" for a token superseded by a newer login. */
    User user(String token) {
        if (token == null || token.isEmpty()) throw new Fail("请先登录");
        String mobile = tokens.get(token);
        if (mobile != null) return users.get(mobile);
        if (superseded.contains(token)) throw new Fail("2", "您的手机号已在另一台手机上登录，您被迫下线");
        throw new Fail("登录已失效，请重新登录");
    }

    /** Like user(), but null for anonymous or invalid tokens (for screens open to everyone). */
    User userOrNull(String token) { String m = token == null ? null : tokens.get(token); return m == null ? null : users.get(m); }

    String newCode() { return String.format("%06d", random.nextInt(1_000_000)); }

    /** The SMS gateway's stand-in: makes a 6-digit code, logs it and keeps it as the mobile's last code. */
    String sms(String mobile) {
        String code = newCode();
        lastSent.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return code;
    }

    /** A login code (sendSMSCode). */
    String sendSms(String mobile) {
        String code = sms(mobile);
        smsCodes.put(mobile, code);
        return code;
    }

    /** Checks the login code; creates the user on first login; issues a new token (the old one is superseded). */
    User login(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(code)) throw new Fail("验证码错误");
        smsCodes.remove(mobile);
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.mobile = mobile;
            u.userId = String.valueOf(10000 + users.size() + 1);
            JsonObject nu = seed.getAsJsonObject("newUser");
            u.balance = money(s(nu, "balance"));
            for (JsonElement t : nu.getAsJsonArray("coupons")) giveCoupon(u, couponTpls.get(t.getAsString()));
            if (u.balance.signum() > 0) trade(u, "G" + u.userId, "1", "RG", u.balance); // the new-member gift, in the ledger
            users.put(mobile, u);
            message(u, 2, "新人礼包已到账", "送您" + u.coupons.size() + "张优惠券和" + str(u.balance) + "元余额，快去选购吧", "");
        } else {
            u.newMember = false;
        }
        if (!u.token.isEmpty()) { tokens.remove(u.token); superseded.add(u.token); }
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, mobile);
        return u;
    }

    Coupon giveCoupon(User u, CouponTpl t) {
        Coupon c = new Coupon();
        c.code = "CP" + (++seq); c.tplId = t.id; c.name = t.name; c.type = t.type; c.source = t.source;
        c.discount = t.discount; c.minAmount = t.minAmount;
        c.start = now(); c.end = dayStart(now()) + (t.validDays + 1) * 24 * 60 * MIN - 1;
        u.coupons.add(c);
        return c;
    }

    /** 1 unused, 3 used, 4 expired. */
    int couponState(Coupon c) { return c.state == 3 ? 3 : now() > c.end ? 4 : 1; }

    void message(User u, int type, String title, String content, String businessNo) {
        Msg m = new Msg();
        m.id = "M" + (++seq); m.type = type; m.title = title; m.content = content; m.businessNo = businessNo; m.time = now();
        u.messages.add(0, m);
    }

    Trade trade(User u, String no, String type, String payType, BigDecimal amount) {
        Trade t = new Trade();
        t.businessNo = no; t.businessType = type; t.payType = payType; t.amount = amount; t.balanceAfter = u.balance; t.time = now();
        u.trades.add(0, t);
        return t;
    }

    // ---------- catalogue ----------
    /** The seckill session a product is in: running first, else the next to start, else an ended one. */
    SecKill secKillOf(String goodsId) {
        SecKill ended = null, next = null;
        long t = now();
        for (SecKill k : secKills) {
            if (!k.prices.containsKey(goodsId)) continue;
            if (t >= k.start && t < k.end) return k;
            if (t < k.start) { if (next == null) next = k; } else ended = k;
        }
        return next != null ? next : ended;
    }

    /** The sessions as the app lists them: ended ones last, the others by start, so the first is the running one, else the next. */
    List<SecKill> secKillsListed() {
        List<SecKill> listed = new ArrayList<>(secKills);
        listed.sort(Comparator.comparing((SecKill k) -> secKillState(k) == 3).thenComparingLong(k -> k.start));
        return listed;
    }

    int secKillState(SecKill k) { long t = now(); return k == null ? 0 : t < k.start ? 1 : t < k.end ? 2 : 3; }
    long secKillTime(SecKill k) { long t = now(); return k == null ? 0 : t < k.start ? k.start - t : t < k.end ? k.end - t : 0; }

    BigDecimal price(Product p) {
        SecKill k = secKillOf(p.id);
        return secKillState(k) == 2 ? k.prices.get(p.id) : p.price;
    }

    /** How many more of p the user may buy (quota minus what live orders hold); Integer.MAX_VALUE without a quota. */
    int remaining(User u, Product p) {
        if (p.quota <= 0) return Integer.MAX_VALUE;
        if (u == null) return p.quota;
        int bought = 0;
        for (Order o : orders.values()) {
            if (!o.mobile.equals(u.mobile) || o.state == 3 || o.state == 4) continue;
            for (Item i : o.items) if (i.goodsId.equals(p.id)) bought += i.num;
        }
        return Math.max(0, p.quota - bought);
    }

    // ---------- orders ----------
    /** Moves unpaid orders whose time is up to state 4 and gives back their stock and coupon. */
    void expireOrders() {
        for (Order o : orders.values())
            if (o.state == 1 && now() >= o.expireTime) { o.state = 4; release(o); }
    }

    void release(Order o) {
        for (Item i : o.items) { Product p = products.get(i.goodsId); if (p != null) p.stock += i.num; }
        User u = users.get(o.mobile);
        for (Coupon c : u.coupons) if (o.no.equals(c.orderNo)) { c.state = 1; c.orderNo = null; }
    }

    /**
     * Prices a selection of {productId -> num}: goods total, the best activity, a coupon (the given code, or the
     * best usable one when auto), freight and the amount payable; collects refused ids and quota/stock limits.
     */
    Quote quote(User u, LinkedHashMap<String, Integer> lines, String couponCode, boolean auto) {
        Quote q = new Quote();
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            Product p = products.get(l.getKey());
            int n = l.getValue();
            if (p == null || p.isListing == 1) { q.refused.add(l.getKey()); continue; }
            int ks = secKillState(secKillOf(p.id));
            if (ks == 1 || ks == 3) { q.refused.add(p.id); continue; }
            int allowed = Math.min(p.stock, remaining(u, p));
            if (n > allowed) { q.limits.add(Map.of("goodsId", p.id, "num", allowed)); continue; }
            if (n <= 0) continue;
            Item i = new Item();
            i.goodsId = p.id; i.title = p.title; i.specs = p.specs; i.img = p.images.isEmpty() ? "" : p.images.get(0);
            i.price = price(p); i.originPrice = p.originPrice; i.num = n;
            q.items.add(i);
            q.total = q.total.add(i.price.multiply(BigDecimal.valueOf(n)));
            q.itemNumber += n;
            if (p.productType == 1 || p.productType == 2) q.scheduled = true;
        }
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            BigDecimal rebate = money(s(a, "rebate"));
            if (q.total.compareTo(money(s(a, "threshold"))) >= 0 && rebate.compareTo(q.rebate) > 0) {
                q.rebate = rebate; q.activityId = s(a, "activityId"); q.activityDesc = s(a, "desc");
            }
        }
        if (couponCode != null && !couponCode.isEmpty()) {
            Coupon c = u.coupons.stream().filter(x -> x.code.equalsIgnoreCase(couponCode)).findFirst().orElse(null);
            if (c == null || couponState(c) != 1) throw new Fail("优惠券不可用");
            if (q.total.compareTo(c.minAmount) < 0) throw new Fail("未达到优惠券使用条件");
            q.coupon = c;
        } else if (auto) {
            for (Coupon c : u.coupons)
                if (couponState(c) == 1 && q.total.compareTo(c.minAmount) >= 0 && (q.coupon == null || c.discount.compareTo(q.coupon.discount) > 0))
                    q.coupon = c;
        }
        if (q.coupon != null) q.couponDiscount = q.coupon.discount;
        q.freight = q.items.isEmpty() || q.total.compareTo(freeAbove) >= 0 ? BigDecimal.ZERO : freightFee;
        BigDecimal real = q.total.subtract(q.rebate).subtract(q.couponDiscount);
        if (real.signum() < 0) real = BigDecimal.ZERO;
        q.real = real.add(q.freight).setScale(2, RoundingMode.HALF_UP);
        return q;
    }

    Order order(User u, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null || !o.mobile.equals(u.mobile)) throw new Fail("订单不存在");
        return o;
    }

    /** Marks an order paid (state 2) and rewards the inviter on the user's first paid order. */
    void markOrderPaid(Order o, String payType) {
        o.state = 2; o.payType = payType;
        User u = users.get(o.mobile);
        message(u, 1, "订单支付成功", "您的订单" + o.no + "已支付，我们会尽快为您配送", o.no);
        if (u.inviter != null && !u.inviterRewarded) {
            User inv = users.get(u.inviter);
            if (inv != null) {
                BigDecimal r = money(s(share, "rebateAmount"));
                inv.balance = inv.balance.add(r);
                trade(inv, "RS" + (++seq), "6", "RS", r);
                message(inv, 8, "推荐奖励到账", "好友" + mask(u.mobile) + "首次下单，奖励" + str(r) + "元已存入余额", "");
            }
            u.inviterRewarded = true;
        }
    }

    /** Whether an order number or a recharge trade number has been paid. */
    boolean isPaid(User u, String no) {
        Payment pay = payments.get(no);
        if (pay != null) return false; // no WeChat/Alipay payment or recharge is ever confirmed here
        Order o = orders.get(no);
        expireOrders();
        return o != null && o.mobile.equals(u.mobile) && o.state != 1 && o.state != 3 && o.state != 4;
    }
}
