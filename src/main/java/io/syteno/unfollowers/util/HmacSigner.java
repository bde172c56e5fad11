/*
 * Builds a signed form value. The JSON text is run through HMAC-SHA256, keyed with the UTF-8 bytes
 * of KEY. The 32-byte digest is written as 64 lowercase hex characters, followed by a dot and the
 * unchanged JSON. The test helper Api.signIn uses it to build the signed_body field of its login
 * post.
 */
package io.syteno.unfollowers.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the signed_body form value: hex(HMAC-SHA256(KEY, json)) + "." + json.
 */
public final class HmacSigner {

    /**
     * Signing key shared with the server.
     */
    public static final String KEY = "syteno-unfollowers-signing-key";

    private HmacSigner() {
    }

    public static String sign(String json) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(utf8), "HmacSHA256"));
            byte[] digest = mac.doFinal(json.getBytes(utf8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255. For example, byte -1 becomes 255
                // and prints as "ff"; without the mask the int -1 would print as "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            // The result is always 65 characters longer than the JSON: 64 hex digits plus the dot.
            return sb.append('.').append(json).toString();
        } catch (Exception e) {
            // HmacSHA256 is always available, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
