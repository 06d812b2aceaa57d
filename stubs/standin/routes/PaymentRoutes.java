package standin.routes;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Call;
import standin.Reply;
import standin.Router;
import standin.Routes;

/**
 * Stand-in endpoints: the pay server is a plain billing stand-in. A bill is the
 * fare of the order it names (OrderBaseRoutes), less what the coupon chosen takes. Bills are read,
 * coupons listed, prices recalculated and payments started, but nothing is ever paid, signed or
 * recharged: an order's pay status and the other results stay pending (unpaid) unless a test's
 * own call (setPayResult, setTripPayStatus, setSignStatus, setRechargeStatus) sets them. The
 * third-party channels' pay data are placeholders the outside stand-ins accept and pay nothing
 * with.
 */
@ServiceProvider(Routes.class)
public class PaymentRoutes implements Routes {

    /** Channels: WeChat 127, Alipay 128, bank 135; sign channels: WeChat 133, Alipay 134, bank 136, QQ 144, card 150, PayPal 152. */
    static final int[] SIGN_CHANNELS = {133, 134, 136, 144, 150, 152};

    /** oid -> what /ddpay/queryPay answers for the order's bill */
    private static final Map<String, Integer> PAY_RESULT = new ConcurrentHashMap<String, Integer>();
    private static volatile int signPollStatus = 0;
    private static volatile int rechargeStatus = 0;
    private static final Map<String, Integer> TRIP_PAY_STATUS = new ConcurrentHashMap<String, Integer>();
    /** token -> channel -> sign status (0 unsigned, 1 signed) */
    private static final Map<String, Map<Integer, Integer>> SIGNS = new ConcurrentHashMap<String, Map<Integer, Integer>>();
    /** md of a card's check -> the code sent for it */
    private static final Map<String, String> SENT_CODES = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Gson GSON = new Gson();
    private static KeyPair cardKey;

    /**
     * The status /ddpay/queryPay answers for the order's bill: 0 paying (the default), 1 paid, -1
     * failed.
     */
    public static void setPayResult(String oid, int status) {
        PAY_RESULT.put(oid, status);
    }

    /**
     * The unified pay status of the order's bill: 0 unpaid (the default), 3 paid, 4 failed.
     */
    public static void setTripPayStatus(String oid, int status) {
        TRIP_PAY_STATUS.put(oid, status);
    }

    /** Whether the bill of the trip (its oid) is paid (status 3). */
    static boolean paid(String oid) {
        return Integer.valueOf(3).equals(TRIP_PAY_STATUS.get(oid));
    }

    /**
     * What a sign poll answers: 0 still signing (the default), 1 signed, 2 failed. A signed
     * answer marks the channel signed for the passenger.
     */
    public static void setSignStatus(int status) {
        signPollStatus = status;
    }

    /**
     * What a recharge (prepay) poll answers: 0 dealing (the default), 1 done, 2 failed, 3
     * unknown.
     */
    public static void setRechargeStatus(int status) {
        rechargeStatus = status;
    }

    /**
     * Marks a sign channel signed (or not) for the passenger with the token ("" for nobody
     * signed in), as a finished signing would.
     */
    public static void setSigned(String token, int channel, boolean signed) {
        signs(token).put(channel, signed ? 1 : 0);
    }

    /** Back to the defaults: nothing paid, signed or recharged. */
    public static void reset() {
        PAY_RESULT.clear();
        SENT_CODES.clear();
        signPollStatus = 0;
        rechargeStatus = 0;
        TRIP_PAY_STATUS.clear();
        SIGNS.clear();
    }

