// Stand-in for the app's backend: stores, menus, time slots, orders priced from the menu, order offers, history, transactions and recommendations.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.StubServer.Account;
import stub.server.StubServer.Req;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stub.server.StubServer.*;

/** Money is in thousandths of the currency unit throughout; displayTotal alone is in units. */
final class OrderRoutes {
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final StubServer s;
    private final Map<String, ObjectNode> stores = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), presets = new LinkedHashMap<>();
    private int orderNumber = 100;

    private record Hit(JsonNode item, String groupId, String catalogId) {}

    OrderRoutes(StubServer s) {
        this.s = s;
        s.seed.path("stores").forEach(st -> stores.put(str(st, "storeId"), (ObjectNode) st));
        s.seed.path("presetOrders").forEach(p -> presets.put(lower(str(p, "code")), (ObjectNode) p));
        s.route("GET", "locations", this::locations);
        s.route("GET", "locationsdetail/([^/]+)", r -> storeView(store(r.p(1)), null));
        s.route("GET", "locations/([^/]+)/orderavailability", this::availability);
        s.route("POST", "locations/([^/]+)/orderavailability/asap", this::asap);
        s.route("GET", "externallinks", this::externalLinks);
        s.route("GET", "cachedcatalogs/compressed", this::menu);
        s.route("GET", "items/outofstock/([^/]+)", r -> store(r.p(1)).withArray("outOfStock"));
        s.route("GET", "cacheditems/item", this::itemDetails);
        s.route("GET", "presetorder/([^/]+)", this::preset);
        s.route("PUT", "orders", this::create);
        s.route("GET", "orders-history", this::history);
        s.route("GET", "transactions", this::transactions);
        s.route("POST", "orderoffers", this::orderOffers);
        s.route("POST", "users/([^/]+)/orders/markimhere", this::imHere);
        s.route("POST", "ml/mobile/user/basket", this::recommend);
        s.route("POST", "ml/mobile/user/update/order", this::recommendationFeedback);
        s.route("GET", "orders/([^/]+)", r -> view(order(r.p(1))));
        s.route("PATCH", "orders/([^/]+)", this::patch);
        s.route("PUT", "orders/([^/]+)/orderitems", this::addItem);
        s.route("POST", "orders/([^/]+)/orderitemprice", this::itemPrice);
        s.route("PUT", "orders/([^/]+)/updateorderitems", this::updateItems);
        s.route("DELETE", "orders/([^/]+)/orderitems/([^/]+)", this::deleteItem);
        s.route("POST", "orders/([^/]+)/applydiscount", this::applyDiscount);
        s.route("POST", "orders/([^/]+)/removediscount", this::removeDiscount);
    }

    // ---- stores, hours, menu ----

    private ObjectNode store(String id) {
        ObjectNode st = id == null ? null : stores.get(id);
        if (st == null) throw err(404, "NOT_FOUND", "Store " + id + " not found.");
        return st;
    }

    private JsonNode menuOf(ObjectNode st) { return s.seed.path("menus").path(str(st, "menuId")); }

    private static boolean accepts(JsonNode st, String type) {
        return st.path("DELIVERY".equals(type) ? "deliveryOrdersAccepted" : "pickupOrdersAccepted").asBoolean();
    }

    /** PICKUP/DELIVERY from the enum text the client sends (also ORDER_TYPE_*); null when unset. */
    private static String type(String t) {
        return t == null || t.equals("null") ? null : t.toUpperCase().replace("ORDER_TYPE_", "");
    }

    private static LocalTime hour(JsonNode st, String f) {
        String t = st.path("hours").path(f).asText(f.equals("open") ? "00:00" : "24:00");
        return t.startsWith("24") ? LocalTime.MAX : LocalTime.parse(t);
    }

    private static boolean openAt(JsonNode st, LocalDateTime t) {
        LocalTime x = t.toLocalTime();
        return !x.isBefore(hour(st, "open")) && !x.isAfter(hour(st, "close"));
    }

    private static int lead(JsonNode st) { return st.path("leadTimeMinutes").asInt(15); }

    private static boolean asapPossible(JsonNode st, LocalDateTime now) { return openAt(st, now) && openAt(st, now.plusMinutes(lead(st))); }

    /** ASAP ("") needs the store open now and after the lead time; a set time must be after the lead time and within hours. */
    private static void checkTime(JsonNode st, String t) {
        LocalDateTime now = LocalDateTime.now(), ready = now.plusMinutes(lead(st));
        if (blank(t)) {
            if (!asapPossible(st, now)) throw err(400, "ORDER_PREPARATION_TIME_ERROR", str(st, "title") + " can't take ASAP orders right now.");
            return;
        }
        LocalDateTime when = parseTime(t);
        if (when.isBefore(ready.minusMinutes(1)))
            throw err(400, "ORDER_PREPARATION_TIME_ERROR", "Orders need " + lead(st) + " minutes to prepare. Please choose a later time.");
        if (!openAt(st, when)) throw err(400, "ORDER_PREPARATION_TIME_ERROR", str(st, "title") + " is closed at the chosen time.");
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Double distance(JsonNode st, String lat, String lon) {
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
            return la == 0 && lo == 0 ? null : miles(la, lo, st.path("latitude").asDouble(), st.path("longitude").asDouble());
        } catch (RuntimeException e) { return null; }
    }

    private static ObjectNode storeView(ObjectNode st, Double d) {
        ObjectNode v = pub(st);
        if (d != null) v.put("distance", Math.round(d * 100) / 100.0)
                .put("withinDeliveryRadius", accepts(st, "DELIVERY") && d <= st.path("deliveryRadius").asDouble());
        return v;
    }

    private Object locations(Req r) {
        double radius = r.q("radius") == null ? 0 : Double.parseDouble(r.q("radius"));
        boolean catering = "true".equals(r.q("iscatering"));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode st : stores.values()) {
            Double d = distance(st, r.q("latitude"), r.q("longitude"));
            if ((catering && !st.path("catering").asBoolean()) || (d != null && radius > 0 && d > radius)) continue;
            list.add(storeView(st, d));
        }
        list.sort(Comparator.comparing(v -> v.path("title").asText()));
        if ("DESC".equalsIgnoreCase(r.q("sortdirection"))) Collections.reverse(list);
        return page(list, r.qi("page", 0), r.qi("count", 20), 0, "stores");
    }

    private Object availability(Req r) {
        ObjectNode st = store(r.p(1));
        String type = type(r.q("orderType"));
        LocalDate date;
        try { date = r.q("date") == null ? LocalDate.now() : LocalDate.parse(r.q("date")); } catch (RuntimeException e) { throw err(400, "VALIDATION_ERROR", "Bad date; expected yyyy-MM-dd."); }
        LocalDateTime now = LocalDateTime.now(), ready = now.plusMinutes(lead(st));
        boolean ok = type == null || accepts(st, type);
        ArrayNode slots = M.createArrayNode();
        LocalTime t = hour(st, "open"), close = hour(st, "close");
        int step = st.path("slotMinutes").asInt(15);
        while (true) {
            slots.add(obj("time", t.format(HMS), "valid", ok && !date.atTime(t).isBefore(ready)));
            LocalTime n = t.plusMinutes(step);
            if (!n.isAfter(t) || n.isAfter(close)) break;
            t = n;
        }
        boolean asap = ok && date.equals(now.toLocalDate()) && asapPossible(st, now);
        return obj("date", date.toString(), "isAsapAvailable", asap, "asapAvailable", asap, "timeSlots", slots);
    }

    private Object asap(Req r) {
        ObjectNode st = store(r.p(1));
        String type = type(str(r.body, "orderType"));
        LocalDateTime now = LocalDateTime.now();
        boolean ok = (type == null || accepts(st, type)) && asapPossible(st, now);
        return obj("asapAvailable", ok, "isAsapAvailable", ok, "estimatedFulfillTime", ok ? fmt(now.plusMinutes(lead(st))) : null);
    }

    private Object externalLinks(Req r) {
        String type = r.q("externalLinkType");
        ArrayNode out = M.createArrayNode();
        for (JsonNode l : store(r.q("locationId")).path("externalLinks")) if (type == null || type.equals(str(l, "externalLinkType"))) out.add(l);
        return out;
    }

    /** The store's catalogs; the checksum header is always sent and an unchanged menu comes back as []. */
    private Object menu(Req r) {
        JsonNode menu = menuOf(store(r.q("storeId")));
        String sum = sha256(menu.toString()).substring(0, 16);
        r.out.put("dravivia-catalog-checksum", sum);
        return sum.equals(r.q("checksum")) ? M.createArrayNode() : menu;
    }

    private Hit find(ObjectNode st, String itemId, String groupId) {
        for (JsonNode c : menuOf(st)) for (JsonNode g : c.path("groups")) for (JsonNode it : g.path("items"))
            if (itemId.equals(str(it, "itemId")) && (groupId == null || groupId.equals(str(g, "groupId")))) return new Hit(it, str(g, "groupId"), str(c, "catalogId"));
        return null;
    }

    private static boolean outOfStock(JsonNode st, String id) {
        for (JsonNode x : st.path("outOfStock")) if (x.asText().equals(id)) return true;
        return false;
    }

    private Object itemDetails(Req r) {
        ObjectNode st = store(r.q("storeId"));
        Hit h = r.q("itemId") == null ? null : find(st, r.q("itemId"), r.q("groupId"));
        if (h == null) throw err(404, "NOT_FOUND", "Item not found.");
        return ((ObjectNode) h.item.deepCopy()).put("groupId", h.groupId).put("catalogId", h.catalogId).put("outOfStock", outOfStock(st, r.q("itemId")));
    }

    private Object preset(Req r) {
        ObjectNode p = presets.get(lower(r.p(1)));
        if (p == null) throw err(404, "NOT_FOUND", "That easy-order code is not valid.");
        String date = switch (str(p, "dateSelectionMode")) { case "TODAY" -> today(); case "FIXED" -> str(p, "fixedDate"); default -> null; };
        boolean fixed = "FIXED".equals(str(p, "timeSelectionMode")) && date != null && str(p, "fixedTime") != null;
        return pub(p).put("requestedFulfillTime", fixed ? date + "T" + str(p, "fixedTime") : "");
    }

    // ---- orders and items ----

    private ObjectNode order(String id) {
        ObjectNode o = orders.get(id);
        if (o == null) throw err(404, "NOT_FOUND", "Order not found.");
        return o;
    }

    private ObjectNode openOrder(String id) {
        ObjectNode o = order(id);
        if (!"OPEN".equals(str(o, "status"))) throw err(400, "VALIDATION_ERROR", "This order has already been placed.");
        return o;
    }

    private static ArrayNode lines(ObjectNode o) { return o.withArray("orderItems"); }

    private static String title(JsonNode n) { return n.path("displayInfo").path(0).path("title").asText(str(n, "itemId")); }

    private static String groupOf(JsonNode req) { return str(req, "groupId") != null ? str(req, "groupId") : str(req.path("group"), "groupId"); }

    private static long sum(JsonNode lines, String f) {
        long t = 0;
        for (JsonNode l : lines) t += l.path(f).asLong();
        return t;
    }

    /** Prices one requested item with its options from the store's menu. */
    private ObjectNode line(ObjectNode st, JsonNode q) {
        String itemId = str(q, "itemId");
        Hit h = itemId == null ? null : find(st, itemId, groupOf(q));
        if (h == null || outOfStock(st, itemId)) throw err(404, "NOT_FOUND", "This item is not available at " + str(st, "title") + ".");
        int qty = (int) Math.max(1, num(q, "quantity", 1));
        long min = num(h.item, "minQuantity", 1), max = num(h.item, "maxQuantity", 0);
        if (qty < min || (max > 0 && qty > max)) throw err(400, "VALIDATION_ERROR", "Choose " + min + " to " + max + " of " + title(h.item) + ".");
        ArrayNode opts = options(st, h.item, q.path("options"));
        long unit = num(h.item, "price", 0) + sum(opts, "totalPrice");
        return obj("orderItemId", s.nextId("OI"), "itemType", "ITEM", "itemId", itemId, "groupId", h.groupId, "group", obj("groupId", h.groupId),
                "catalogId", h.catalogId, "quantity", qty, "sku", str(h.item, "sku"), "upc", str(h.item, "upc"), "brandId", str(h.item, "brandId"),
                "displayInfo", h.item.path("displayInfo"), "price", unit, "totalPrice", unit * qty, "options", opts,
                "itemInstructions", str(q, "itemInstructions") == null ? "" : str(q, "itemInstructions"),
                "additionalAttributes", q.path("additionalAttributes").isObject() ? q.path("additionalAttributes") : M.createObjectNode());
    }

    /** Options chosen under {@code parent}, priced and checked against stock and each group's min/max selections. */
    private ArrayNode options(ObjectNode st, JsonNode parent, JsonNode req) {
        ArrayNode out = M.createArrayNode();
        Map<String, Integer> picked = new HashMap<>();
        for (JsonNode o : req) {
            String id = str(o, "itemId"), gid = groupOf(o);
            JsonNode g = null, oi = null;
            for (JsonNode cg : parent.path("groups")) if (gid == null || gid.equals(str(cg, "groupId")))
                for (JsonNode ci : cg.path("items")) if (oi == null && ci.path("itemId").asText().equals(id)) { g = cg; oi = ci; }
            if (oi == null) throw err(404, "NOT_FOUND", "Option " + id + " is not available.");
            if (outOfStock(st, id)) throw err(400, "MODIFIER_OUT_OF_STOCK", title(oi) + " is out of stock.");
            int q = (int) Math.max(1, num(o, "quantity", 1));
            ArrayNode sub = options(st, oi, o.path("options"));
            long price = num(oi, "price", 0) + sum(sub, "totalPrice");
            picked.merge(str(g, "groupId"), 1, Integer::sum);
            out.add(obj("itemId", id, "groupId", str(g, "groupId"), "group", obj("groupId", str(g, "groupId")), "quantity", q,
                    "displayInfo", oi.path("displayInfo"), "price", price, "totalPrice", price * q, "options", sub));
        }
        for (JsonNode g : parent.path("groups")) {
            int n = picked.getOrDefault(str(g, "groupId"), 0);
            long min = num(g, "minItemSelections", 0), max = num(g, "maxItemSelections", 0);
            if (n < min || (max > 0 && n > max))
                throw err(400, "VALIDATION_ERROR", "Choose " + (min == max ? "" + min : min + " to " + max) + " for " + title(g) + ".");
        }
        return out;
    }

    private boolean applies(ObjectNode o, JsonNode rule, long subTotal) {
        if (!rule.isObject() || subTotal < num(rule, "minSubTotal", 0)) return false;
        if (!rule.has("orderTypes")) return true;
        for (JsonNode t : rule.path("orderTypes")) if (t.asText().equals(str(o, "orderType"))) return true;
        return false;
    }

    /** Recomputes discounts, tax, charges, total and item counts. */
    private void refresh(ObjectNode o) {
        ObjectNode st = stores.get(str(o, "locationId"));
        long sub = sum(lines(o), "totalPrice"), disc = 0;
        for (JsonNode d : o.withArray("orderDiscounts")) {
            JsonNode rule = s.acc.offers.get(str(d, "offerId")).path("_discount");
            long amt = !applies(o, rule, sub) ? 0 : "PERCENT".equals(str(rule, "type"))
                    ? cents(sub * rule.path("value").asDouble() / 100) : rule.path("value").asLong();
            amt = Math.min(amt, sub - disc);
            ((ObjectNode) d).put("discountAmount", amt).put("amount", amt);
            disc += amt;
        }
        long tax = cents((sub - disc) * st.path("taxRate").asDouble()), fee = st.path("deliveryFee").asLong();
        ArrayNode charges = M.createArrayNode();
        if ("DELIVERY".equals(str(o, "orderType")) && fee > 0) charges.add(obj("chargeName", "Delivery Fee", "name", "Delivery Fee", "amount", fee));
        long ch = sum(charges, "amount"), total = sub - disc + tax + ch;
        o.set("orderTotal", obj("subTotal", sub, "discount", disc, "tax", tax, "gratuity", 0, "charges", ch,
                "chargeSummary", obj("charges", charges), "total", total, "displayTotal", total / 1000.0));
        o.set("itemsCountDetails", obj("totalItemCount", sum(lines(o), "quantity"), "totalItems", lines(o).size(), "totalQuantity", sum(lines(o), "quantity")));
    }

    /** Rounds thousandths to whole cents. */
    private static long cents(double thousandths) { return Math.round(thousandths / 10) * 10; }

    private LocalDateTime fulfillAt(ObjectNode o) {
        String t = str(o, "requestedFulfillTime"), placed = str(o, "placedDate");
        return t != null ? parseTime(t) : (placed != null ? parseTime(placed) : LocalDateTime.now()).plusMinutes(lead(stores.get(str(o, "locationId"))));
    }

    /** PLACED turns COMPLETED an hour after the fulfil time. */
    private String status(ObjectNode o) {
        return "PLACED".equals(str(o, "status")) && fulfillAt(o).plusHours(1).isBefore(LocalDateTime.now()) ? "COMPLETED" : str(o, "status");
    }

    private boolean imHereEligible(ObjectNode o) {
        return "PLACED".equals(status(o)) && "PICKUP".equals(str(o, "orderType")) && str(o, "arrivedAt") == null;
    }

    private ObjectNode view(ObjectNode o) { return pub(o).put("status", status(o)).put("displayImHereButton", imHereEligible(o)); }

    private ObjectNode cart(ObjectNode o) {
        return obj("orderId", str(o, "orderId"), "orderItems", lines(o), "orderTotal", o.get("orderTotal"),
                "itemsCountDetails", o.get("itemsCountDetails"), "orderDiscounts", o.get("orderDiscounts"));
    }

    private void checkDelivery(ObjectNode st, ObjectNode o) {
        JsonNode ad = o.path("delivery").path("deliveryAddress");
        if (!ad.isObject()) throw err(400, "VALIDATION_ERROR", "A delivery address is required.");
        Double d = distance(st, ad.path("lat").asText(), ad.path("lon").asText());
        if (d != null && d > st.path("deliveryRadius").asDouble())
            throw err(400, "VALIDATION_ERROR", "This address is outside the delivery area of " + str(st, "title") + ".");
    }

    private Object create(Req r) {
        JsonNode b = r.body;
        ObjectNode st = store(str(b, "locationId"));
        String type = type(str(b, "orderType"));
        if (type == null) type = accepts(st, "PICKUP") ? "PICKUP" : "DELIVERY";
        if (!type.equals("PICKUP") && !type.equals("DELIVERY")) throw err(400, "VALIDATION_ERROR", "Unknown order type " + type + ".");
        if (!accepts(st, type)) throw err(400, "VALIDATION_ERROR", str(st, "title") + " doesn't take " + type.toLowerCase() + " orders.");
        String presetId = str(b, "presetOrderId"), time = str(b, "requestedFulfillTime") == null ? "" : str(b, "requestedFulfillTime");
        ObjectNode preset = null;
        if (presetId != null) {
            preset = presets.values().stream().filter(p -> presetId.equals(str(p, "presetOrderConfigId"))).findFirst()
                    .orElseThrow(() -> err(404, "NOT_FOUND", "Easy order not found."));
            if (!st.path("storeId").asText().equals(str(preset, "locationId")) || !type.equals(type(str(preset, "orderType"))))
                throw err(400, "PRESETORDER_CONFIG_MISMATCH", "This easy order is set up for a different store or order type.");
        }
        checkTime(st, time);
        Account a = r.optUser();
        ObjectNode o = obj("orderId", UUID.randomUUID().toString(), "clientId", s.clientId, "merchantId", s.merchantId, "locationId", str(st, "storeId"),
                "locationName", str(st, "title"), "userId", a == null ? null : a.id, "status", "OPEN", "orderType", type, "requestedFulfillTime", time,
                "delivery", type.equals("DELIVERY") ? b.get("delivery") : null, "presetOrderId", presetId,
                "restrictedOrder", bool(b, "restrictedOrder") || bool(b, "isRestrictedOrder"), "orderNote", str(b, "orderNote"),
                "orderOpenDate", now(), "orderItems", M.createArrayNode(), "orderDiscounts", M.createArrayNode(), "payments", M.createArrayNode());
        if (type.equals("DELIVERY")) checkDelivery(st, o);
        if (preset != null) for (JsonNode it : preset.path("items")) lines(o).add(line(st, it));
        refresh(o);
        orders.put(str(o, "orderId"), o);
        return view(o);
    }

    private Object patch(Req r) {
        ObjectNode o = openOrder(r.p(1)), st = store(str(o, "locationId"));
        for (JsonNode op : r.body) {
            String path = String.valueOf(str(op, "path")).replaceFirst("^/", ""), v = str(op, "value");
            switch (path) {
                case "fulfillTime" -> { checkTime(st, v); o.put("requestedFulfillTime", v == null ? "" : v); }
                case "orderType" -> {
                    String t = type(v);
                    if (!("PICKUP".equals(t) || "DELIVERY".equals(t)) || !accepts(st, t)) throw err(400, "VALIDATION_ERROR", str(st, "title") + " doesn't take " + v + " orders.");
                    o.put("orderType", t);
                    if (t.equals("PICKUP")) o.putNull("delivery");
                }
                case "deliveryInfo" -> {
                    try { o.set("delivery", v == null ? null : M.readTree(v)); } catch (IOException e) { throw err(400, "VALIDATION_ERROR", "deliveryInfo is not valid JSON."); }
                }
                default -> throw err(400, "VALIDATION_ERROR", "Can't change " + path + ".");
            }
        }
        if ("DELIVERY".equals(str(o, "orderType"))) checkDelivery(st, o);
        refresh(o);
        r.out.put("dravivia-code", "SUCCESS");
        return view(o);
    }

    private Object addItem(Req r) {
        ObjectNode o = openOrder(r.p(1));
        lines(o).add(line(store(str(o, "locationId")), r.body));
        refresh(o);
        return cart(o);
    }

    private Object itemPrice(Req r) {
        ObjectNode o = order(r.p(1)), l = line(store(str(o, "locationId")), r.body);
        long t = l.path("totalPrice").asLong();
        return obj("subTotal", t, "discount", 0, "tax", 0, "gratuity", 0, "total", t, "displayTotal", t / 1000.0, "itemPrice", l.path("price").asLong());
    }

    private int lineIndex(ObjectNode o, String orderItemId) {
        for (int i = 0; i < lines(o).size(); i++) if (lines(o).get(i).path("orderItemId").asText().equals(orderItemId)) return i;
        throw err(404, "NOT_FOUND", "That item is not in this order.");
    }

    private Object updateItems(Req r) {
        ObjectNode o = openOrder(r.p(1)), st = store(str(o, "locationId"));
        for (JsonNode u : r.body.isArray() ? r.body : r.body.path("orderItems")) {
            int i = lineIndex(o, str(u, "orderItemId"));
            ObjectNode old = (ObjectNode) lines(o).get(i), req = old.deepCopy();
            req.put("quantity", num(u, "quantity", old.path("quantity").asLong()));
            if (u.path("options").isArray()) req.set("options", u.get("options"));
            if (u.hasNonNull("itemInstructions")) req.set("itemInstructions", u.get("itemInstructions"));
            if (req.path("quantity").asLong() <= 0) { lines(o).remove(i); continue; }
            lines(o).set(i, line(st, req).put("orderItemId", str(old, "orderItemId")));
        }
        refresh(o);
        return cart(o);
    }

    private Object deleteItem(Req r) {
        ObjectNode o = openOrder(r.p(1));
        lines(o).remove(lineIndex(o, r.p(2)));
        refresh(o);
        return cart(o);
    }

    // ---- offers on orders ----

    private Object orderOffers(Req r) {
        Account a = r.user();
        ObjectNode o = orders.get(String.valueOf(str(r.body, "orderId")));
        ArrayNode out = M.createArrayNode();
        for (ObjectNode d : a.offers) {
            JsonNode of = s.acc.offers.get(str(d, "offerId"));
            boolean integrated = false;
            for (JsonNode p : of.path("purchaseTypes")) integrated |= p.asText().equals("INTEGRATED");
            if (!integrated || !s.acc.usable(d) || !of.path("_discount").isObject()) continue;
            if (of.path("loyaltyOffer").asBoolean() && a.points < of.path("offerCost").asInt()) continue;
            if (o != null && !applies(o, of.path("_discount"), sum(lines(o), "totalPrice"))) continue;
            out.add(obj("distributedOfferId", str(d, "distributedOfferId"), "offerId", str(of, "offerId"), "title", str(of, "title"),
                    "shortDescription", str(of, "shortDescription"), "smallImage", str(of, "smallImage"),
                    "loyaltyOffer", of.path("loyaltyOffer").asBoolean(), "offerCost", of.path("offerCost").asInt()));
        }
        return obj("applicableOffers", out);
    }

    /** Applies one offer (replacing any other): a user's distributed offer, or for guests a universal offer. */
    private Object applyDiscount(Req r) {
        ObjectNode o = openOrder(r.p(1));
        String did = str(r.body, "distributedOfferId"), oid = str(r.body, "offerId");
        Account a = did != null ? r.user() : r.optUser();
        if (did != null) {
            ObjectNode d = s.acc.offer(a, did);
            if (d == null) throw err(404, "NOT_FOUND", "Offer not found.");
            s.acc.checkRedeemable(a, d);
            oid = str(d, "offerId");
        }
        JsonNode of = oid == null ? null : s.acc.offers.get(oid);
        if (of == null) throw err(404, "NOT_FOUND", "Offer not found.");
        if (did == null && !of.path("universalOffer").asBoolean()) throw err(400, "REDEMPTION_RULES_DONT_MATCH", "Please sign in to use this offer.");
        if (!applies(o, of.path("_discount"), sum(lines(o), "totalPrice")))
            throw err(400, "REDEMPTION_RULES_DONT_MATCH", "Your order doesn't meet the conditions of this offer.");
        o.set("orderDiscounts", M.createArrayNode().add(obj("offerId", oid, "distributedOfferId", did, "title", str(of, "title"))));
        if (a != null && str(o, "userId") == null) o.put("userId", a.id);
        refresh(o);
        return obj("orderId", str(o, "orderId"), "orderTotal", o.get("orderTotal"), "orderDiscounts", o.get("orderDiscounts"));
    }

    private Object removeDiscount(Req r) {
        ObjectNode o = openOrder(r.p(1));
        ArrayNode kept = M.createArrayNode();
        for (JsonNode d : o.withArray("orderDiscounts")) if (!d.path("offerId").asText().equals(str(r.body, "offerId"))) kept.add(d);
        if (kept.size() == o.withArray("orderDiscounts").size()) throw err(404, "NOT_FOUND", "That offer is not applied to this order.");
        o.set("orderDiscounts", kept);
        refresh(o);
        return obj("orderId", str(o, "orderId"), "orderTotal", o.get("orderTotal"), "orderDiscounts", kept);
    }

    // ---- history, transactions, I'm here, recommendations ----

    private List<ObjectNode> placed(Account a) {
        List<ObjectNode> l = new ArrayList<>(orders.values().stream().filter(o -> a.id.equals(str(o, "userId")) && !"OPEN".equals(str(o, "status"))).toList());
        Collections.reverse(l);
        return l;
    }

    private Object history(Req r) {
        boolean eligible = "true".equals(r.q("imhereeligible"));
        List<ObjectNode> l = placed(r.user()).stream().filter(o -> !eligible || imHereEligible(o)).map(this::view).toList();
        return page(l, r.qi("page", 0), r.qi("count", 100), 0, "orders");
    }

    private static ObjectNode transaction(ObjectNode o, String source) {
        String type = str(o, "orderType");
        ObjectNode check = obj("orderItems", lines(o), "customer", o.get("customer"), "displayNumber", str(o, "orderNumber"), "checkStatus", "CLOSED",
                "total", o.get("orderTotal"), "appliedCharges", o.path("orderTotal").path("chargeSummary").path("charges"), "payments", o.get("payments"));
        return obj("id", str(o, "orderId"), "fullFilDate", str(o, "orderFulfillTime"), "clientId", str(o, "clientId"), "merchantId", str(o, "merchantId"),
                "storeId", str(o, "locationId"), "storeName", str(o, "locationName"), "source", source,
                "diningOption", source.equals("In Store") ? "Dine In" : "DELIVERY".equals(type) ? "Delivery" : "Pickup", "orderType", type,
                "openedDate", str(o, "orderOpenDate"), "txZoneId", ZoneId.systemDefault().getId(), "checks", M.createArrayNode().add(check));
    }

    /** A seeded in-store (POS) visit, priced from the store's menu, as a transaction. */
    ObjectNode posTransaction(Account a, JsonNode t) {
        ObjectNode st = store(str(t, "storeId"));
        String opened = fmt(LocalDateTime.now().minusDays(num(t, "daysAgo", 0)));
        ObjectNode o = obj("orderId", s.nextId("POS"), "clientId", s.clientId, "merchantId", s.merchantId, "locationId", str(st, "storeId"),
                "locationName", str(st, "title"), "orderType", "DINE_IN", "orderOpenDate", opened, "orderFulfillTime", opened,
                "orderNumber", String.valueOf(++orderNumber), "customer", obj("customerId", a.id, "email", a.email()));
        for (JsonNode it : t.path("items")) lines(o).add(line(st, it));
        refresh(o);
        long total = o.path("orderTotal").path("total").asLong();
        o.set("payments", M.createArrayNode().add(obj("paymentType", "CREDIT_CARD", "amount", total, "status", "APPROVED")));
        a.lifetimeSpend += total;
        a.orderCount++;
        return transaction(o, "In Store");
    }

    /** A seeded order of the user: an ASAP pickup at the store placed {@code daysAgo} days ago, priced from its menu and paid by card. */
    void placedOrder(Account a, JsonNode t) {
        ObjectNode st = store(str(t, "storeId"));
        String placed = fmt(LocalDateTime.now().minusDays(num(t, "daysAgo", 0)));
        ObjectNode o = obj("orderId", UUID.randomUUID().toString(), "clientId", s.clientId, "merchantId", s.merchantId, "locationId", str(st, "storeId"),
                "locationName", str(st, "title"), "userId", a.id, "status", "PLACED", "orderType", "PICKUP", "requestedFulfillTime", "",
                "orderOpenDate", placed, "placedDate", placed, "orderNumber", String.valueOf(++orderNumber),
                "customer", obj("customerId", a.id, "email", a.email(), "firstName", str(a.profile, "firstName"), "lastName", str(a.profile, "lastName")),
                "orderItems", M.createArrayNode(), "orderDiscounts", M.createArrayNode());
        for (JsonNode it : t.path("items")) lines(o).add(line(st, it));
        refresh(o);
        o.put("orderFulfillTime", fmt(fulfillAt(o)));
        long total = o.path("orderTotal").path("total").asLong();
        o.set("payments", M.createArrayNode().add(obj("paymentType", "CREDIT_CARD", "amount", total, "status", "APPROVED")));
        orders.put(str(o, "orderId"), o);
        a.lifetimeSpend += total;
        a.orderCount++;
    }

    private Object transactions(Req r) {
        Account a = r.user();
        List<ObjectNode> l = new ArrayList<>(placed(a).stream().map(o -> transaction(o, "Mobile").put("displayImHereButton", imHereEligible(o))).toList());
        l.addAll(a.pos);
        l.sort(Comparator.comparing((ObjectNode t) -> t.path("openedDate").asText()).reversed());
        return page(l, r.qi("page", 0), r.qi("count", 100), 0, "transactions");
    }

    private Object imHere(Req r) {
        Account a = r.user();
        if (!a.id.equals(r.p(1))) throw err(403, "FORBIDDEN", "You can only check in for your own orders.");
        List<ObjectNode> waiting = placed(a).stream().filter(this::imHereEligible).toList();
        if (waiting.isEmpty()) return obj("message", "You have no orders waiting for pickup right now.");
        List<String> nums = new ArrayList<>();
        for (ObjectNode o : waiting) {
            o.put("arrivedAt", now());
            nums.add("#" + str(o, "orderNumber"));
            log("store", str(o, "locationName") + ": " + a.email() + " has arrived for order #" + str(o, "orderNumber"));
        }
        return obj("message", "Thanks! " + str(waiting.get(0), "locationName") + " knows you're here for order " + String.join(", ", nums) + ".", "orders", nums);
    }

    /** Items other paid orders at the store bought together with this basket, then the menu's recommended items. */
    private Object recommend(Req r) {
        ObjectNode o = orders.get(String.valueOf(str(r.body, "orderId")));
        ObjectNode st = store(str(r.body, "locationId") != null ? str(r.body, "locationId") : o == null ? null : str(o, "locationId"));
        Set<String> basket = new HashSet<>();
        r.body.path("itemIds").forEach(i -> basket.add(i.asText()));
        if (o != null) lines(o).forEach(l -> basket.add(str(l, "itemId")));
        Map<String, Integer> score = new LinkedHashMap<>();
        for (ObjectNode other : orders.values()) {
            if ("OPEN".equals(str(other, "status")) || !str(st, "storeId").equals(str(other, "locationId"))) continue;
            Set<String> ids = new HashSet<>();
            lines(other).forEach(l -> ids.add(str(l, "itemId")));
            if (!Collections.disjoint(ids, basket)) ids.stream().filter(i -> !basket.contains(i)).forEach(i -> score.merge(i, 1, Integer::sum));
        }
        for (JsonNode c : menuOf(st)) for (JsonNode g : c.path("groups")) for (JsonNode it : g.path("items"))
            if (it.path("recommended").asBoolean() && !basket.contains(str(it, "itemId"))) score.putIfAbsent(str(it, "itemId"), 0);
        ArrayNode out = M.createArrayNode();
        score.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .filter(e -> !outOfStock(st, e.getKey())).limit(3).forEach(e -> {
                    Hit h = find(st, e.getKey(), null);
                    if (h != null) out.add(obj("itemId", e.getKey(), "groupId", h.groupId, "catalogId", h.catalogId,
                            "displayInfo", h.item.path("displayInfo"), "price", num(h.item, "price", 0)));
                });
        return obj("recommendedItems", out);
    }

    private Object recommendationFeedback(Req r) {
        ObjectNode o = orders.get(String.valueOf(str(r.body, "orderId")));
        if (o != null) o.withArray("_recommendationFeedback").add(r.body);
        return obj("status", "RECORDED");
    }
}
