/*
 * Stand-in for the game portal's gift server (gift counts, pack and voucher lists and binds,
 * activities with their banner image) and the pay server (order, order query, web pay page).
 * Per user: the packs received with their codes and the vouchers bound; orders stay unpaid until
 * paid through /pay/confirm.
 */
package stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stub.server.StubServer.ROUTES;
import static stub.server.StubServer.blank;
import static stub.server.StubServer.result;

final class GiftHandlers {
    static final class Bound {
        String uuid, propId;
        boolean used;
    }

    static final class Order {
        String voucherNo;
        boolean paid;
    }

    /** Users are all at level 0 here; a voucher whose receiveLimit (level needed) is higher stays locked. */
    static final int USER_LEVEL = 0;
    static final List<Map<String, Object>> PACKS = List.of(
            pack("pack1", "Starter pack", "Gold x100", 0, 0),
            pack("pack2", "Deluxe pack", "Gems x10", 100, 1));
    static final List<Map<String, Object>> VOUCHERS = List.of(
            voucher("voucher1", "5 off", 500, 0, 0, 0, 0),
            voucher("voucher2", "10 off 30", 1000, 3000, 200, 1, 0),
            voucher("voucher3", "30 off 100", 3000, 10000, 0, 0, 1));
    static final List<Map<String, Object>> ACTIVITIES = List.of(
            activity("Summer event", "1", "summer"),
            activity("Weekend bonus", "1", "weekend"));

    static final SecureRandom RANDOM = new SecureRandom();
    static final AtomicInteger SEQ = new AtomicInteger();
    /** uuid -> (pack propId -> code) */
    static final Map<String, Map<String, String>> PACK_CODES = new ConcurrentHashMap<>();
    /** voucher propNo -> bound voucher */
    static final Map<String, Bound> BOUND = new ConcurrentHashMap<>();
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    static void register() {
        String gift = "www.gameportal.example/apiserv/api/intermodal/";
        ROUTES.put(gift + "gift/listGiftBag", p -> blank(p.get("uuid")) ? result(401, "not logged in", null)
                : result(200, "success", packs(p.get("uuid"))));
        ROUTES.put(gift + "gift/listVoucher", p -> blank(p.get("uuid")) ? result(401, "not logged in", null)
                : result(200, "success", vouchers(p.get("uuid"))));
        ROUTES.put(gift + "gift/bindGiftBag", GiftHandlers::bindPack);
        ROUTES.put(gift + "gift/bindVoucher", GiftHandlers::bindVoucher);
        ROUTES.put(gift + "gift/getGiftNumByGame", GiftHandlers::count);
        ROUTES.put(gift + "activity/getActivityByAppKeyAndGid", p -> result(200, "success", ACTIVITIES));
        ROUTES.put("www.gameportal.example/activity/banner.png", p -> StubServer.png(0xE0A030, 16, 6));
        String pay = "pay-api.example/";
        ROUTES.put(pay + "apiserv/api/intermodal/takeOrderV2", GiftHandlers::takeOrder);
        ROUTES.put(pay + "apiserv/api/intermodal/queryOrderV2", p -> {
            Order o = p.get("orderId") == null ? null : ORDERS.get(p.get("orderId"));
            return o == null ? result(404, "no such order", null) : result(200, "success", o.paid ? 1 : 2);
        });
        ROUTES.put(pay + "pay", p -> StubServer.page("Pay", "<p>Order " + p.get("orderId")
                + "</p><a href=\"/pay/confirm?orderId=" + p.get("orderId") + "\">Pay</a>"));
        ROUTES.put(pay + "pay/confirm", p -> {
            Order o = p.get("orderId") == null ? null : ORDERS.get(p.get("orderId"));
            if (o == null) {
                return result(404, "no such order", null);
            }
            paid(o);
            return result(200, "success", 1);
        });
    }

    static Map<String, Object> pack(String propId, String name, String desc, int price, int priceType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", propId);
        m.put("propId", propId);
        m.put("name", name);
        m.put("propDesc", desc);
        m.put("validity", "2020-01-01 ~ 2099-12-31");
        m.put("price", price);
        m.put("priceType", priceType);
        return m;
    }

    static Map<String, Object> voucher(String propId, String name, int cut, int total, int price, int priceType,
                                       int receiveLimit) {
        Map<String, Object> m = pack(propId, name, null, price, priceType);
        m.put("cut", cut);
        m.put("total", total);
        m.put("receiveLimit", receiveLimit);
        return m;
    }

