/*
 * Stand-in for the login server (SMS code, phone login, user info, login auth with maintenance
 * and blacklist), the SDK checks (verification on both addresses, version report), server time,
 * upgrade check, the content version and the stats endpoint.
 * Sign-up happens on the first phone login; each login starts a new session.
 */
package stub.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stub.server.StubServer.ROUTES;
import static stub.server.StubServer.blank;
import static stub.server.StubServer.listed;
import static stub.server.StubServer.result;

final class LoginHandlers {
    static final class User {
        String uuid, phone, name, session;
    }

    static final SecureRandom RANDOM = new SecureRandom();
    /** phone -> SMS code not yet used */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Map<String, User> BY_PHONE = new ConcurrentHashMap<>();
    static final Map<String, User> BY_UUID = new ConcurrentHashMap<>();

    static void register() {
        String login = "www.login-service.example/";
        ROUTES.put(login + "logic/user/requestPhoneSmsCode", LoginHandlers::smsCode);
        ROUTES.put(login + "logic/user/loginByPhone", LoginHandlers::loginByPhone);
        ROUTES.put(login + "logic/user/userInfo", p -> signedIn(p.get("uuid"), p.get("sessionId"))
                ? userMap(BY_UUID.get(p.get("uuid"))) : Map.of("returnType", "FAIL", "returnMsg", "session expired"));
        ROUTES.put(login + "apiserv/intermodal/v3/sdkLoginAuth", LoginHandlers::loginAuth);
        ROUTES.put("www.gameportal.example/apiserv/api/intermodal/sdkVerification", LoginHandlers::verify);
        ROUTES.put("www.platform-host.example/apiserv/api/intermodal/sdkVerification", LoginHandlers::verify);
        ROUTES.put("www.gameportal.example/apiserv/intermodal/v3/statisticsSdkVersion", p -> {
            if (blank(p.get("appKey")) || blank(p.get("sdkVersion"))) {
                return result(400, "appKey or sdkVersion missing", null);
            }
            return result(200, "success", null);
        });
        // seconds left to the next full hour, when the SDK looks for maintenance again
        ROUTES.put("www.minigame-center.example/apiserv/intermodal/v3/getServerTime",
                p -> result(200, "success", 3600 - System.currentTimeMillis() / 1000 % 3600));
        ROUTES.put("www.game-api.example/apiserv/api/intermodal/checkVersion", LoginHandlers::checkVersion);
        ROUTES.put("content.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency", p -> {
            Map<String, String> values = new LinkedHashMap<>();
            for (String key : String.valueOf(p.get("keys")).split(",")) {
                values.put(key, System.getProperty("stub.server.content." + key, "1.0.0"));
            }
            return result(200, "success", Map.of("results", List.of(Map.of("params", values))));
        });
        ROUTES.put("push.sdk-vendor.example/intermodal", p -> {
            Map<?, ?> log = StubServer.GSON.fromJson(p.get("log"), Map.class);
            if (log == null || log.get("kind") == null) {
                throw new IllegalArgumentException("stats log without kind");
            }
            System.setProperty("stub.server.stats." + log.get("kind"), p.get("log"));
            return result(200, "success", null);
        });
    }

    static Object smsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(400, "invalid phone number", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.setProperty("stub.server.sms." + phone, code);
        return result(200, "success", null);
    }

    static Object loginByPhone(Map<String, String> p) {
        String phone = p.get("phone");
        String code = phone == null ? null : CODES.get(phone);
        if (code == null || !code.equals(p.get("code"))) {
            return Map.of("returnType", "FAIL", "returnMsg", "wrong verification code");
        }
        CODES.remove(phone);
        User u = BY_PHONE.computeIfAbsent(phone, k -> {
            User n = new User();
            n.uuid = UUID.randomUUID().toString();
            n.phone = k;
            n.name = "user" + k.substring(7);
            BY_UUID.put(n.uuid, n);
            return n;
        });
        u.session = UUID.randomUUID().toString();
        return userMap(u);
    }

    static Map<String, Object> userMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("returnType", "SUCCESS");
        m.put("uuid", u.uuid);
        m.put("sessionId", u.session);
        m.put("userName", u.name);
        m.put("userIcon", "https://www.login-service.example/avatar.png");
        return m;
    }

    /**
     * A session this server issued must be the user's current one. A user id it does not know is
     * an account that the host app signed in: it is taken on with the session it brings.
     */
    static Object loginAuth(Map<String, String> p) {
        String uuid = p.get("uuid");
        String sid = p.get("sessionId");
        if (blank(uuid) || blank(sid)) {
            return result(401, "not logged in", null);
        }
        User u = BY_UUID.computeIfAbsent(uuid, k -> {
            User n = new User();
            n.uuid = k;
            n.name = "";
            n.session = sid;
            return n;
        });
        if (!sid.equals(u.session)) {
            return result(401, "session expired", null);
        }
        if (listed("stub.server.blacklist", uuid, u.phone)) {
            return result(3009, "account blocked", null);
        }
        String maintenance = System.getProperty("stub.server.maintenance");
        if (!blank(maintenance)) {
            return result(200, "maintenance", Map.of("title", "Server maintenance", "content", maintenance));
        }
        return result(200, "success", null);
    }

    static boolean signedIn(String uuid, String sid) {
        User u = uuid == null ? null : BY_UUID.get(uuid);
        return u != null && sid != null && sid.equals(u.session);
    }

    static Object verify(Map<String, String> p) {
        String key = p.get("appKey");
        boolean valid = !blank(key) && !blank(p.get("gamePackage"))
                && (System.getProperty("stub.server.appKeys") == null || listed("stub.server.appKeys", key));
        return valid ? result(200, "success", null) : result(400, "appKey invalid", null);
    }

    static Object checkVersion(Map<String, String> p) {
        if (blank(p.get("pkg"))) {
            return result(400, "pkg missing", null);
        }
        int versionCode = blank(p.get("versionCode")) ? 0 : Integer.parseInt(p.get("versionCode"));
        boolean needUpdate = versionCode < Integer.getInteger("stub.server.latestVersionCode", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("needUpdate", needUpdate);
        data.put("url", needUpdate ? "https://www.game-api.example/download?pkg=" + p.get("pkg") : null);
        return result(200, "success", data);
    }

    private LoginHandlers() {
    }
}
