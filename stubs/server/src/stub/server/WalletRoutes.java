// Stand-in for the app's backend: gift cards (buy, reload, add existing, send), payment instruments, scan-to-pay tokens and payment sessions.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.StubServer.Account;
import stub.server.StubServer.Req;

import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.server.StubServer.*;

/** Gift card balances are kept in thousandths ("_balance") and shown as dollar strings; request amounts are thousandths. */
final class WalletRoutes {
    private final StubServer s;
    final Map<String, ObjectNode> cards = new LinkedHashMap<>();
    private final Map<String, ObjectNode> sessions = new LinkedHashMap<>();

    WalletRoutes(StubServer s) {
        this.s = s;
        for (JsonNode c : s.seed.path("giftCards")) {
            ObjectNode card = card(str(c, "cardIdentifier"), str(c, "securityCode"), num(c, "balance", 0));
            if (str(c, "status") != null) card.put("status", str(c, "status"));
        }
        s.route("GET", "mygiftcard", this::myCard);
        s.route("POST", "purchase/ecard", this::purchase);
        s.route("POST", "giftcard/add-value", this::addValue);
        s.route("POST", "giftcard/add-value/payment/prepare", r -> prepare(r, "GIFT_CARD_RELOAD"));
        s.route("POST", "giftcard/paymentinstruments", this::addExisting);
        s.route("POST", "giftcard/purchase", this::send);
        s.route("POST", "giftcard/purchase/payment/prepare", r -> prepare(r, "GIFT_CARD_SEND"));
        s.route("GET", "paymentinstruments", r -> obj("paymentInstruments", arr(r.user().instruments.stream().map(StubServer::pub).toList())));
        s.route("POST", "paymentinstruments", this::addCard);
        s.route("PUT", "paymentinstruments/([^/]+)", this::updateCard);
        s.route("DELETE", "paymentinstruments/([^/]+)", this::deleteCard);
        s.route("GET", "scantopay/generateTokens", this::scanToPay);
        s.route("POST", "orders/payment/initorder", this::initOrder);
    }

    private ObjectNode card(String number, String pin, long balance) {
        ObjectNode c = obj("cardIdentifier", number, "securityCode", pin, "status", "ACTIVE", "_balance", balance, "_owner", null, "_log", M.createArrayNode());
        cards.put(number, c);
        return c;
    }

    private ObjectNode newCard(long balance, String how) {
        String n;
        do n = "6" + s.digits(15); while (cards.containsKey(n));
        ObjectNode c = card(n, s.digits(4), 0);
        credit(c, balance, how);
        return c;
    }

    private static void credit(ObjectNode c, long amount, String how) {
        c.put("_balance", c.path("_balance").asLong() + amount);
        c.withArray("_log").add(obj("type", how, "amount", amount, "date", now()));
    }

    private static String last4(String token) {
        String d = token == null ? "" : token.replaceAll("\\D", "");
        return d.length() >= 4 ? d.substring(d.length() - 4) : token;
    }

    private static void flag(ObjectNode i, boolean on) { i.put("isDefault", on).put("default", on); }

    private static void setDefault(Account a, ObjectNode i) {
        a.instruments.stream().filter(x -> str(x, "paymentType").equals(str(i, "paymentType"))).forEach(x -> flag(x, false));
        flag(i, true);
    }

    private static boolean hasDefault(Account a, String type) {
        return a.instruments.stream().anyMatch(x -> type.equals(str(x, "paymentType")) && x.path("isDefault").asBoolean());
    }

    /** Links a card to the account as a GIFT_CARD instrument. */
    ObjectNode attach(Account a, ObjectNode card, boolean makeDefault) {
        String n = str(card, "cardIdentifier");
        card.put("_owner", a.id);
        ObjectNode i = obj("paymentInstrumentId", s.nextId("PI"), "paymentType", "GIFT_CARD", "cardType", "Gift Card", "cardIdentifier", n,
                "lastFour", last4(n), "nickname", null, "paymentToken", n, "expirationMonth", 0, "expirationYear", 0,
                "image", s.seed.path("client").path("giftCardImage").asText(""), "userId", a.id, "clientId", s.clientId);
        flag(i, false);
        a.instruments.add(i);
        if (makeDefault || !hasDefault(a, "GIFT_CARD")) setDefault(a, i);
        return i;
    }

