// Stand-in for the maker's billing and sign-in SDK (com.jk.fufeicommon): the sign-in token. The
// stand-in signs users in on the device, so its token is an unsigned JWT ({"alg":"none"}) whose
// payload holds the user id and the expiry.
package com.jk.fufeicommon.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FufeiCommonJwt {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String make(String userId, long validMillis) {
        long now = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":\"" + userId + "\",\"iat\":" + now + ",\"exp\":" + (now + validMillis / 1000) + "}";
        return enc(header) + "." + enc(payload) + ".";
    }

    /** Expiry in epoch milliseconds, or 0 when the token has none or is not a JWT. */
    public static long expiry(String jwt) {
        if (jwt == null) return 0;
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) return 0;
        try {
            String json = new String(Base64.decode(parts[1], FLAGS), StandardCharsets.UTF_8);
            return new JSONObject(json).optLong("exp", 0) * 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String enc(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
