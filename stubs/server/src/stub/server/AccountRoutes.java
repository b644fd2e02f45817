// Stand-in for the app's backend: sign-in/up, tokens, profile, addresses, loyalty, badges, messages, offers, devices and config.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stub.server.StubServer.Account;
import stub.server.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static stub.server.StubServer.*;

/** Accounts and everything tied to one user except cards and orders. */
final class AccountRoutes {
    private static final Set<String> OPEN = Set.of("NEW", "READ", "SAVED");
    private final StubServer s;
    private final JsonNode loyalty;
    final Map<String, ObjectNode> messages = new LinkedHashMap<>(), offers = new LinkedHashMap<>();
    private final Map<String, ObjectNode> devices = new LinkedHashMap<>();

    AccountRoutes(StubServer s) {
        this.s = s;
        loyalty = s.seed.path("loyalty");
        s.seed.path("messages").forEach(m -> messages.put(m.path("messageId").asText(), (ObjectNode) m));
        s.seed.path("offers").forEach(o -> offers.put(o.path("offerId").asText(), (ObjectNode) o));
        String account = "useraccounts|dravivia-user-domain/clients/[^/]+/useraccounts/[^/]+";
        s.route("POST", "oauth/token", this::token);
        s.route("POST", "dravivia-user-api/clients/[^/]+/users/logout", r -> { s.revoke(bearer(r)); return obj("status", "LOGGED_OUT"); });
        s.route("POST", "dravivia-user-domain/clients/([^/]+)/useraccounts", this::signUp);
        s.route("GET", "useraccounts/accesscodes/([^/]+)", this::accessCode);
        s.route("GET|POST", "verifyUserAccountWithCode", this::verify);
        s.route("POST", "useraccounts/([^/]+)/resendcode", this::resend);
        s.route("GET", "useraccounts/phone-and-email-lookup", this::resetLookup);
        s.route("PUT|POST", "useraccounts/updatepassword", this::updatePassword);
        s.route("GET", account, r -> r.user().profile.deepCopy());
        s.route("PUT", account, this::updateProfile);
        s.route("GET", "deliveryaddresses", r -> addresses(r.user()));
        s.route("PUT", "save/singledeliveryaddress", r -> saveAddresses(r, false));
        s.route("PUT", "save/multipledeliveryaddresses", r -> saveAddresses(r, true));
        s.route("DELETE", "deliveryaddresses/([^/]+)", this::deleteAddress);
        s.route("GET", "loyaltyaccounts", this::balance);
        s.route("PUT", "loyaltyaccounts", this::setExternalId);
        s.route("GET", "loyaltyaccounts/accounthistory", this::history);
        s.route("GET", "loyaltyaccounts/expiring-points", this::expiring);
        s.route("GET", "loyaltyaccounts/next-expiring-points", this::nextExpiring);
        s.route("GET", "segments/segments-by-customer", this::badges);
        s.route("GET", "appcontent", this::appContent);
        s.route("GET", "appoffers", this::appOffers);
        s.route("GET", "distributedmessages/([^/]+)", r -> messageView(message(r.user(), r.p(1)), true));
        s.route("POST", "changedistributedmessagestatus", this::messageStatus);
        s.route("POST", "changedistributedofferstatus", this::offerStatus);
        s.route("POST", "redeemofferbyid", this::redeem);
        s.route("POST", "getactivitybasedcontent", this::activityContent);
        s.route("PUT", "devices/([^/]+)", this::registerDevice);
        s.route("DELETE", "devices/([^/]+)", this::unregisterDevice);
        s.route("POST", "sendpushnotification", this::push);
        s.route("GET", "clients/([^/]+)/webappconfig", r -> { s.checkClientId(r.p(1)); return s.config(); });
        s.route("GET", "dynamicEnvs", r -> dynamicEnvs());
    }

