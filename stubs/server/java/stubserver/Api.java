// Replacement server for the app's shop backend (a stand-in for the real server, which cannot be had):
// one handler per method the app posts, each working on Store's state
// and answering the `result` the app's response classes parse.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Store.*;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;

class Api {
    /** What a handler answers: data.code, data.msg and data.result. */
    static final class Reply {
        final String code, msg;
        final Object result;
        Reply(String code, String msg, Object result) { this.code = code; this.msg = msg; this.result = result; }
    }

    /** The request object, its keys matched without regard to case. */
    static final class Req {
        final Map<String, JsonElement> keys = new HashMap<>();
        Req(JsonObject o) { if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) keys.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue()); }
        JsonElement get(String k) { JsonElement e = keys.get(k.toLowerCase(Locale.ROOT)); return e == null || e.isJsonNull() ? null : e; }
        String s(String k) { JsonElement e = get(k); return e == null ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString(); }
        long l(String k, long def) { try { String v = s(k); return v.isEmpty() ? def : new BigDecimal(v).longValue(); } catch (NumberFormatException x) { return def; } }
        int i(String k, int def) { return (int) l(k, def); }
        JsonArray arr(String k) { JsonElement e = get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
        Req obj(String k) { JsonElement e = get(k); return new Req(e != null && e.isJsonObject() ? e.getAsJsonObject() : null); }
        String token() { return s("token"); }
    }

    final Store st;
    final Map<String, Function<Req, Reply>> methods = new LinkedHashMap<>();

    Api(Store st) {
        this.st = st;
        methods.put("getIndexTemplate", this::getIndexTemplate);
        methods.put("getIndexMsg", this::getIndexMsg);
        methods.put("goodsClass", this::goodsClass);
        methods.put("getGoodsListInfo", this::getGoodsListInfo);
        methods.put("qryIndistinctProduct", this::qryIndistinctProduct);
        methods.put("getSecKillIndex", this::getSecKillIndex);
        methods.put("getGoodsDetail", this::getGoodsDetail);
        methods.put("addProductNum", this::addProductNum);
        methods.put("subtractProductNum", this::subtractProductNum);
        methods.put("syncProduct", this::syncProduct);
        methods.put("settlement", this::settlement);
        methods.put("checkDeliveryTime", this::checkDeliveryTime);
        methods.put("submitOrderNew", this::submitOrderNew);
        methods.put("submitPayableOrder", this::submitPayableOrder);
        methods.put("submitPaymentNew", this::submitPaymentNew);
        methods.put("balancePay", this::balancePay);
        methods.put("qryWechatPayResult", this::qryPayResult);
        methods.put("qryAliPayResult", this::qryPayResult);
        methods.put("queryOrders", this::queryOrders);
        methods.put("qryOrderDetail", this::qryOrderDetail);
        methods.put("cancelOrder", this::cancelOrder);
        methods.put("qryOrderItem", this::qryOrderItem);
        methods.put("sendSMSCode", this::sendSMSCode);
        methods.put("login", this::login);
        methods.put("userIndex", this::userIndex);
        methods.put("sendValidateCode", this::sendValidateCode);
        methods.put("smsVerify", this::smsVerify);
        methods.put("valPwd", this::valPwd);
        methods.put("setPayPwd", this::setPayPwd);
        methods.put("addAddress", this::addAddress);
        methods.put("modAddressTwo", this::modAddressTwo);
        methods.put("qryAddressList", this::qryAddressList);
        methods.put("delAddress", this::delAddress);
        methods.put("getUserCouponList", this::getUserCouponList);
        methods.put("getOrderCouponList", this::getOrderCouponList);
        methods.put("couponExchange", this::couponExchange);
        methods.put("qryRechargeActivityList", this::qryRechargeActivityList);
        methods.put("submitRecharge", this::submitRecharge);
        methods.put("qryAccountTradeList", this::qryAccountTradeList);
        methods.put("qryAccountTradeDetail", this::qryAccountTradeDetail);
        methods.put("getMessages", this::getMessages);
        methods.put("readMessage", this::readMessage);
        methods.put("clearMessages", this::clearMessages);
        methods.put("getMemShareIndex", this::getMemShareIndex);
        methods.put("qryShareList", this::qryShareList);
        methods.put("subFeedbackInfo", this::subFeedbackInfo);
        methods.put("checkVersion", this::checkVersion);
        methods.put("addPush", this::addPush);
    }

    // ---------- small builders ----------
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Reply ok(Object result) { return new Reply("0", "", result); }
    static Reply ok(String msg, Object result) { return new Reply("0", msg, result); }
    static Fail fail(String msg) { return new Fail(msg); }
    static String str(BigDecimal v) { return Store.str(v); }
    static double num(BigDecimal v) { return Store.num(v); }

    Map<String, Object> product(Product p) {
        SecKill k = st.secKillOf(p.id);
        return m("goodsId", p.id, "title", p.title, "specifications", p.specs,
                "itemImgUrl", Store.img(p.images.isEmpty() ? "" : p.images.get(0)),
                "price", num(st.price(p)), "originPrice", num(p.originPrice), "num", p.stock, "isListing", p.isListing,
                "buyQuota", p.quota, "productType", p.productType, "numSwitch", p.numSwitch,
                "secKillState", st.secKillState(k), "secKillTime", st.secKillTime(k));
    }

    Map<String, Object> detail(Product p) {
        Map<String, Object> r = product(p);
        List<Object> imgs = new ArrayList<>();
        StringBuilder desc = new StringBuilder("<p>").append(p.desc).append("</p>");
        for (String i : p.images) { imgs.add(m("url", Store.img(i))); desc.append("<img src=\"").append(Store.img(i)).append("\"/>"); }
        if (imgs.isEmpty()) imgs.add(m("url", Store.img("green")));
        r.remove("specifications");
        r.put("itemImgUrl", imgs);
        r.put("specs", p.specs);
        r.put("series", p.specs);
        r.put("postFee", p.postFee);
        r.put("preferentialInfo", p.preferential);
        r.put("desc", desc.toString());
        r.put("properties", p.properties);
        return r;
    }

    Map<String, Object> link(JsonObject o) {
        return m("imgUrl", Store.img(Store.s(o, "img")), "type", Store.s(o, "type"), "id", Store.s(o, "id"), "name", Store.s(o, "name"));
    }

    List<Object> links(String key) {
        List<Object> r = new ArrayList<>();
        for (JsonElement e : st.home.getAsJsonArray(key)) r.add(link(e.getAsJsonObject()));
        return r;
    }

    Map<String, Object> secKill(SecKill k) {
        return m("id", k.id, "title", k.title, "state", st.secKillState(k), "startTime", k.start,
                "secKillTime", st.secKillTime(k), "link", Store.img(k.img));
    }

    static LinkedHashMap<String, Integer> lines(Req r) {
        LinkedHashMap<String, Integer> lines = new LinkedHashMap<>();
        for (JsonElement e : r.arr("products")) {
            if (!e.isJsonObject()) continue;
            Req p = new Req(e.getAsJsonObject());
            String id = p.s("productId").isEmpty() ? p.s("goodsId") : p.s("productId");
            if (!id.isEmpty()) lines.merge(id, p.i("num", 1), Integer::sum);
        }
        return lines;
    }

    Product productOrFail(String id) {
        Product p = st.products.get(id);
        if (p == null) throw fail("商品不存在");
        return p;
    }

    // ---------- catalogue ----------
    Reply getIndexTemplate(Req r) {
        List<Object> classes = new ArrayList<>(), youLove = new ArrayList<>();
        for (ProductList c : st.categories) classes.add(m("id", c.id, "name", c.title, "imgUrl", Store.img(c.img), "type", "category"));
        for (JsonElement e : st.home.getAsJsonArray("youLove")) {
            Product p = st.products.get(e.getAsString());
            if (p != null && p.isListing == 0) youLove.add(product(p));
        }
        List<SecKill> listed = st.secKillsListed();
        SecKill shown = listed.isEmpty() || st.secKillState(listed.get(0)) == 3 ? null : listed.get(0);
        return ok(m("banner", links("banners"), "goodsClass", classes, "classRecommend", links("classRecommend"),
                "recommendZone", links("recommendZone"), "youLove", youLove, "secKill", shown == null ? null : secKill(shown)));
    }

    Reply getIndexMsg(Req r) {
        JsonObject ad = st.home.getAsJsonObject("ad");
        if (ad == null) return ok("");
        return ok(m("message", m("messageId", Store.s(ad, "messageId"), "title", Store.s(ad, "title"), "imgUrl", Store.img(Store.s(ad, "img")),
                "businessId", Store.s(ad, "businessId"), "businessType", Store.s(ad, "businessType"))));
    }

    Reply goodsClass(Req r) {
        List<Object> res = new ArrayList<>();
        for (ProductList c : st.categories) res.add(m("classId", c.id, "title", c.title, "imgUrl", Store.img(c.img)));
        return ok(res);
    }

    Reply getGoodsListInfo(Req r) {
        String id = r.s("goodsClassId");
        ProductList l = st.lists.get(id);
        List<Tag> tags = new ArrayList<>();
        String title = "";
        if (l != null) { tags = l.tags; title = l.title; }
        else for (ProductList pl : st.lists.values()) for (Tag t : pl.tags) if (t.id.equals(id)) { tags = List.of(t); title = t.name; }
        if (tags.isEmpty()) throw fail("该分类暂无商品");
        List<Object> tagList = new ArrayList<>();
        for (Tag t : tags) {
            List<Object> ps = new ArrayList<>();
            for (String g : t.goods) { Product p = st.products.get(g); if (p != null) ps.add(product(p)); }
            tagList.add(m("tagId", t.id, "name", t.name, "tagUrl", Store.img(t.img), "productList", ps));
        }
        return ok(m("templateId", id, "templateName", title, "imgUrl", l == null ? "" : Store.img(l.img), "tagList", tagList));
    }

    Reply qryIndistinctProduct(Req r) {
        String q = r.s("goodsName").toLowerCase(Locale.ROOT);
        List<Object> res = new ArrayList<>();
        for (Product p : st.products.values())
            if (p.isListing == 0 && p.title.toLowerCase(Locale.ROOT).contains(q)) res.add(product(p));
        return ok(m("goodsList", res));
    }

    Reply getSecKillIndex(Req r) {
        int skId = r.i("skId", 0);
        // The first listed is what the app selects and asks for (skId 0) when the screen opens.
        List<SecKill> listed = st.secKillsListed();
        SecKill chosen = listed.isEmpty() ? null : listed.get(0);
        for (SecKill k : listed) if (k.id == skId) chosen = k;
        List<Object> sessions = new ArrayList<>(), ps = new ArrayList<>();
        for (SecKill k : listed) sessions.add(secKill(k));
        if (chosen != null) for (String g : chosen.prices.keySet()) { Product p = st.products.get(g); if (p != null) ps.add(product(p)); }
        return ok(m("secKills", sessions, "productList", ps));
    }

    Reply getGoodsDetail(Req r) { return ok(detail(productOrFail(r.s("goodsId")))); }

    // ---------- cart checks (the cart itself lives on the device) ----------
    Reply addProductNum(Req r) {
        Product p = productOrFail(r.s("productId"));
        User u = st.userOrNull(r.token());
        int want = r.i("num", 0) + 1, ks = st.secKillState(st.secKillOf(p.id)), left = st.remaining(u, p);
        String tips = p.isListing == 1 ? "商品已下架" : ks == 1 ? "秒杀还未开始" : ks == 3 ? "秒杀已结束"
                : want > p.stock ? "库存不足" : want > left ? "每人限购" + p.quota + "件" : null;
        if (tips == null) return ok("");
        return ok(tips, m("tips", tips, "product", detail(p)));
    }

    Reply subtractProductNum(Req r) {
        productOrFail(r.s("productId"));
        return ok("");
    }

    Reply syncProduct(Req r) {
        User u = st.userOrNull(r.token());
        List<Object> ps = new ArrayList<>(), purchases = new ArrayList<>();
        for (JsonElement e : r.arr("productIds")) {
            Product p = st.products.get(e.getAsString());
            if (p == null) continue;
            ps.add(product(p));
            if (p.quota > 0) purchases.add(m("goodsId", p.id, "num", st.remaining(u, p)));
        }
        return ok(m("products", ps, "purchases", purchases));
    }

    long firstDeliveryDay(long chosen) {
        long earliest = Store.dayStart(st.now()) + 24 * 60 * Store.MIN;
        LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(Math.max(Store.dayStart(chosen), earliest)), Store.ZONE);
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) d = d.plusDays(1); // no delivery on Sundays
        return d.atStartOfDay(Store.ZONE).toInstant().toEpochMilli();
    }

    Reply settlement(Req r) {
        User u = st.user(r.token());
        LinkedHashMap<String, Integer> lines = lines(r);
        if (lines.isEmpty()) throw fail("请选择要结算的商品");
        Quote q = st.quote(u, lines, null, true);
        Coupon c = q.coupon;
        return ok(m("productIds", q.refused, "purchases", q.limits, "itemNumber", q.itemNumber,
                "totalAmount", str(q.total), "freightage", str(q.freight), "realAmount", str(q.real),
                "startDeliveryDate", q.scheduled ? String.valueOf(firstDeliveryDay(0)) : "",
                "deliveryTime", String.valueOf(st.now() + 120 * Store.MIN),
                "coupon", m("amountCouponDiscount", str(q.couponDiscount), "couponCode", c == null ? "" : c.code, "couponDesc", c == null ? "" : c.name),
                "activity", m("activityId", q.activityId, "activityDesc", q.activityDesc, "rebateAmount", str(q.rebate)),
                "integration", m("integrationActivityId", "0", "totalIntegration", "0", "integrationDiscount", "")));
    }

    Reply checkDeliveryTime(Req r) {
        st.user(r.token());
        long chosen = r.l("startDeliveryDate", 0);
        long first = firstDeliveryDay(chosen);
        boolean same = chosen > 0 && Store.dayStart(chosen) == first;
        return ok(m("startDeliveryDate", same ? 0L : first, "deliveryTime", same ? 0L : first));
    }

    // ---------- orders & payment ----------
    Map<String, Object> payable(Order o, User u) {
        return m("orderNo", o.no, "actureAmount", str(o.real),
                "balanceInfo", m("balance", str(u.balance), "hasPayPwd", u.payPwd == null ? "0" : "1"),
                "expireInfo", m("createTime", String.valueOf(o.createTime), "expiredTime", String.valueOf(o.expireTime),
                        "exceedLimit", String.valueOf(Math.max(0, o.expireTime - st.now()))),
                "deliveryTime", o.deliveryTime);
    }

    Reply submitOrderNew(Req r) {
        User u = st.user(r.token());
        LinkedHashMap<String, Integer> lines = lines(r);
        if (lines.isEmpty()) throw fail("请选择要购买的商品");
        Address a = u.addresses.stream().filter(x -> x.id.equals(r.s("addressId"))).findFirst().orElse(null);
        if (a == null) throw fail("请选择收货地址");
        if (!"0".equals(a.isDelivery)) throw fail("该地址不在配送范围内");
        Quote q = st.quote(u, lines, r.s("couponCode"), false);
        if (!q.refused.isEmpty()) throw fail("部分商品已下架或暂不可购买");
        if (!q.limits.isEmpty()) throw fail("部分商品库存不足或超过限购数量");
        if (q.items.isEmpty()) throw fail("请选择要购买的商品");
        Order o = new Order();
        o.no = st.nextNo(""); o.mobile = u.mobile; o.items = q.items;
        Address snap = new Address();
        snap.userName = a.userName; snap.mobile = a.mobile; snap.city = a.city; snap.building = a.building; snap.unit = a.unit; snap.address = a.address;
        o.address = snap;
        o.total = q.total; o.freight = q.freight; o.real = q.real;
        o.activityId = q.activityId; o.activityDiscount = q.rebate; o.activityDesc = q.activityDesc;
        if (q.coupon != null) {
            o.couponCode = q.coupon.code; o.couponDiscount = q.couponDiscount; o.couponDesc = q.coupon.name;
            q.coupon.state = 3; q.coupon.orderNo = o.no;
        }
        o.buyerMessage = r.s("buyerMessage");
        o.createTime = st.now(); o.expireTime = o.createTime + st.orderExpireMs;
        o.startDeliveryDate = q.scheduled ? firstDeliveryDay(r.l("startDeliveryDate", 0)) : 0;
        o.deliveryTime = q.scheduled ? o.startDeliveryDate + 10 * 60 * Store.MIN : o.createTime + 120 * Store.MIN;
        for (Item i : o.items) st.products.get(i.goodsId).stock -= i.num;
        st.orders.put(o.no, o);
        return ok("订单提交成功", payable(o, u));
    }

    Order unpaid(User u, String no) {
        st.expireOrders();
        Order o = st.order(u, no);
        if (o.state == 4) throw fail("订单已超时，请重新下单");
        if (o.state != 1) throw fail("订单不是待付款状态");
        return o;
    }

    Reply submitPayableOrder(Req r) {
        User u = st.user(r.token());
        return ok(payable(unpaid(u, r.s("orderNo")), u));
    }

    Map<String, Object> sdkFields(Payment pay, String subject) {
        if (pay.payType.equals("WX")) {
            String ts = String.valueOf(st.now() / 1000), nonce = Store.md5(pay.tradeNo + ts).substring(0, 16);
            String prepay = "wx" + pay.tradeNo;
            // The sign is an uppercase MD5 of these fixed fields with no merchant key appended.
            // WeChat Pay's app-payment sign appends the merchant key before hashing, so WeChat
            // would not accept this request.
            String sign = Store.md5("appid=wxstubapp&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase(Locale.ROOT);
            return m("orderNo", pay.orderNo == null ? pay.tradeNo : pay.orderNo, "tradeNo", pay.tradeNo, "payType", "WX",
                    "wxReq", m("appid", "wxstubapp", "partnerid", "1900000109", "prepayid", prepay, "packages", "Sign=WXPay",
                            "noncestr", nonce, "timestamp", ts, "sign", sign));
        }
        // The Alipay order string here is left unencoded, has no sign_type, and is signed with an
        // MD5 of the content. Alipay's app-payment order string carries an RSA signature and a
        // sign_type.
        String content = "app_id=2016000000000001&biz_content={\"out_trade_no\":\"" + pay.tradeNo + "\",\"total_amount\":\"" + str(pay.amount)
                + "\",\"subject\":\"" + subject + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + st.now();
        return m("tradeNo", pay.tradeNo, "payType", "ZFB", "zfbReq", m("payReq", content + "&sign=" + Store.md5(content)));
    }

    Payment payment(User u, String payType, String orderNo, BigDecimal amount) {
        if (!payType.equals("WX") && !payType.equals("ZFB")) throw fail("不支持的支付方式");
        Payment p = new Payment();
        p.tradeNo = st.nextNo(payType.equals("WX") ? "W" : "Z"); p.orderNo = orderNo; p.mobile = u.mobile; p.payType = payType;
        p.amount = amount;
        st.payments.put(p.tradeNo, p);
        return p;
    }

    Reply submitPaymentNew(Req r) {
        User u = st.user(r.token());
        Order o = unpaid(u, r.s("orderNo"));
        String type = r.s("payType");
        if (type.equals("YE")) {
            if (u.balance.compareTo(o.real) < 0) throw fail("余额不足，请选择其他支付方式");
            return ok(u.payPwd == null ? "请先设置支付密码" : "请输入支付密码",
                    m("payType", "YE", "balanceInfo", m("balance", str(u.balance), "hasPayPwd", u.payPwd == null ? "0" : "1")));
        }
        Payment p = payment(u, type, o.no, o.real);
        return ok(type.equals("ZFB") ? "正在打开支付宝" : "", sdkFields(p, "订单" + o.no));
    }

    Reply balancePay(Req r) {
        User u = st.user(r.token());
        Order o = unpaid(u, r.s("orderNo"));
        if (u.payPwd == null) throw fail("请先设置支付密码");
        if (!u.payPwd.equalsIgnoreCase(r.s("payPwd"))) return new Reply("3", "支付密码错误", "");
        if (u.balance.compareTo(o.real) < 0) throw fail("余额不足");
        u.balance = u.balance.subtract(o.real);
        st.trade(u, o.no, "4", "YE", o.real);
        st.markOrderPaid(o, "YE");
        return ok("余额支付成功", "");
    }

    Reply qryPayResult(Req r) {
        User u = st.user(r.token());
        if (!st.isPaid(u, r.s("orderNo"))) throw fail("尚未收到支付结果，请稍后查看");
        return ok("支付成功", "SUCCESS");
    }

    Reply queryOrders(Req r) {
        User u = st.user(r.token());
        st.expireOrders();
        int state = r.i("state", 0);
        List<Object> res = new ArrayList<>();
        List<Order> mine = new ArrayList<>();
        for (Order o : st.orders.values()) if (o.mobile.equals(u.mobile) && (state == 0 || o.state == state)) mine.add(o);
        Collections.reverse(mine);
        for (Order o : mine) {
            List<String> pics = new ArrayList<>();
            for (Item i : o.items) pics.add(Store.img(i.img));
            int n = o.itemNum();
            boolean paid = o.state == 2 || o.state >= 5;
            res.add(m("orderNo", o.no, "state", o.state, "orderPics", pics, "amount", num(o.real), "itemNum", n,
                    "expireInfo", m("createTime", o.createTime, "expiredTime", o.expireTime,
                            "exceedLimit", o.state == 1 ? Math.max(0, o.expireTime - st.now()) : 0L),
                    "distributeInfo", m("distributableNum", paid && o.state != 7 ? n : 0, "distributingNum", o.state == 6 ? n : 0,
                            "distributedNum", o.state == 7 ? n : 0)));
        }
        return ok(res.isEmpty() ? "" : m("orders", res));
    }

    Reply qryOrderDetail(Req r) {
        User u = st.user(r.token());
        st.expireOrders();
        Order o = st.order(u, r.s("orderNo"));
        Address a = o.address;
        boolean coupon = o.couponDiscount.signum() > 0, act = o.activityDiscount.signum() > 0;
        return ok(m("receivingAddress", m("consignee", a.userName, "mobile", a.mobile, "building", a.building, "address", a.address,
                        "unit", a.unit, "city", a.city, "district", "", "province", ""),
                "order", m("orderNo", o.no, "createdDate", String.valueOf(o.createTime), "totalAmount", str(o.total),
                        "itemNumber", String.valueOf(o.itemNum()), "realAmount", str(o.real), "orderState", String.valueOf(o.state),
                        "predictDate", String.valueOf(o.deliveryTime),
                        "startDeliveryDate", o.startDeliveryDate > 0 ? String.valueOf(o.startDeliveryDate) : "",
                        "buyerMessage", o.buyerMessage,
                        "activityDiscount", act ? str(o.activityDiscount) : "", "activityDesc", act ? o.activityDesc : "",
                        "couponDiscount", coupon ? str(o.couponDiscount) : "", "couponDesc", coupon ? o.couponDesc : "",
                        "integrationDiscount", "", "balanceIntegration", "", "payType", o.payType,
                        "expireTime", String.valueOf(o.state == 1 ? Math.max(0, o.expireTime - st.now()) : 0L),
                        "freightAmount", str(o.freight))));
    }

    Reply cancelOrder(Req r) {
        User u = st.user(r.token());
        st.expireOrders();
        Order o = st.order(u, r.s("orderNo"));
        if (o.state != 1) throw fail(o.state == 4 ? "订单已超时" : "该订单不能取消");
        o.state = 3;
        st.release(o);
        return ok("订单已取消", "");
    }

    Reply qryOrderItem(Req r) {
        User u = st.user(r.token());
        Order o = st.order(u, r.s("orderNo"));
        List<Object> res = new ArrayList<>();
        for (Item i : o.items) {
            Product p = st.products.get(i.goodsId);
            res.add(m("goodsId", i.goodsId, "itemImgUrl", Store.img(i.img), "title", i.title, "specifications", i.specs,
                    "originPrice", str(i.originPrice), "price", num(i.price), "buyNum", i.num,
                    "num", String.valueOf(p == null ? 0 : p.stock), "buyQuota", String.valueOf(p == null ? 0 : p.quota),
                    "isListing", String.valueOf(p == null ? 1 : p.isListing), "productType", String.valueOf(p == null ? 0 : p.productType)));
        }
        return ok(m("products", res));
    }

    // ---------- account ----------
    Reply sendSMSCode(Req r) {
        st.sendSms(r.s("mobile"));
        return ok("验证码已发送", "sent");
    }

    Map<String, Object> userInfo(User u, boolean login) {
        long coupons = u.coupons.stream().filter(c -> st.couponState(c) == 1).count();
        long unpaid = st.orders.values().stream().filter(o -> o.mobile.equals(u.mobile) && o.state == 1).count();
        int unread = (int) u.messages.stream().filter(x -> x.read == 0).count();
        return m("userId", u.userId, "userName", "用户" + u.mobile.substring(u.mobile.length() - 4), "mobile", u.mobile,
                "headImgURL", Store.img("pink"), "isNewMember", login ? (u.newMember ? 1 : 0) : (u.newMember ? "1" : "0"),
                "couponNum", String.valueOf(coupons), "integration", "0", "balance", str(u.balance), "orderNum", String.valueOf(unpaid),
                "token", u.token, "notReadMsgNum", unread, "hasPayPwd", u.payPwd == null ? 0 : 1);
    }

    Reply login(Req r) {
        User u = st.login(r.s("mobile"), r.s("code"));
        return ok("登录成功", m("userInfo", userInfo(u, true)));
    }

    Reply userIndex(Req r) {
        st.expireOrders();
        return ok(m("userInfo", userInfo(st.user(r.token()), false)));
    }

    Reply sendValidateCode(Req r) {
        User u = st.user(r.token());
        u.validateCode = st.sms(u.mobile);
        return ok("验证码发送成功", "sent");
    }

    Reply smsVerify(Req r) {
        User u = st.user(r.token());
        if (u.validateCode == null || !u.validateCode.equals(r.s("code"))) throw fail("验证码错误");
        u.validateCode = null;
        return ok("验证成功", "");
    }

    Reply valPwd(Req r) {
        User u = st.user(r.token());
        if (u.payPwd == null) throw fail("您还没有设置支付密码");
        if (!u.payPwd.equalsIgnoreCase(r.s("password"))) throw fail("原支付密码错误");
        u.verified = true;
        return ok("验证成功", "ok");
    }

    Reply setPayPwd(Req r) {
        User u = st.user(r.token());
        String pwd = r.s("password");
        if (pwd.isEmpty()) throw fail("请输入支付密码");
        if (u.payPwd != null && !u.verified) throw fail("请先验证原支付密码");
        u.payPwd = pwd.toLowerCase(Locale.ROOT);
        u.verified = false;
        return ok("支付密码设置成功", "ok");
    }

    // ---------- addresses ----------
    static String coord(Req r, String k) { String v = r.s(k); try { return BigDecimal.valueOf(Double.parseDouble(v)).toPlainString(); } catch (Exception e) { return "0"; } }

    void fill(Address a, Req r, boolean all) {
        if (all || r.get("userName") != null) a.userName = r.s("userName");
        if (all || r.get("sex") != null) a.sex = r.i("sex", 0) == 1 ? "1" : "0";
        if (all || r.get("mobile") != null) a.mobile = r.s("mobile");
        if (all || r.get("city") != null) a.city = r.s("city");
        if (all || r.get("detailAddr") != null) a.address = r.s("detailAddr");
        if (all || r.get("building") != null) a.building = r.s("building");
        if (all || r.get("roomNo") != null) a.unit = r.s("roomNo");
        if (all || r.get("latitude") != null) a.lat = coord(r, "latitude");
        if (all || r.get("longitude") != null) a.lon = coord(r, "longitude");
        a.isDelivery = a.city.contains("深圳") ? "0" : "1"; // the delivery area
    }

    void setDefault(User u, Address a, Req r) {
        if (r.get("isDefault") == null && a.isDefault != null) return;
        a.isDefault = r.i("isDefault", 1) == 0 ? "0" : "1";
        if (a.isDefault.equals("0")) for (Address x : u.addresses) if (x != a) x.isDefault = "1";
    }

    Reply addAddress(Req r) {
        User u = st.user(r.token());
        Address a = new Address();
        fill(a, r, true);
        a.id = "A" + (++st.seq);
        u.addresses.add(a);
        setDefault(u, a, r);
        return ok("地址添加成功", m("addressId", a.id, "building", a.building, "address", a.address, "city", a.city, "isDelivery", a.isDelivery));
    }

    Address address(User u, Req r) {
        return u.addresses.stream().filter(x -> x.id.equals(r.s("addressId"))).findFirst().orElseThrow(() -> fail("地址不存在"));
    }

    Reply modAddressTwo(Req r) {
        User u = st.user(r.token());
        Address a = address(u, r);
        fill(a, r, false);
        setDefault(u, a, r);
        return ok("地址修改成功", m("isDelivery", Integer.parseInt(a.isDelivery)));
    }

    Reply qryAddressList(Req r) {
        User u = st.user(r.token());
        List<Object> res = new ArrayList<>();
        List<Address> sorted = new ArrayList<>(u.addresses);
        sorted.sort(Comparator.comparing((Address a) -> a.isDefault)); // "0" (default) first
        for (Address a : sorted)
            res.add(m("addressId", a.id, "userName", a.userName, "sex", a.sex, "mobile", a.mobile, "city", a.city, "building", a.building,
                    "unit", a.unit, "address", a.address, "lat", a.lat, "lon", a.lon, "isDefault", a.isDefault, "isDelivery", a.isDelivery));
        return ok(res);
    }

    Reply delAddress(Req r) {
        User u = st.user(r.token());
        Address a = address(u, r);
        u.addresses.remove(a);
        return ok("删除成功", a.id);
    }

    // ---------- coupons ----------
    Map<String, Object> coupon(Coupon c) {
        String end = LocalDate.ofInstant(Instant.ofEpochMilli(c.end), Store.ZONE).toString();
        return m("couponCode", c.code, "discount", str(c.discount), "couponType", c.type, "couponName", c.name,
                "restrictions", c.minAmount.signum() > 0 ? "满" + c.minAmount.stripTrailingZeros().toPlainString() + "元可用" : "无门槛",
                "expireMsg", "有效期至" + end, "source", c.source, "dollarSign", "￥",
                "startTime", String.valueOf(c.start), "endTime", String.valueOf(c.end), "status", st.couponState(c));
    }

    Reply getUserCouponList(Req r) {
        User u = st.user(r.token());
        int status = r.i("status", 1);
        int[] counts = new int[5];
        List<Object> res = new ArrayList<>();
        for (Coupon c : u.coupons) {
            int s = st.couponState(c);
            counts[s]++;
            if (s == status) res.add(coupon(c));
        }
        return ok(m("coupons", res, "usableNum", counts[1], "usedNum", counts[3], "expireNum", counts[4], "status", status));
    }

    Reply getOrderCouponList(Req r) {
        User u = st.user(r.token());
        LinkedHashMap<String, Integer> lines = lines(r);
        BigDecimal total = lines.isEmpty() ? Store.money(r.s("totalAmount")) : st.quote(u, lines, null, false).total;
        List<Object> usable = new ArrayList<>(), unusable = new ArrayList<>();
        for (Coupon c : u.coupons)
            if (st.couponState(c) == 1) (total.compareTo(c.minAmount) >= 0 ? usable : unusable).add(coupon(c));
        return ok(m("usableList", usable, "unusableList", unusable));
    }

    Reply couponExchange(Req r) {
        User u = st.user(r.token());
        String code = r.s("couponCode").toUpperCase(Locale.ROOT);
        String tpl = st.redeemCodes.get(code);
        if (tpl == null) throw fail("兑换码无效");
        if (!u.redeemed.add(code)) throw fail("该兑换码已兑换过");
        st.giveCoupon(u, st.couponTpls.get(tpl));
        return ok("兑换成功", "");
    }

    // ---------- balance ----------
    Reply qryRechargeActivityList(Req r) {
        User u = st.user(r.token());
        List<Object> offers = new ArrayList<>();
        String from = String.valueOf(Store.dayStart(st.started)), to = String.valueOf(Store.dayStart(st.started) + 365L * 24 * 60 * Store.MIN);
        for (JsonElement e : st.recharge.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            offers.add(m("activityId", Store.s(o, "activityId"), "amount", Store.s(o, "amount"), "giveAmount", Store.s(o, "giveAmount"),
                    "name", Store.s(o, "name"), "description", Store.s(o, "description"), "userLimit", Store.s(o, "userLimit"),
                    "startTime", from, "endTime", to));
        }
        return ok(m("balanceAmount", str(u.balance), "rechargeActivityDesc", Store.s(st.recharge, "desc"), "rechargeActivitys", offers));
    }

    Reply submitRecharge(Req r) {
        User u = st.user(r.token());
        BigDecimal amount = Store.money(r.s("amount"));
        Payment p = payment(u, r.s("payType"), null, amount);
        return ok(r.s("payType").equals("ZFB") ? "正在打开支付宝" : "", sdkFields(p, "余额充值"));
    }

    Map<String, Object> trade(Trade t) {
        return m("businessNo", t.businessNo, "businessType", t.businessType, "payType", t.payType, "amount", str(t.amount),
                "balanceAccount", str(t.balanceAfter), "createDate", String.valueOf(t.time));
    }

    Reply qryAccountTradeList(Req r) {
        User u = st.user(r.token());
        String type = r.s("type");
        Req page = r.obj("page");
        int no = Math.max(1, page.i("pageNo", 1)), size = Math.max(1, page.i("size", 20));
        List<Trade> sel = new ArrayList<>();
        for (Trade t : u.trades)
            if (type.equals("1") ? !t.businessType.equals("4") : type.equals("2") ? t.businessType.equals("4") : true) sel.add(t);
        List<Object> res = new ArrayList<>();
        for (int i = (no - 1) * size; i < Math.min(sel.size(), no * size); i++) res.add(trade(sel.get(i)));
        return ok(res.isEmpty() ? "" : m("trades", res));
    }

    Reply qryAccountTradeDetail(Req r) {
        User u = st.user(r.token());
        return ok(trade(u.trades.stream().filter(t -> t.businessNo.equals(r.s("businessNo"))).findFirst().orElseThrow(() -> fail("交易记录不存在"))));
    }

    // ---------- messages ----------
    Reply getMessages(Req r) {
        User u = st.user(r.token());
        List<Object> res = new ArrayList<>();
        for (Msg x : u.messages)
            res.add(m("messageId", x.id, "messageTime", x.time, "messageType", x.type, "title", x.title, "content", x.content,
                    "imgUrl", Store.img("blue"), "businessNo", x.businessNo, "isRead", x.read));
        return ok(m("messages", res));
    }

    Reply readMessage(Req r) {
        User u = st.user(r.token());
        Msg x = u.messages.stream().filter(y -> y.id.equals(r.s("messageId"))).findFirst().orElseThrow(() -> fail("消息不存在"));
        x.read = 1;
        return ok("");
    }

    Reply clearMessages(Req r) {
        st.user(r.token()).messages.clear();
        return ok("消息已清空", "");
    }

    // ---------- referrals, feedback, version, push ----------
    Reply getMemShareIndex(Req r) {
        User u = st.userOrNull(r.token());
        BigDecimal earned = BigDecimal.ZERO;
        if (u != null) for (Trade t : u.trades) if (t.businessType.equals("6")) earned = earned.add(t.amount);
        JsonObject s = st.share;
        return ok(m("rebateAmount", Store.s(s, "rebateAmount"), "amount", str(earned), "activityDesc", Store.s(s, "activityDesc"),
                "shareRule", Store.s(s, "shareRule"), "shareName", Store.s(s, "shareName"), "shareDesc", Store.s(s, "shareDesc"),
                "shareUrl", Store.s(s, "shareUrl") + (u == null ? "" : "?inviter=" + u.userId), "smsTemplate", Store.s(s, "smsTemplate")));
    }

    Reply qryShareList(Req r) {
        User u = st.user(r.token());
        String rebate = Store.s(st.share, "rebateAmount");
        List<Object> res = new ArrayList<>();
        for (User f : st.users.values())
            if (u.mobile.equals(f.inviter)) res.add(m("mobile", f.mobile, "state", f.inviterRewarded ? 2 : 1, "amount", f.inviterRewarded ? rebate : "0.00"));
        return ok(m("rebateAmount", rebate, "userShares", res));
    }

    Reply subFeedbackInfo(Req r) {
        String msg = r.s("msg");
        User u = st.userOrNull(r.token());
        st.feedback.add(new String[]{u == null ? "" : u.mobile, r.s("feedBackType"), msg});
        return ok("提交成功", "ok");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
    static int parse(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    Reply checkVersion(Req r) {
        JsonObject v = st.version;
        String latest = Store.s(v, "newversion"), mine = r.s("version");
        boolean update = !mine.isEmpty() && compareVersions(latest, mine) > 0; // no local version: nothing to compare
        return ok(m("update", update, "force", update && v.get("force").getAsBoolean(), "newversion", latest, "title", Store.s(v, "title"),
                "description", Store.s(v, "description"), "url", Store.s(v, "url"), "btnSure", Store.s(v, "btnSure"), "btnCancel", Store.s(v, "btnCancel")));
    }

    Reply addPush(Req r) {
        String client = r.s("clientId");
        if (!client.isEmpty()) {
            st.pushClients.put(r.s("equipmentId"), client);
        }
        return ok("");
    }
}
