/*
 * Stand-in for the real-name server (status, save, age), under both base addresses the SDK uses.
 * Records are kept per user id; the age comes from the birth date inside the ID number. A save
 * reads its fields from the POST body only.
 */
package stub.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.StubServer.blank;
import static stub.server.StubServer.result;

final class RealNameHandlers {
    /** user id -> ID number */
    static final Map<String, String> RECORDS = new ConcurrentHashMap<>();

    static void register() {
        for (String base : new String[]{"www.portal.example/", "www.sdk-host.example/"}) {
            String path = base + "apiserv/realnameauth/front/v1/";
            StubServer.ROUTES.put(path + "getAuthStatus", p -> blank(p.get("uuid")) || blank(p.get("packageName"))
                    ? result(400, "uuid or packageName missing", null)
                    : result(200, "success", RECORDS.containsKey(p.get("uuid"))));
            StubServer.ROUTES.put(path + "saveAuth", RealNameHandlers::save);
            StubServer.BODY_ONLY.add(path + "saveAuth");
            StubServer.ROUTES.put(path + "getAuthAge", RealNameHandlers::age);
        }
    }

    static Object save(Map<String, String> p) {
        if (blank(p.get("uuid")) || blank(p.get("packageName")) || blank(p.get("realName"))) {
            return result(400, "uuid, packageName or realName missing", null);
        }
        if (birthDate(p.get("cardNo")) == null) {
            return result(400, "invalid ID number", null);
        }
        RECORDS.put(p.get("uuid"), p.get("cardNo"));
        return result(200, "success", true);
    }

    static Object age(Map<String, String> p) {
        String card = blank(p.get("uuid")) ? null : RECORDS.get(p.get("uuid"));
        if (card == null) {
            return result(404, "not real-name certified", null);
        }
        return result(200, "success", Period.between(birthDate(card), LocalDate.now()).getYears());
    }

    /** yyyyMMdd at 6..14 of an 18-character number, yyMMdd (19yy) at 6..12 of a 15-digit one. */
    static LocalDate birthDate(String card) {
        try {
            LocalDate birth;
            if (card != null && card.matches("\\d{17}[\\dXx]")) {
                birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } else if (card != null && card.matches("\\d{15}")) {
                birth = LocalDate.parse("19" + card.substring(6, 12), DateTimeFormatter.BASIC_ISO_DATE);
            } else {
                return null;
            }
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private RealNameHandlers() {
    }
}