    private ObjectNode cardOf(ObjectNode instrument) { return cards.get(str(instrument, "cardIdentifier")); }

    private static void active(ObjectNode card) {
        if (!"ACTIVE".equals(str(card, "status")))
            throw err(400, "ERROR_DUE_TO_INACTIVE_CARD", "This gift card is not active. Please contact support.");
    }

    /** The user's gift card by instrument id or card number; absent, "" or "null" means the default card. */
    private ObjectNode giftInstrument(Account a, String ref) {
        boolean any = ref == null || ref.isBlank() || ref.equals("null");
        return a.instruments.stream().filter(i -> "GIFT_CARD".equals(str(i, "paymentType")))
                .filter(i -> any || ref.equals(str(i, "paymentInstrumentId")) || ref.equals(str(i, "cardIdentifier")))
                .sorted((x, y) -> Boolean.compare(y.path("isDefault").asBoolean(), x.path("isDefault").asBoolean())).findFirst().orElse(null);
    }

    private ObjectNode giftResponse(ObjectNode i) {
        ObjectNode c = cardOf(i);
        return obj("cardIdentifier", str(c, "cardIdentifier"), "cardAccountBalance", dollars(c.path("_balance").asLong()),
                "securityCode", str(c, "securityCode"), "paymentInstrumentId", str(i, "paymentInstrumentId"), "status", str(c, "status"),
                "isDefault", i.path("isDefault").asBoolean(), "default", i.path("isDefault").asBoolean());
    }

    /**
     * Takes {@code amount} from the payment source named by paymentInstrumentId or paymentToken: a gift card of the user
     * is debited, a credit card or a one-time token (new card, Google Pay) is approved. Returns the payment record.
     */
    ObjectNode charge(Account a, JsonNode p, long amount, String what, String notCard) {
        if (amount <= 0) throw err(400, "VALIDATION_ERROR", "The amount must be greater than zero.");
        String id = str(p, "paymentInstrumentId"), token = str(p, "paymentToken");
        ObjectNode inst = a == null ? null : a.instruments.stream().filter(i -> id != null ? id.equals(str(i, "paymentInstrumentId"))
                : token != null && token.equals(str(i, "paymentToken"))).findFirst().orElse(null);
        if (id != null && inst == null) throw err(404, "NOT_FOUND", "Payment method not found.");
        if (inst == null && token == null) throw err(400, "VALIDATION_ERROR", "A payment method is required.");
        String type = inst != null ? str(inst, "paymentType") : str(p, "paymentType") != null ? str(p, "paymentType") : "CREDIT_CARD";
        if (inst != null && type.equals("GIFT_CARD")) {
            ObjectNode c = cardOf(inst);
            if (str(c, "cardIdentifier").equals(notCard)) throw err(400, "VALIDATION_ERROR", "A gift card can't pay for itself.");
            active(c);
            if (c.path("_balance").asLong() < amount)
                throw err(400, "INSUFFICIENT_FUNDS", "The gift card balance ($" + dollars(c.path("_balance").asLong()) + ") is too low.");
            credit(c, -amount, "SPEND " + what);
        }
        String four = inst != null ? str(inst, "lastFour") : last4(token);
        log("payment", "charged $" + dollars(amount) + " to " + type + " ****" + four + " for " + what);
        return obj("transactionId", s.nextId("TX"), "amount", amount, "paymentType", type, "paymentInstrumentId", inst == null ? null : str(inst, "paymentInstrumentId"),
                "lastFour", four, "status", "APPROVED", "date", now());
    }

    private Object myCard(Req r) {
        Account a = r.user();
        String ref = r.q("cardIdentifier");
        ObjectNode i = giftInstrument(a, ref);
        if (i == null) {
            if (ref == null) return M.createObjectNode();
            throw err(404, "CARD_NOT_FOUND", "Gift card not found.");
        }
        active(cardOf(i));
        return giftResponse(i);
    }