    static Map<String, Object> activity(String name, String jumpType, String jumpParam) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activityImage", "https://www.gameportal.example/activity/banner.png");
        m.put("activityName", name);
        m.put("jumpType", jumpType);
        m.put("jumpParam", jumpParam);
        return m;
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String propId) {
        for (Map<String, Object> item : items) {
            if (item.get("propId").equals(propId)) {
                return item;
            }
        }
        return null;
    }

    /** obtainStatus: 1 received, 2 available, 3 locked. */
    static Map<String, Object> copy(Map<String, Object> item, int obtainStatus) {
        Map<String, Object> m = new LinkedHashMap<>(item);
        m.put("obtainStatus", obtainStatus);
        return m;
    }

    static Map<String, Object> packs(String uuid) {
        Map<String, String> codes = PACK_CODES.getOrDefault(uuid, Map.of());
        List<Object> available = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        for (Map<String, Object> pack : PACKS) {
            String code = codes.get(pack.get("propId"));
            if (code == null) {
                available.add(copy(pack, 2));
            } else {
                Map<String, Object> m = copy(pack, 1);
                m.put("code", code);
                received.add(m);
            }
        }
        return Map.of("available", available, "received", received);
    }

    static Map<String, Object> vouchers(String uuid) {
        List<Object> available = new ArrayList<>();
        List<Object> locked = new ArrayList<>();
        List<Object> received = new ArrayList<>();
        BOUND.forEach((no, b) -> {
            if (b.uuid.equals(uuid) && !b.used) {
                Map<String, Object> m = copy(find(VOUCHERS, b.propId), 1);
                m.put("id", no);
                received.add(m);
            }
        });
        for (Map<String, Object> v : VOUCHERS) {
            if ((int) v.get("receiveLimit") > USER_LEVEL) {
                locked.add(copy(v, 3));
            } else if (!boundBy(uuid, (String) v.get("propId"))) {
                available.add(copy(v, 2));
            }
        }
        return Map.of("available", available, "locked", locked, "received", received);
    }

    static boolean boundBy(String uuid, String propId) {
        return BOUND.values().stream().anyMatch(b -> b.uuid.equals(uuid) && b.propId.equals(propId));
    }

    static Object bindPack(Map<String, String> p) {
        if (!LoginHandlers.signedIn(p.get("uuid"), p.get("sessionId"))) {
            return result(401, "not logged in", null);
        }
        String propId = p.get("propId");
        if (find(PACKS, propId) == null) {
            return result(404, "no such pack", null);
        }
        Map<String, String> codes = PACK_CODES.computeIfAbsent(p.get("uuid"), k -> new ConcurrentHashMap<>());
        String code = propId.toUpperCase() + "-" + Integer.toHexString(RANDOM.nextInt()).toUpperCase();
        if (codes.putIfAbsent(propId, code) != null) {
            return result(400, "already received", null);
        }
        return result(200, "success", Map.of("propId", propId, "propOringinal", code));
    }

    static Object bindVoucher(Map<String, String> p) {
        String uuid = p.get("uuid");
        if (!LoginHandlers.signedIn(uuid, p.get("sessionId"))) {
            return result(401, "not logged in", null);
        }
        Map<String, Object> v = find(VOUCHERS, p.get("propId"));
        if (v == null) {
            return result(404, "no such voucher", null);
        }
        if ((int) v.get("receiveLimit") > USER_LEVEL) {
            return result(400, "voucher locked", null);
        }
        synchronized (BOUND) {
            if (boundBy(uuid, p.get("propId"))) {
                return result(400, "already received", null);
            }
            Bound b = new Bound();
            b.uuid = uuid;
            b.propId = p.get("propId");
            String no = "VN" + SEQ.incrementAndGet();
            BOUND.put(no, b);
            return result(200, "success", Map.of("propId", b.propId, "propNo", no));
        }
    }

    static Object count(Map<String, String> p) {
        if (blank(p.get("uuid"))) {
            return result(401, "not logged in", null);
        }
        int packs = ((List<?>) packs(p.get("uuid")).get("available")).size();
        int vouchers = ((List<?>) vouchers(p.get("uuid")).get("available")).size();
        return result(200, "success", List.of(
                Map.of("type", 1, "num", packs, "description", packs + " packs to claim"),
                Map.of("type", 2, "num", vouchers, "description", vouchers + " vouchers to claim"),
                Map.of("type", 3, "num", ACTIVITIES.size(), "description", ACTIVITIES.size() + " activities on")));
    }

    /** The game's fields: o (order id), amount (cents), type (1 WeChat, 2 Alipay), v (voucher propNo). */
    static Object takeOrder(Map<String, String> p) {
        String orderId = p.get("o");
        int amount = blank(p.get("amount")) ? 0 : Integer.parseInt(p.get("amount").trim());
        if (blank(orderId) || amount <= 0) {
            return result(400, "invalid order", null);
        }
        if (ORDERS.containsKey(orderId)) {
            return result(400, "order exists", null);
        }
        Order o = new Order();
        int cut = 0;
        if (!blank(p.get("v"))) {
            Bound b = BOUND.get(p.get("v"));
            Map<String, Object> v = b == null ? null : find(VOUCHERS, b.propId);
            if (v == null || b.used || (int) v.get("total") > amount) {
                return result(400, "voucher not usable", null);
            }
            o.voucherNo = p.get("v");
            cut = (int) v.get("cut");
        }
        ORDERS.put(orderId, o);
        int payable = Math.max(0, amount - cut);
        return result(200, "success", Map.of(
                "orderId", orderId,
                "payUrl", "https://pay-api.example/pay?orderId=" + orderId,
                "refer", "https://pay-api.example/",
                "parm", "orderId=" + orderId + "&amount=" + payable));
    }

    static void paid(Order o) {
        o.paid = true;
        if (o.voucherNo != null) {
            BOUND.get(o.voucherNo).used = true;
        }
    }

    private GiftHandlers() {
    }
}
