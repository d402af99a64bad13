// Part of the stand-in for the app's REST backend (the real one can't be had here): login and password change.
package com.torrarel.transporttracker.stubs.backend;

import java.util.List;
import java.util.Map;

import static com.torrarel.transporttracker.stubs.backend.Backend.fail;
import static com.torrarel.transporttracker.stubs.backend.Backend.ok;

class AuthApi {
    static void register(Backend b) {
        Db db = b.db;
        // LoginActivity: success "1" with auth_access[0] holding the role object; anything else is "error in login".
        b.get("auth/login/{login_id}/{pass}", r -> {
            Map<String, Object> auth = db.one("auth_access", "login_id", r.get("login_id"), "pass", r.get("pass"));
            if (auth == null) return fail("wrong login id or password");
            Map<String, Object> access = view(db, auth);
            // A deactivated account (the activation endpoints set is_active "0") is refused, as a real backend would.
            Map<?, ?> user = (Map<?, ?>) access.get(Db.ROLES.get(Integer.parseInt((String) auth.get("label_id"))));
            if (!"1".equals(auth.get("is_active")) || !"1".equals(user.get("is_active"))) return fail("account is not active");
            return ok("auth_access", List.of(access));
        });
        // The profile and reset screens send the new pass already hashed (CryptionHandler) and read success.
        b.post("auth/updatepass", r -> {
            String userId = r.get("user_id"), labelId = r.get("label_id");
            if (db.update("auth_access", r.fields("pass"), "user_id", userId, "label_id", labelId) == 0) return fail("no such user");
            return ok("auth_access", List.of(view(db, db.one("auth_access", "user_id", userId, "label_id", labelId))));
        });
    }

    /** The auth row with its role row (with loc_users) as an object under the role's table name. */
    static Map<String, Object> view(Db db, Map<String, Object> auth) {
        String labelId = (String) auth.get("label_id");
        auth.put(Db.ROLES.get(Integer.parseInt(labelId)), db.users(labelId, "user_id", (String) auth.get("user_id")).get(0));
        return auth;
    }
}