    private Object purchase(Req r) {
        Account a = r.user();
        long amount = num(r.body, "amount", 0);
        charge(a, r.body, amount, "e-gift card");
        ObjectNode i = attach(a, newCard(amount, "PURCHASE"), bool(r.body, "default") || bool(r.body, "isDefault"));
        log("mail", "to " + a.email() + ": Your $" + dollars(amount) + " gift card " + str(i, "cardIdentifier") + " is ready.");
        return giftResponse(i);
    }

    private ObjectNode charge(Account a, JsonNode p, long amount, String what) { return charge(a, p, amount, what, null); }

    private Object addValue(Req r) {
        Account a = r.user();
        ObjectNode i = giftInstrument(a, str(r.body, "cardIdentifier"));
        if (i == null || str(r.body, "cardIdentifier") == null) throw err(404, "CARD_NOT_FOUND", "Gift card not found.");
        ObjectNode c = cardOf(i);
        active(c);
        long amount = num(r.body, "amount", 0);
        charge(a, r.body, amount, "gift card reload", str(c, "cardIdentifier"));
        credit(c, amount, "RELOAD");
        return giftResponse(i);
    }

    /** A card-gateway session for a reload or a send; the client confirms it with the gateway. */
    private Object prepare(Req r, String purpose) {
        Account a = r.user();
        long amount = num(r.body, "amount", 0);
        if (amount <= 0) throw err(400, "VALIDATION_ERROR", "The amount must be greater than zero.");
        if (purpose.equals("GIFT_CARD_RELOAD")) {
            ObjectNode i = giftInstrument(a, str(r.body, "cardIdentifier"));
            if (i == null) throw err(404, "CARD_NOT_FOUND", "Gift card not found.");
            active(cardOf(i));
        } else if (str(r.body.path("recipient"), "email") == null) throw err(400, "VALIDATION_ERROR", "The recipient's e-mail is required.");
        ObjectNode ses = obj("transactionId", s.nextId("TX"), "clientSecret", "pi_" + UUID.randomUUID().toString().replace("-", "") + "_secret_" + s.digits(8),
                "amount", amount, "status", "REQUIRES_CONFIRMATION", "purpose", purpose, "_user", a.id, "_request", r.body);
        sessions.put(str(ses, "transactionId"), ses);
        return pub(ses);
    }

    private Object addExisting(Req r) {
        Account a = r.user();
        String number = str(r.body, "paymentToken") == null ? null : str(r.body, "paymentToken").replaceAll("\\s", "");
        String pin = str(r.body, "cardSecurityCode");
        ObjectNode c = number == null ? null : cards.get(number);
        if (c == null || (pin != null && !pin.equals(str(c, "securityCode"))))
            throw err(404, "CARD_NOT_FOUND", "We couldn't find a gift card with that number and PIN.");
        String owner = str(c, "_owner");
        if (a.id.equals(owner)) return giftResponse(giftInstrument(a, number));
        if (owner != null) throw err(400, "VALIDATION_ERROR", "This gift card is already registered to another account.");
        return giftResponse(attach(a, c, bool(r.body, "default") || bool(r.body, "isDefault")));
    }

    private Object send(Req r) {
        Account a = r.user();
        JsonNode b = r.body, to = b.path("recipient");
        long amount = num(b, "amount", 0);
        if (str(to, "email") == null) throw err(400, "VALIDATION_ERROR", "The recipient's e-mail is required.");
        ObjectNode pay = charge(a, b, amount, "gift card for " + str(to, "email"));
        ObjectNode c = newCard(amount, "SEND");
        c.withArray("_log").add(obj("type", "SENT", "recipient", to, "sender", b.path("sender"), "from", str(b, "from"), "amount", amount));
        log("mail", "to " + str(to, "email") + ": " + (str(b, "from") != null ? str(b, "from") : a.email()) + " sent you a $" + dollars(amount)
                + " gift card. Card " + str(c, "cardIdentifier") + ", PIN " + str(c, "securityCode") + ". Message: " + str(to, "message"));
        return obj("clientId", s.clientId, "userId", a.id, "cardIdentifier", str(c, "cardIdentifier"), "cardAccountBalance", amount,
                "cardStatus", str(c, "status"), "status", "SUCCESS", "default", false, "cardType", "GIFT_CARD", "image", null, "token", str(pay, "transactionId"));
    }