    /** Creates the seeded users with their points, addresses, cards and in-store transactions. */
    void seedUsers() {
        for (JsonNode u : s.seed.path("users")) {
            Account a = newAccount(str(u, "email"), u);
            a.passwordHash = hash(a, str(u, "password"));
            a.verified = true;
            a.externalId = str(u, "externalId");
            for (JsonNode h : u.path("pointHistory")) {
                int pts = (int) num(h, "points", 0);
                LocalDateTime when = LocalDateTime.now().minusDays(num(h, "daysAgo", 0));
                if (pts > 0) earn(a, pts, str(h, "description"), null, when);
                else spend(a, -pts, str(h, "description"), null, null, when);
            }
            u.path("addresses").forEach(ad -> a.addresses.add(address(ad)));
            u.path("giftCards").forEach(c -> s.wallet.attach(a, s.wallet.cards.get(c.asText()), a.instruments.isEmpty()));
            u.path("posTransactions").forEach(t -> a.pos.add(s.orders.posTransaction(a, t)));
            u.path("orders").forEach(o -> s.orders.placedOrder(a, o));
        }
    }

    // ---- sign-in, sign-up, verification, passwords ----

    private Object token(Req r) {
        s.checkClient(r);
        JsonNode b = r.body;
        String grant = str(b, "grant_type") == null ? "password" : str(b, "grant_type");
        switch (grant) {
            case "refresh_token":
                return s.refresh(str(b, "refresh_token"));
            case "password": {
                Account a = s.byEmail(str(b, "username"));
                if (a == null || a.passwordHash == null || !a.passwordHash.equals(hash(a, str(b, "password"))))
                    throw err(400, "invalid_grant", "The e-mail or password you entered is incorrect.");
                if (!a.verified) throw err(403, "USER_NOT_VERIFIED", "Please verify your account with the code we sent you.");
                return s.issue(a);
            }
            case "social": {
                String jwt = str(b, "jwt"), email = str(b, "username") != null ? str(b, "username") : jwtEmail(jwt);
                Account a = s.byEmail(email);
                if (a == null || blank(jwt)) throw err(400, "invalid_grant", "No account is linked to this sign-in yet.");
                a.verified = true;
                return s.issue(a);
            }
            default:
                throw err(400, "unsupported_grant_type", "Grant type " + grant + " is not supported.");
        }
    }

    private Object signUp(Req r) {
        s.checkClientId(r.p(1));
        JsonNode b = r.body;
        String email = lower(str(b, "email")), jwt = str(b, "jwt"), provider = str(b, "authenticationProvider");
        if (blank(email)) throw err(400, "VALIDATION_ERROR", "An e-mail address is required.");
        if (s.byEmail(email) != null) throw err(409, "USER_ALREADY_EXISTS", "An account with this e-mail already exists.");
        boolean social = jwt != null || provider != null;
        String jwtMail = jwtEmail(jwt);
        if (social && (jwt == null || provider == null || (jwtMail != null && !jwtMail.equalsIgnoreCase(email))))
            throw err(400, "Invalid JWT", "The sign-in token could not be verified.");
        if (!social && blank(str(b, "password"))) throw err(400, "VALIDATION_ERROR", "A password is required.");
        Account a = newAccount(email, b);
        a.provider = provider;
        if (provider != null) a.profile.put("authenticationProvider", provider);
        if (!social) a.passwordHash = hash(a, str(b, "password"));
        String type = s.config().path("userAccountVerificationType").asText("");
        a.verified = social || !(type.equals("EMAIL_CODE") || type.equals("SMS_CODE"));
        if (!a.verified) sendCode(a);
        log("mail", "to " + email + ": Welcome! Your account is ready.");
        return obj("verified", a.verified, "userId", a.id, "email", email);
    }