    /**
     * The card encryption's RSA key (Adyen CSE form: "exponent|modulus" in hex), made once.
     */
    static synchronized KeyPair cardKey() {
        if (cardKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                cardKey = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return cardKey;
    }

    public static String cardPublicKey() {
        RSAPublicKey key = (RSAPublicKey) cardKey().getPublic();
        return key.getPublicExponent().toString(16).toUpperCase() + "|" + hex(key.getModulus());
    }

    private static String hex(BigInteger value) {
        String text = value.toString(16).toUpperCase();
        return text.length() % 2 == 0 ? text : "0" + text;
    }

    @Override
    public void addTo(Router router) {
        // --- the pay page (/ddpay)
        router.add("/ddpay/payMain", call -> forOrder(call, order -> ok(GSON.toJsonTree(bill(order, false, "c1", 0)))));
        router.add("/ddpay/getAvailableCoupons", call -> forOrder(call, order -> {
            // all on the first page
            JsonObject paging = parse(call.param("paging"));
            int page = paging != null && paging.has("page") ? paging.get("page").getAsInt() : 1;
            return okData(page <= 1 ? coupons(order) : new JsonArray());
        }));
        router.add("/ddpay/payCalc", call -> forOrder(call, order -> {
            JsonObject calc = parse(call.param("calc"));
            boolean balance = calc != null && calc.has("isBalanceChecked") && calc.get("isBalanceChecked").getAsInt() == 1;
            int channel = calc != null && calc.has("payChannelId") ? calc.get("payChannelId").getAsInt() : 0;
            // the coupon chosen; none when the passenger took it off
            String coupon = calc == null ? "c1" : calc.has("couponId") ? calc.get("couponId").getAsString() : "";
            JsonObject bill = bill(order, balance, coupon, channel);
            JsonObject data = new JsonObject();
            JsonObject calcVO = calc != null ? calc : new JsonObject();
            calcVO.addProperty("balanceAmount", bill.getAsJsonObject("accountVO").get("balanceAmount").getAsLong());
            data.add("calcVO", calcVO);
            data.add("payVO", bill.get("payVO"));
            return okData(data);
        }));
        router.add("/ddpay/createPay", call -> {
            // a bill already paid is not paid again: the server says it is done (3002)
            OrderBaseRoutes.Order paidOrder = orderOf(call);
            if (paidOrder != null && Integer.valueOf(1).equals(PAY_RESULT.get(paidOrder.oid))) {
                JsonObject done = new JsonObject();
                done.addProperty("errno", 3002);
                done.addProperty("errmsg", "Paid");
                return Reply.json(done);
            }
            // The channel's pay data: placeholders the outside stand-ins pay nothing with.
            JsonObject data = new JsonObject();
            data.addProperty("appid", "wx_car_app_id");
            data.addProperty("partnerid", "standin-partner");
            data.addProperty("prepayid", "standin-prepay-" + NEXT_ID.getAndIncrement());
            data.addProperty("noncestr", "standin");
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", "standin");
            data.addProperty("pay_string", "partner=\"standin\"&out_trade_no=\"" + data.get("prepayid").getAsString() + "\"");
            return okData(data);
        });
        router.add("/ddpay/queryPay", call -> forOrder(call, order -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", PAY_RESULT.getOrDefault(order.oid, 0));
            data.addProperty("price", priceOf(order));
            return okData(data);
        }));

        // --- the wallet
        router.add("/web_wallet/external/wallet/all_entries/query", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("title", "Wallet");
            JsonArray groups = new JsonArray();
            JsonArray first = new JsonArray();
            first.add(walletItem(1, "Balance", "R$ 0,00", "https://pay.example/web_wallet/balance"));
            // the coupons of the passenger's unpaid bills
            int coupons = 0;
            for (OrderBaseRoutes.Order order : OrderBaseRoutes.ordersOf(walletToken(call))) {
                coupons += paid(order.oid) ? 0 : coupons(order).size();
            }
            first.add(walletItem(2, "Coupons", String.valueOf(coupons), "https://pay.example/web_wallet/coupons"));
            JsonArray second = new JsonArray();
            second.add(walletItem(3, "Payment without password", "", "guaranaOneTravel://pay/payment_method"));
            groups.add(first);
            groups.add(second);
            data.add("allEntries", groups);
            return okData(data);
        });