    private Object addCard(Req r) {
        Account a = r.user();
        JsonNode b = r.body;
        String token = str(b, "paymentToken");
        if (token == null) throw err(400, "VALIDATION_ERROR", "The card token is required.");
        int month = (int) num(b, "expirationMonth", 0), year = (int) num(b, "expirationYear", 0);
        if (month > 0 && year > 0 && YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now()))
            throw err(400, "VALIDATION_ERROR", "This card has expired.");
        ObjectNode i = obj("paymentInstrumentId", s.nextId("PI"), "paymentType", "CREDIT_CARD", "cardType", str(b, "cardType") != null ? str(b, "cardType") : "card",
                "lastFour", str(b, "lastFour") != null ? str(b, "lastFour") : last4(token), "expirationMonth", month, "expirationYear", year,
                "nickname", str(b, "nickname"), "cardHolderName", str(b, "cardHolderName"), "paymentToken", token, "image", "", "userId", a.id, "clientId", s.clientId);
        flag(i, false);
        a.instruments.add(i);
        if (bool(b, "isDefault") || bool(b, "default") || !hasDefault(a, "CREDIT_CARD")) setDefault(a, i);
        return pub(i);
    }

    private ObjectNode instrument(Account a, String id) {
        return a.instruments.stream().filter(i -> id.equals(str(i, "paymentInstrumentId"))).findFirst()
                .orElseThrow(() -> err(404, "NOT_FOUND", "Payment method not found."));
    }

    private Object updateCard(Req r) {
        Account a = r.user();
        ObjectNode i = instrument(a, r.p(1));
        if (r.body.has("nickname")) i.put("nickname", str(r.body, "nickname"));
        if (bool(r.body, "isDefault") || bool(r.body, "default")) setDefault(a, i);
        return pub(i);
    }

    private Object deleteCard(Req r) {
        Account a = r.user();
        ObjectNode i = instrument(a, r.p(1));
        a.instruments.remove(i);
        if ("GIFT_CARD".equals(str(i, "paymentType"))) cardOf(i).putNull("_owner");
        if (i.path("isDefault").asBoolean())
            a.instruments.stream().filter(x -> str(x, "paymentType").equals(str(i, "paymentType"))).findFirst().ifPresent(x -> setDefault(a, x));
        return obj("paymentInstrumentId", r.p(1), "status", "DELETED");
    }

    /** Every usable instrument with a fresh single-use QR token (SCAN_TO_PAY_TOKEN) for the store's scanner. */
    private Object scanToPay(Req r) {
        Account a = r.user();
        List<ObjectNode> out = a.instruments.stream().filter(i -> !"GIFT_CARD".equals(str(i, "paymentType")) || "ACTIVE".equals(str(cardOf(i), "status"))).map(i -> {
            boolean gift = "GIFT_CARD".equals(str(i, "paymentType"));
            String token = "STP-" + UUID.randomUUID();
            i.put("_scanToPayToken", token);
            ObjectNode ext = obj("SCAN_TO_PAY_TOKEN", token);
            if (gift) ext.put("GIFT_CARD_BALANCE", dollars(cardOf(i).path("_balance").asLong())).put("GIFT_CARD_IDENTIFIER", str(i, "cardIdentifier"));
            ObjectNode v = pub(i).put("cardType", gift ? "Gift Card" : lower(str(i, "cardType")));
            v.set("extendedAttributes", ext);
            return v;
        }).toList();
        return obj("paymentInstruments", arr(out));
    }

    private Object initOrder(Req r) {
        Account a = r.user();
        ObjectNode ses = obj("transactionId", s.nextId("TX"), "amount", num(r.body, "amount", 0), "status", "INITIALIZED",
                "gatewayMerchantId", str(r.body, "merchantId") != null ? str(r.body, "merchantId") : s.merchantId,
                "purpose", str(r.body, "purpose"), "orderId", str(r.body, "orderId"), "_user", a.id);
        sessions.put(str(ses, "transactionId"), ses);
        return pub(ses);
    }
}