    private Account newAccount(String email, JsonNode b) {
        Account a = new Account(s.nextId("U"), s.nextId("LA"));
        a.profile.put("userId", a.id).put("email", lower(email));
        a.profile.set("address", M.createObjectNode());
        a.profile.set("extendedAttributes", M.createObjectNode());
        merge(a, b);
        s.accounts.put(a.id, a);
        messages.values().stream().filter(m -> "ALL".equals(str(m, "_audience"))).forEach(m -> distributeMessage(a, m));
        offers.values().stream().filter(o -> "ALL".equals(str(o, "_audience"))).forEach(o -> distributeOffer(a, o));
        return a;
    }

    /** Copies the profile fields of a sign-up or update request; null keeps the old value, attributes merge per key. */
    private void merge(Account a, JsonNode b) {
        for (String f : List.of("firstName", "lastName", "gender", "dateOfBirth", "userProfileImageUrl", "howAcquired", "referralCode", "baseLanguagePreference"))
            if (str(b, f) != null) a.profile.put(f, str(b, f));
        if (str(b, "baseLanguagePrefrerence") != null) a.profile.put("baseLanguagePreference", str(b, "baseLanguagePrefrerence"));
        if (str(b, "phoneNumber") != null) {
            String d = str(b, "phoneNumber").replaceAll("\\D", "");
            if (d.isEmpty()) a.profile.putNull("phoneNumber"); else a.profile.put("phoneNumber", d);
        }
        if (str(b.path("address"), "postalCode") != null) ((ObjectNode) a.profile.get("address")).put("postalCode", str(b.path("address"), "postalCode"));
        ObjectNode ext = (ObjectNode) a.profile.get("extendedAttributes");
        b.path("extendedAttributes").fields().forEachRemaining(e -> {
            if (e.getValue().isNull()) ext.remove(e.getKey()); else ext.put(e.getKey(), e.getValue().asText());
        });
    }

    private static String hash(Account a, String password) { return password == null ? null : sha256(a.id + ":" + password); }