        // --- prepay (recharge in advance)
        router.add("/web_wallet/external/payInAdv/detail", call -> okFlat(prepayChannels()));
        router.add("/web_wallet/external/component/prepay/detail", call -> okFlat(prepayChannels()));
        router.add("/web_wallet/external/card/recharge", call -> okFlat(recharge()));
        router.add("/web_wallet/external/component/prepay/recharge", call -> okFlat(recharge()));
        router.add("/web_wallet/external/card/recharge/result/query", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", rechargeStatus);
            return okFlat(data);
        });

        // --- signing pay ways (no-password pay), cards and PayPal
        router.add("/web_wallet/passenger/withholdSignInfo", call -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            Map<Integer, Integer> signs = signs(call.param("token"));
            for (int channel : SIGN_CHANNELS) {
                JsonObject info = new JsonObject();
                info.addProperty("channel_id", channel);
                info.addProperty("sign_status", signs.get(channel));
                info.addProperty("default_flag", 0);
                info.addProperty("activity_msg", "");
                if (channel == 133) {
                    // the notes under WeChat's sign page, "&" between lines
                    info.addProperty("notice_msg", "Trips are paid after they end&Turn it off here at any time");
                }
                if (channel == 150 && signs.get(channel) == 1) {
                    info.addProperty("card_no", "**** 1111");
                    info.addProperty("holder_name", "CARD HOLDER");
                    info.addProperty("expiry_date", "12/30");
                }
                list.add(info);
            }
            data.add("sign_list", list);
            data.addProperty("default_channel", "0");
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/pay/withhold/newbee/channel/list", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("default_channel", 150);
            JsonArray channels = new JsonArray();
            channels.add(150);
            channels.add(152);
            data.add("signChannels", channels);
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/withholdSign", call -> {
            JsonObject data = new JsonObject();
            int channel = parseInt(call.param("channel_id"));
            if (channel != 150) {
                // The channel's own sign page; nothing there signs anybody.
                data.addProperty("sign_url", "https://pay.example/web_wallet/sign/" + channel);
                data.addProperty("sign_url_new", "https://pay.example/web_wallet/sign/" + channel);
                data.addProperty("sign_param", "channel_id=" + channel);
                data.addProperty("android_download_url", "https://pay.example/download");
            } else {
                // the card's check (md): its bank sends the holder a code, the last four digits of
                // the holder's identity id
                String md = "md-" + NEXT_ID.getAndIncrement();
                String id = "0000" + Objects.toString(call.param("identity_id"), "");
                SENT_CODES.put(md, id.substring(id.length() - 4));
                data.addProperty("md", md);
            }
            data.addProperty("polling_frequency", 1);
            data.addProperty("polling_times", 3);
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/withholdPollingQuery", call -> {
            int channel = parseInt(call.param("channel_id"));
            if (signPollStatus == 1) {
                signs(call.param("token")).put(channel, 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("sign_status", signPollStatus);
            data.addProperty("hint_msg", signPollStatus == 1 ? "Signed" : signPollStatus == 2 ? "Signing failed" : "");
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/withholdCancel", call -> {
            signs(call.param("token")).put(parseInt(call.param("channel_id")), 0);
            JsonObject data = new JsonObject();
            data.addProperty("hint_msg", "Payment without password is off");
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/setDefaultChannel", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("channel_id", parseInt(call.param("channel_id")));
            data.addProperty("default_flag", 1);
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/recordGuideCount", call -> okFlat(new JsonObject()));
        router.add("/web_wallet/passenger/logShowGuide", call -> okFlat(new JsonObject()));
        router.add("/web_wallet/passenger/canShowGuide", call -> okFlat(new JsonObject()));
        router.add("/web_wallet/passenger/withhold/v1/channel/key/query", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("key", cardPublicKey());
            data.addProperty("channel_id", 150);
            return okFlat(data);
        });
        router.add("/web_wallet/passenger/passenger/withhold/code/verify", call -> {
            String sent = SENT_CODES.get(String.valueOf(call.param("md")));
            if (sent == null || !sent.equals(call.param("verifyCode"))) {
                JsonObject data = new JsonObject();
                data.addProperty("errno", 1);
                data.addProperty("errmsg", "Wrong code");
                return Reply.json(data);
            }
            SENT_CODES.remove(call.param("md"));
            return okFlat(new JsonObject());
        });
        router.add("/web_wallet/passenger/withhold/verify", call -> {
            // PayPal's answer can't be checked here: the stand-in signs nobody.
            JsonObject data = new JsonObject();
            data.addProperty("errno", 1);
            data.addProperty("errmsg", "PayPal is not available");
            return Reply.json(data);
        });

        // --- unified pay (gulfstream/pay/v1/client: a trip's bill; didipay: other bills)
        for (String base : new String[]{"/gulfstream/pay/v1/client/", "/gulfstream/pay/v1/didipay/"}) {
            router.add(base + "getPayInfo", call -> forOrder(call, order -> okData(unifiedBill(call, order))));
            router.add(base + "changePayInfo", call -> forOrder(call, order -> okData(unifiedBill(call, order))));
            router.add(base + "getPayBasicInfo", call -> forOrder(call, order -> {
                JsonObject data = new JsonObject();
                data.addProperty("out_trade_id", order.oid);
                data.addProperty("pay_status", TRIP_PAY_STATUS.getOrDefault(order.oid, 0));
                data.add("bill_basic", unifiedBill(call, order).get("bill_basic"));
                return okData(data);
            }));
            router.add(base + "confirmBill", call -> okData(new JsonObject()));
            router.add(base + "prepay", call -> {
                int channel = parseInt(call.param("pay_channel"));
                JsonObject data = new JsonObject();
                if (channel == 128) {
                    JsonObject zfb = new JsonObject();
                    zfb.addProperty("pay_string", "partner=\"standin\"&out_trade_no=\"" + tradeId(call) + "\"");
                    data.add("zfb_params", zfb);
                } else if (channel == 127) {
                    JsonObject wx = new JsonObject();
                    wx.addProperty("appid", "wx_car_app_id");
                    wx.addProperty("partnerid", "standin-partner");
                    wx.addProperty("prepayid", "standin-" + tradeId(call));
                    wx.addProperty("noncestr", "standin");
                    wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.addProperty("package", "Sign=WXPay");
                    wx.addProperty("sign", "standin");
                    data.add("weixin_params", wx);
                } else if (channel == 135) {
                    // the bank's pay page for the bill; nothing there pays it
                    JsonObject cmb = new JsonObject();
                    cmb.addProperty("pay_string", "https://pay.example/bank/pay?out_trade_id=" + tradeId(call));
                    data.add("cmb_params", cmb);
                } else {
                    // Paid on the server (balance, company, signed card or PayPal): poll the result.
                    data.addProperty("result_type", 0);
                }
                return okData(data);
            });
            router.add(base + "getPayStatus", call -> forOrder(call, order -> {
                JsonObject data = new JsonObject();
                data.addProperty("pay_status", TRIP_PAY_STATUS.getOrDefault(order.oid, 0));
                data.addProperty("out_trade_id", order.oid);
                return okData(data);
            }));
        }
    }

    // --- the bills: an order's fare, less what the coupon chosen takes

    /**
     * The order a pay call names: the oid (a web page's onePay: orderId) in /ddpay's "order" or in
     * a non-trip bill's "biz_content", else the unified calls' out_trade_id or oid; null for none.
     */
    private static OrderBaseRoutes.Order orderOf(Call call) {
        JsonObject named = parse(call.param(call.param("order") != null ? "order" : "biz_content"));
        String key = named != null && named.has("orderId") ? "orderId" : "oid";
        return OrderBaseRoutes.orderOf(named != null && named.has(key) ? named.get(key).getAsString() : tradeId(call));
    }

    /** The answer about the order the call names; an error when it names none. */
    private static Reply forOrder(Call call, java.util.function.Function<OrderBaseRoutes.Order, Reply> answer) {
        OrderBaseRoutes.Order order = orderOf(call);
        if (order != null) {
            return answer.apply(order);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", 404);
        reply.addProperty("errmsg", "no such bill");
        return Reply.json(reply);
    }

    /** The order's fare in cents. */
    private static long priceOf(OrderBaseRoutes.Order order) {
        return Math.round(order.fare * 100);
    }

    private static int couponOf(OrderBaseRoutes.Order order) {
        return (int) (priceOf(order) / 10);
    }

    /** The passenger's coupons for the order's bill: its own tenth and 10% off. */
    private static JsonArray coupons(OrderBaseRoutes.Order order) {
        JsonArray coupons = new JsonArray();
        coupons.add(coupon("c1", "Trip coupon", couponOf(order), 103));
        coupons.add(coupon("c2", "10% off", 0, 100));
        return coupons;
    }

    /** What the coupon of that id takes off the bill (cents): its amount, else its discount. */
    private static long couponOff(OrderBaseRoutes.Order order, String couponId) {
        for (com.google.gson.JsonElement each : coupons(order)) {
            JsonObject coupon = each.getAsJsonObject();
            if (coupon.get("couponId").getAsString().equals(couponId)) {
                long amount = coupon.get("amount").getAsLong();
                return amount > 0 ? amount : priceOf(order) * (100 - coupon.get("discount").getAsInt()) / 100;
            }
        }
        return 0;
    }

    private static String money(long cents, char point) {
        return String.format(java.util.Locale.US, "%.2f", cents / 100.0).replace('.', point);
    }

    private static JsonObject bill(OrderBaseRoutes.Order trip, boolean useBalance, String couponId, int channel) {
        long off = couponOff(trip, couponId);
        JsonObject bill = new JsonObject();
        JsonObject order = new JsonObject();
        order.addProperty("price", priceOf(trip));
        JsonObject driver = new JsonObject();
        driver.addProperty("subtitle", "Trip fare");
        driver.addProperty("d_expand", 1);
        JsonArray detail = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("d_name", "Fare");
        line.addProperty("d_price", money(priceOf(trip), '.'));
        detail.add(line);
        driver.add("detail", detail);
        order.addProperty("body", driver.toString());
        order.addProperty("payeeName", "Stand-in driver");
        bill.add("orderVO", order);
        JsonObject account = new JsonObject();
        account.addProperty("balanceAmount", 0);
        account.addProperty("balanceText", "Balance R$ 0,00");
        account.addProperty("isBalanceChecked", useBalance ? 1 : 0);
        account.addProperty("totalAmount", 0);
        bill.add("accountVO", account);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("dcqText", "Trip coupon");
        coupon.addProperty("dcqId", off > 0 ? couponId : "");
        coupon.addProperty("dcqAmount", off);
        coupon.addProperty("dcqStatus", 1);
        bill.add("couponVO", coupon);
        JsonObject channels = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(channel("Alipay", 128, channel == 0 || channel == 128));
        list.add(channel("WeChat Pay", 127, channel == 127));
        channels.add("extChannelInfoList", list);
        bill.add("channelVO", channels);
        long cost = priceOf(trip) - off;
        JsonObject pay = new JsonObject();
        pay.addProperty("cost", cost);
        pay.addProperty("payText", "Pay");
        JsonObject payDetail = new JsonObject();
        payDetail.addProperty("remark", "trip");
        pay.add("pay", payDetail);
        bill.add("payVO", pay);
        JsonObject extra = new JsonObject();
        extra.addProperty("polling_query_interval", 1);
        extra.addProperty("polling_query_times", 3);
        bill.add("extraValueMap", extra);
        return bill;
    }

    private static JsonObject channel(String name, int id, boolean selected) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channelID", id);
        channel.addProperty("channelName", name);
        channel.addProperty("isLatestPayed", selected ? "1" : "0");
        return channel;
    }

    private static JsonObject coupon(String id, String name, int amount, int type) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponId", id);
        coupon.addProperty("name", name);
        coupon.addProperty("couponType", type);
        coupon.addProperty("couponAmount", amount);
        coupon.addProperty("amount", amount);
        coupon.addProperty("discount", type == 100 ? 90 : 0);
        coupon.addProperty("expireTime", "2030-12-31");
        coupon.addProperty("remark", "");
        return coupon;
    }

    private static JsonObject walletItem(int id, String name, String value, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("value", value);
        item.addProperty("url", url);
        return item;
    }

    private static JsonObject prepayChannels() {
        JsonObject data = new JsonObject();
        data.addProperty("title", "Pay in advance");
        data.addProperty("activityDoc", "Pay the trip's estimate before it starts");
        data.addProperty("payBtnText", "Pay");
        data.addProperty("agreeText", "I agree to the");
        data.addProperty("contractText", "terms");
        data.addProperty("contractLink", "https://pay.example/web_wallet/prepay/terms");
        JsonArray channels = new JsonArray();
        JsonObject alipay = new JsonObject();
        alipay.addProperty("channelID", 128);
        alipay.addProperty("channelName", "Alipay");
        alipay.addProperty("selectStatus", true);
        channels.add(alipay);
        JsonObject wechat = new JsonObject();
        wechat.addProperty("channelID", 127);
        wechat.addProperty("channelName", "WeChat Pay");
        wechat.addProperty("selectStatus", false);
        channels.add(wechat);
        data.add("payChannels", channels);
        return data;
    }

    private static JsonObject recharge() {
        JsonObject data = new JsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("appid", "wx_car_app_id");
        params.addProperty("partnerid", "standin-partner");
        params.addProperty("prepayid", "standin-recharge");
        params.addProperty("noncestr", "standin");
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.addProperty("package", "Sign=WXPay");
        params.addProperty("sign", "standin");
        params.addProperty("pay_string", "partner=\"standin\"&out_trade_no=\"standin-recharge\"");
        data.add("rechargeInfo", params);
        data.addProperty("orderId", "recharge-" + NEXT_ID.getAndIncrement());
        data.addProperty("pollingFrequency", 1);
        data.addProperty("pollingCount", 3);
        return data;
    }

    /** The passenger the wallet asks for: the token in its walletParam, else among its fields. */
    private static String walletToken(Call call) {
        JsonObject wallet = parse(call.param("walletParam"));
        return wallet != null && wallet.has("token") ? wallet.get("token").getAsString() : call.param("token");
    }

    // --- the unified pay bill

    private static String tradeId(Call call) {
        String id = call.param("out_trade_id");
        if (id == null || id.isEmpty()) {
            id = call.param("oid");
        }
        return id == null ? "" : id;
    }

    private static JsonObject unifiedBill(Call call, OrderBaseRoutes.Order order) {
        int channel = parseInt(call.param("pay_channel"));
        if (channel == 0 && call.path().endsWith("getPayInfo")) {
            channel = 128;
        }
        String coupon = call.param("coupon_id");
        boolean useCoupon = coupon == null || !coupon.isEmpty() || call.path().endsWith("getPayInfo");
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_id", order.oid);
        JsonObject basic = new JsonObject();
        basic.addProperty("pay_title", "Trip fare");
        basic.addProperty("total_fee", priceOf(order) / 100.0);
        basic.addProperty("total_fee_text", money(priceOf(order), ','));
        basic.addProperty("currency_symbol", "R$");
        basic.addProperty("currency_pos", -1);
        basic.addProperty("fee_detail_url", "https://pay.example/fee_detail");
        basic.addProperty("pay_status", TRIP_PAY_STATUS.getOrDefault(order.oid, 0));
        data.add("bill_basic", basic);
        JsonObject detail = new JsonObject();
        JsonArray deductions = new JsonArray();
        JsonObject deduction = new JsonObject();
        deduction.addProperty("type", 1);
        deduction.addProperty("name", "Coupon");
        deduction.addProperty("deduction_text", useCoupon ? "-R$ " + money(couponOf(order), ',') : "Not used");
        deduction.addProperty("status", useCoupon ? 1 : 2);
        deduction.addProperty("coupon_id", useCoupon ? "c1" : "");
        deductions.add(deduction);
        detail.add("deductions", deductions);
        JsonArray external = new JsonArray();
        Map<Integer, String> names = new LinkedHashMap<Integer, String>();
        names.put(128, "Alipay");
        names.put(127, "WeChat Pay");
        names.put(150, "Credit card");
        names.put(152, "PayPal");
        names.put(135, "Bank card");
        for (Map.Entry<Integer, String> entry : names.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", entry.getKey());
            item.addProperty("name", entry.getValue());
            item.addProperty("selected", entry.getKey() == channel ? 1 : 0);
            item.addProperty("need_sign", entry.getKey() == 152 && signs(call.param("token")).get(152) != 1 ? 1 : 0);
            external.add(item);
        }
        detail.add("external_channels", external);
        JsonArray internal = new JsonArray();
        JsonObject balance = new JsonObject();
        balance.addProperty("type", 2);
        balance.addProperty("name", "Balance");
        balance.addProperty("pay_text", "R$ 0,00");
        balance.addProperty("balance_text", "Balance {R$ 0,00}");
        balance.addProperty("selected", 0);
        balance.addProperty("can_select", 0);
        internal.add(balance);
        detail.add("internal_channels", internal);
        double shouldPay = (priceOf(order) - (useCoupon ? couponOf(order) : 0)) / 100.0;
        detail.addProperty("should_pay_fee", shouldPay);
        detail.addProperty("pay_btn_text", String.format(java.util.Locale.US, "Pay R$ %.2f", shouldPay));
        detail.addProperty("pay_statement", "");
        data.add("bill_detail", detail);
        return data;
    }

    // --- helpers

    private static Map<Integer, Integer> signs(String token) {
        String key = token == null ? "" : token;
        Map<Integer, Integer> signs = SIGNS.get(key);
        if (signs == null) {
            signs = new ConcurrentHashMap<Integer, Integer>();
            for (int channel : SIGN_CHANNELS) {
                signs.put(channel, 0);
            }
            SIGNS.put(key, signs);
        }
        return signs;
    }

    private static JsonObject parse(String json) {
        try {
            return json == null ? null : GSON.fromJson(json, JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {"errno":0,"errmsg":"","data":...} */
    private static Reply okData(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", 0);
        reply.addProperty("errmsg", "");
        reply.add("data", GSON.toJsonTree(data));
        return Reply.json(reply);
    }

    private static Reply ok(com.google.gson.JsonElement data) {
        return okData(data);
    }

    /** the answer's fields at its top with errno 0 (the wallet server's sign answers) */
    private static Reply okFlat(JsonObject data) {
        JsonObject reply = data.deepCopy();
        reply.addProperty("errno", 0);
        reply.addProperty("errmsg", "");
        return Reply.json(reply);
    }
}