    /** The e-mail claim of a JWT, read without checking the signature; null when unreadable. */
    private static String jwtEmail(String jwt) {
        try {
            String[] p = jwt.split("\\.");
            return str(M.readTree(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)), "email");
        } catch (Exception e) { return null; }
    }

    private void sendCode(Account a) {
        a.code = s.digits(6);
        a.codeExpiry = System.currentTimeMillis() + 15 * 60_000;
        s.rememberCode(a.code);
        boolean sms = s.config().path("userAccountVerificationType").asText().equals("SMS_CODE") && str(a.profile, "phoneNumber") != null;
        // No e-mail or SMS leaves the server here. The verification code is only written to the
        // log, tagged sms or mail.
        log(sms ? "sms" : "mail", "to " + (sms ? str(a.profile, "phoneNumber") : a.email()) + ": Your verification code is " + a.code + " (valid 15 minutes).");
    }

    private Object accessCode(Req r) {
        for (JsonNode c : s.seed.path("accessCodes")) if (c.asText().equalsIgnoreCase(r.p(1))) return obj("accessCode", c.asText(), "valid", true);
        throw err(404, "USER_ACCESS_CODE_NOT_FOUND", "That access code is not valid.");
    }

    private Object verify(Req r) {
        String email = r.q("email") != null ? r.q("email") : str(r.body, "email"), code = r.q("code") != null ? r.q("code") : str(r.body, "code");
        Account a = s.byEmail(email);
        if (a == null) throw err(404, "USER_NOT_FOUND", "We couldn't find an account for " + email + ".");
        if (!a.verified && (a.code == null || !a.code.equals(code) || a.codeExpiry < System.currentTimeMillis()))
            throw err(400, "INVALID_VERIFICATION_CODE", "The code is wrong or has expired. Please request a new one.");
        a.verified = true;
        a.code = null;
        return obj("verified", true, "email", a.email(), "userId", a.id);
    }

    private Object resend(Req r) {
        Account a = s.byEmail(r.p(1));
        if (a == null) throw err(404, "USER_NOT_FOUND", "We couldn't find an account for " + r.p(1) + ".");
        sendCode(a);
        return obj("status", "CODE_SENT", "email", a.email());
    }

    private Object resetLookup(Req r) {
        String key = r.q("phoneOrEmail");
        boolean byPhone = key != null && !key.contains("@");
        String digits = byPhone ? key.replaceAll("\\D", "") : null;
        Account a = !byPhone ? s.byEmail(key) : digits.isEmpty() ? null : s.accounts.values().stream()
                .filter(x -> str(x.profile, "phoneNumber") != null && str(x.profile, "phoneNumber").endsWith(digits)).findFirst().orElse(null);
        if (a == null) throw err(404, "USER_NOT_FOUND", "We couldn't find an account with that e-mail or phone number.");
        String contact = byPhone ? "(***) ***-" + digits.substring(Math.max(0, digits.length() - 4))
                : a.email().charAt(0) + "***" + a.email().substring(a.email().indexOf('@'));
        String token = UUID.randomUUID().toString();
        a.resets.add(obj("date", now(), "contact", contact, "token", token));
        // The reset link is only logged. Nothing is delivered to the phone or mailbox.
        log(byPhone ? "sms" : "mail", "to " + (byPhone ? str(a.profile, "phoneNumber") : a.email()) + ": Reset your password at "
                + s.baseUrl() + "reset-password?token=" + token);
        return obj("contact", contact);
    }

    private Object updatePassword(Req r) {
        Account a = r.user();
        String current = str(r.body, "currentPassword"), next = str(r.body, "newPassword");
        if (a.passwordHash != null && !a.passwordHash.equals(hash(a, current)))
            throw err(400, "INVALID_CURRENT_PASSWORD", "Your current password is incorrect.");
        if (blank(next)) throw err(400, "VALIDATION_ERROR", "Please enter a new password.");
        a.passwordHash = hash(a, next);
        s.revokeAll(a);
        log("mail", "to " + a.email() + ": Your password was changed.");
        return obj("statusCode", 200, "message", "Password updated. Please sign in again.");
    }

    private Object updateProfile(Req r) {
        Account a = r.user();
        String email = lower(str(r.body, "email"));
        if (email != null && !email.equals(a.email())) {
            if (s.byEmail(email) != null) throw err(409, "USER_ALREADY_EXISTS", "Another account already uses " + email + ".");
            a.profile.put("email", email);
        }
        merge(a, r.body);
        return a.profile.deepCopy().put("statusCode", 200);
    }

    // ---- addresses ----

    private ObjectNode addresses(Account a) { return obj("deliveryAddressList", arr(a.addresses)); }

    private ObjectNode address(JsonNode ad) {
        ObjectNode n = ad.deepCopy();
        if (str(n, "addressId") == null) n.put("addressId", s.nextId("A"));
        return n;
    }

    private Object saveAddresses(Req r, boolean replace) {
        Account a = r.user();
        JsonNode list = r.body.isArray() ? r.body : null;
        for (JsonNode v : r.body) if (list == null && v.isArray()) list = v;
        if (list == null) throw err(400, "VALIDATION_ERROR", "No addresses in the request.");
        if (replace) a.addresses.clear();
        list.forEach(ad -> a.addresses.add(address(ad)));
        return addresses(a);
    }

    private Object deleteAddress(Req r) {
        Account a = r.user();
        if (!a.addresses.removeIf(ad -> r.p(1).equals(str(ad, "addressId")))) throw err(404, "NOT_FOUND", "Address not found.");
        return addresses(a);
    }

    // ---- loyalty ----

    private ObjectNode entry(Account a, int pts, String desc, LocalDateTime when) {
        return obj("loyaltyTransactionId", s.nextId("LT"), "loyaltyAccountId", a.loyaltyAccountId, "originalPoints", pts,
                "currentPoints", 0, "transactionDate", fmt(when), "confirmationDate", fmt(when), "description", desc,
                "status", "CONFIRMED", "loyaltyTransactionStatus", "CONFIRMED");
    }

    /** Adds an earned lot that expires after the seed's pointsExpireDays. */
    void earn(Account a, int pts, String desc, String ref, LocalDateTime when) {
        if (pts <= 0) return;
        ObjectNode h = entry(a, pts, desc, when).put("currentPoints", pts)
                .put("expiryDate", when.toLocalDate().plusDays(loyalty.path("pointsExpireDays").asLong(365)).toString());
        if (ref != null) h.put("externalTransactionId", ref);
        a.points += pts;
        a.history.add(h);
    }

    /** Deducts points, oldest-expiring lots first, and records a negative entry. */
    void spend(Account a, int pts, String desc, String offerId, String offerTitle, LocalDateTime when) {
        int left = pts;
        for (ObjectNode lot : lots(a, x -> true)) {
            int take = Math.min(left, lot.path("currentPoints").asInt());
            lot.put("currentPoints", lot.path("currentPoints").asInt() - take);
            left -= take;
        }
        a.points -= pts;
        a.history.add(entry(a, -pts, desc, when).put("offerId", offerId).put("offerTitle", offerTitle));
    }

    private List<ObjectNode> lots(Account a, Predicate<String> expiry) {
        return a.history.stream().filter(h -> h.path("currentPoints").asInt() > 0 && expiry.test(h.path("expiryDate").asText()))
                .sorted(Comparator.comparing(h -> h.path("expiryDate").asText())).toList();
    }

    private void expire(Account a) {
        String t = today();
        for (ObjectNode lot : lots(a, d -> d.compareTo(t) < 0)) {
            int p = lot.path("currentPoints").asInt();
            lot.put("currentPoints", 0);
            a.points -= p;
            a.history.add(entry(a, -p, "Points expired", LocalDateTime.now()));
        }
    }

    private Object balance(Req r) {
        Account a = r.user();
        expire(a);
        ObjectNode n = obj("loyaltyAccountId", a.loyaltyAccountId, "userId", a.id, "confirmedPoints", a.points, "externalId", a.externalId);
        if (!"true".equals(r.q("includeloyaltytier"))) return n;
        String type = loyalty.path("tierBasedOnType").asText("POINTS");
        double v = type.equals("AMOUNT") ? a.lifetimeSpend / 1000.0 : type.equals("ORDERS") ? a.orderCount
                : a.history.stream().mapToInt(h -> Math.max(0, h.path("originalPoints").asInt())).sum();
        JsonNode cur = null, next = null;
        for (JsonNode t : loyalty.path("tiers")) {
            if (v >= t.path("lowerBoundary").asDouble()) cur = t;
            else if (next == null) next = t;
        }
        n.put("tierBasedOnType", type).put("currentLoyaltyTierBasedValue", v)
                .put("loyaltyTierId", cur == null ? null : str(cur, "loyaltyTierId"))
                .put("numOfTypeRequiredForNextTier", next == null ? 0 : next.path("lowerBoundary").asDouble() - v);
        n.set("currentLoyaltyTier", cur);
        n.set("nextLoyaltyTier", next);
        return n;
    }

    private Object setExternalId(Req r) {
        Account a = r.user();
        a.externalId = str(r.body, "externalId");
        return obj("loyaltyAccountId", a.loyaltyAccountId, "userId", a.id, "confirmedPoints", a.points, "externalId", a.externalId);
    }

    private Object history(Req r) {
        Account a = r.user();
        expire(a);
        List<ObjectNode> all = new ArrayList<>(a.history);
        all.sort(Comparator.comparing((ObjectNode h) -> h.path("transactionDate").asText()).reversed());
        return page(all, r.qi("page", 0), r.qi("count", 5), 0, "loyaltyHistories");
    }

    private List<ObjectNode> expiringLots(Account a, int days) {
        expire(a);
        String t = today(), until = LocalDate.now().plusDays(days).toString();
        return lots(a, d -> d.compareTo(t) >= 0 && d.compareTo(until) <= 0);
    }

    private Object expiring(Req r) {
        List<ObjectNode> all = expiringLots(r.user(), r.qi("noofdays", 30)).stream()
                .map(h -> h.deepCopy().put("originalPoints", h.path("currentPoints").asInt())).toList();
        if ("DESC".equalsIgnoreCase(r.q("sortdirection"))) all = newestFirst(all);
        return page(all, r.qi("page", 0), r.qi("count", 5), 0, "expiringLoyaltyPoints");
    }

    private Object nextExpiring(Req r) {
        int days = r.qi("noofdays", 30);
        List<ObjectNode> lots = expiringLots(r.user(), days);
        if (lots.isEmpty()) throw err(404, "NOT_FOUND", "No points expire in the next " + days + " days.");
        String date = lots.get(0).path("expiryDate").asText();
        int pts = lots.stream().filter(h -> h.path("expiryDate").asText().equals(date)).mapToInt(h -> h.path("currentPoints").asInt()).sum();
        return obj("nextExpiringPoints", pts, "expiryDate", date);
    }

    /** Segments whose rule the user meets: ALL, LIFETIME_POINTS >= value, ORDERS >= value. */
    private Object badges(Req r) {
        Account a = r.user();
        int lifetime = a.history.stream().mapToInt(h -> Math.max(0, h.path("originalPoints").asInt())).sum();
        List<ObjectNode> mine = new ArrayList<>();
        for (JsonNode seg : s.seed.path("segments")) {
            JsonNode rule = seg.path("_rule");
            long v = rule.path("value").asLong();
            boolean in = switch (rule.path("type").asText("ALL")) {
                case "LIFETIME_POINTS" -> lifetime >= v;
                case "ORDERS" -> a.orderCount >= v;
                default -> true;
            };
            if (in) mine.add(pub(seg));
        }
        return page(mine, r.qi("page", 0), r.qi("count", 20), 0, "segments");
    }

    // ---- messages and offers ----

    ObjectNode distributeMessage(Account a, JsonNode m) {
        long days = m.path("_validDays").asLong(0);
        ObjectNode d = obj("distributedMessageId", s.nextId("DM"), "messageId", str(m, "messageId"), "status", "NEW",
                "distributedDate", now(), "distributedEndDate", days > 0 ? fmt(LocalDateTime.now().plusDays(days)) : null);
        a.messages.add(d);
        return d;
    }

    ObjectNode distributeOffer(Account a, JsonNode o) {
        String end = str(o, "redemptionEndDate");
        ObjectNode d = obj("distributedOfferId", s.nextId("DO"), "offerId", str(o, "offerId"), "status", "NEW", "distributedDate", now(),
                "redemptionEndDate", end != null ? end : fmt(LocalDate.now().plusDays(o.path("_validDays").asLong(30)).atTime(23, 59, 59)),
                "redemptionEndDateType", end != null ? "STATIC" : "DYNAMIC");
        a.offers.add(d);
        return d;
    }

    private ObjectNode message(Account a, String id) {
        return a.messages.stream().filter(d -> id.equals(str(d, "distributedMessageId")) && !"DELETED".equals(str(d, "status")))
                .findFirst().orElseThrow(() -> err(404, "NOT_FOUND", "Message not found."));
    }

    ObjectNode offer(Account a, String id) {
        return a == null || id == null ? null : a.offers.stream().filter(d -> id.equals(str(d, "distributedOfferId"))).findFirst().orElse(null);
    }

    /** A message as the inbox (brief) or the detail screen sees it; the detail's messageType is the distribution type. */
    private ObjectNode messageView(ObjectNode d, boolean detail) {
        JsonNode m = messages.get(str(d, "messageId"));
        ObjectNode v = pub(m).setAll(d.deepCopy());
        if (detail) v.put("messageType", str(m, "_distributionType"));
        return v;
    }

    /** Status with expiry applied: an unused offer past its end date reads EXPIRED. */
    String status(ObjectNode d) {
        String st = str(d, "status");
        return OPEN.contains(st) && str(d, "redemptionEndDate").compareTo(now()) < 0 ? "EXPIRED" : st;
    }

    boolean usable(ObjectNode d) { return OPEN.contains(status(d)); }

    ObjectNode offerView(Account a, ObjectNode d) {
        JsonNode o = offers.get(str(d, "offerId"));
        ObjectNode v = pub(o).setAll(d.deepCopy());
        return v.put("status", status(d)).put("eligible", !o.path("loyaltyOffer").asBoolean() || a.points >= o.path("offerCost").asInt());
    }

    private static List<ObjectNode> newestFirst(List<ObjectNode> l) {
        List<ObjectNode> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    private Object appContent(Req r) {
        Account a = r.user();
        int page = r.qi("page", 1), count = r.qi("count", 100);
        List<ObjectNode> ms = newestFirst(a.messages).stream().filter(d -> !"DELETED".equals(str(d, "status"))).map(d -> messageView(d, false)).toList();
        return obj("messageList", page(ms, page, count, 1, "messages"), "offerList", page(offerViews(a, false), page, count, 1, "offers"));
    }

    private List<ObjectNode> offerViews(Account a, boolean loyaltyOnly) {
        return newestFirst(a.offers).stream().filter(d -> !"DELETED".equals(str(d, "status")))
                .filter(d -> !loyaltyOnly || offers.get(str(d, "offerId")).path("loyaltyOffer").asBoolean()).map(d -> offerView(a, d)).toList();
    }

    private Object appOffers(Req r) {
        Account a = r.user();
        return obj("offerList", page(offerViews(a, "true".equals(r.q("loyalty"))), r.qi("page", 1), r.qi("count", 100), 1, "offers"));
    }

    private Object messageStatus(Req r) {
        ObjectNode d = message(r.user(), String.valueOf(str(r.body, "distributedMessageId")));
        String st = str(r.body, "status");
        if (!Set.of("NEW", "READ", "DELETED").contains(st)) throw err(400, "VALIDATION_ERROR", "Unknown message status " + st + ".");
        d.put("status", st);
        return d;
    }

    private Object offerStatus(Req r) {
        Account a = r.user();
        ObjectNode d = offer(a, str(r.body, "distributedOfferId"));
        String st = str(r.body, "status");
        if (d == null) throw err(404, "NOT_FOUND", "Offer not found.");
        if (!Set.of("READ", "SAVED", "DELETED").contains(st)) throw err(400, "VALIDATION_ERROR", "Unknown offer status " + st + ".");
        if (st.equals("DELETED") && offers.get(str(d, "offerId")).path("universalOffer").asBoolean())
            throw err(400, "VALIDATION_ERROR", "This offer can't be removed.");
        if (st.equals("DELETED") || usable(d)) d.put("status", st);
        return offerView(a, d);
    }

    private Object redeem(Req r) {
        Account a = r.user();
        ObjectNode d = offer(a, str(r.body, "distributedOfferId"));
        if (d == null) throw err(404, "NOT_FOUND", "Offer not found.");
        checkRedeemable(a, d);
        markRedeemed(a, d);
        return offerView(a, d);
    }

    void checkRedeemable(Account a, ObjectNode d) {
        JsonNode o = offers.get(str(d, "offerId"));
        if (!usable(d)) throw err(400, "REDEMPTION_RULES_DONT_MATCH", "This offer has already been used or has expired.");
        if (o.path("loyaltyOffer").asBoolean() && a.points < o.path("offerCost").asInt())
            throw err(400, "INSUFFICIENT_POINTS", "You need " + o.path("offerCost").asInt() + " points for this reward.");
    }

    /** Marks a distributed offer used; a loyalty reward costs its points and is handed out again. */
    void markRedeemed(Account a, ObjectNode d) {
        JsonNode o = offers.get(str(d, "offerId"));
        d.put("status", "USER_REDEEMED").put("redeemedDate", now());
        if (o.path("loyaltyOffer").asBoolean()) {
            if (o.path("offerCost").asInt() > 0) spend(a, o.path("offerCost").asInt(), "Redeemed " + str(o, "title"), str(o, "offerId"), str(o, "title"), LocalDateTime.now());
            distributeOffer(a, o);
        }
    }

    /** Gives out, once per user and rule, the content that seed activityRules tie to an event and target. */
    private Object activityContent(Req r) {
        Account a = r.optUser();
        ArrayNode ms = M.createArrayNode(), os = M.createArrayNode();
        if (a != null) r.body.path("customFields").fields().forEachRemaining(e -> {
            int i = 0;
            for (JsonNode rule : s.seed.path("activityRules")) {
                String key = "rule" + i++, target = str(rule, "target");
                boolean hit = false;
                for (JsonNode t : e.getValue()) hit |= "*".equals(target) || t.asText().equals(target);
                if (!hit || !e.getKey().equals(str(rule, "event")) || !a.given.add(key)) continue;
                for (JsonNode g : rule.path("give")) {
                    String[] p = g.asText().split(":", 2);
                    if (p[0].equals("MSG") && messages.containsKey(p[1])) ms.add(messageView(distributeMessage(a, messages.get(p[1])), true));
                    else if (offers.containsKey(p[1])) os.add(offerView(a, distributeOffer(a, offers.get(p[1]))));
                }
            }
        });
        return obj("messageList", obj("messages", ms), "offerList", obj("offers", os));
    }

    // ---- devices, push, config ----

    private Object registerDevice(Req r) {
        Account a = r.user();
        String token = r.p(1), id = str(r.body, "deviceId") != null ? str(r.body, "deviceId") : token;
        devices.values().removeIf(d -> token.equals(str(d, "token")));
        ObjectNode d = obj("deviceId", id, "token", token, "deviceType", str(r.body, "deviceType") != null ? str(r.body, "deviceType") : "android",
                "userId", a.id, "registeredDate", now());
        devices.put(id, d);
        log("push", "registered device " + id + " for " + a.email());
        return d;
    }

    private Object unregisterDevice(Req r) {
        Account a = r.user();
        if (!devices.values().removeIf(d -> a.id.equals(str(d, "userId")) && (r.p(1).equals(str(d, "deviceId")) || r.p(1).equals(str(d, "token")))))
            throw err(404, "NOT_FOUND", "Device not registered.");
        return obj("deviceId", r.p(1), "status", "UNREGISTERED");
    }

    /** Test push: the text becomes a private message in the user's inbox and its distributedMessageId travels as MessageID. */
    private Object push(Req r) {
        Account a = r.user();
        String token = str(r.body, "deviceId"), text = str(r.body, "message");
        if (token == null) throw err(400, "VALIDATION_ERROR", "A device token is required.");
        ObjectNode m = obj("messageId", s.nextId("M"), "title", text == null ? "Test push" : text, "shortDescription", text,
                "longDescription", text, "messageType", "MESSAGE", "_distributionType", "PRIVATE");
        messages.put(str(m, "messageId"), m);
        ObjectNode data = obj("message", text, "MessageID", str(distributeMessage(a, m), "distributedMessageId"));
        // The notification is only logged. Nothing is delivered to the device the token names.
        log("push", "to " + token + " (" + str(r.body, "deviceType") + "): " + data);
        return obj("status", "SENT", "data", data);
    }

    private Object dynamicEnvs() {
        ArrayNode envs = s.seed.path("dynamicEnvironments").deepCopy();
        envs.forEach(e -> ((ObjectNode) e).put("baseUrl", str(e, "baseUrl").replace("{self}", s.baseUrl())));
        return envs;
    }
}
