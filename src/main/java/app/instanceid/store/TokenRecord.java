/*
 * Holds an instance ID token with its app version and timestamp, and stores them as a JSON string.
 * encode writes that JSON form. parse reads either the JSON form or a plain token string. getToken
 * reads the token from a record that may be null.
 */
package app.instanceid.store;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRecord {

    /**
     * Seven days in milliseconds, which is 604800000. It is not read inside this class.
     */
    public static final long maxAgeMillis = TimeUnit.DAYS.toMillis(7);
    public final String token;
    public final String appVersion;
    public final long timestamp;

    public TokenRecord(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    /**
     * Parses the token.
     *
     * @param tokenWithTimestamp The token and timestamp string to deserialize.
     * @return the instance ID token and metadata, or {@code null} if the token isn't valid.
     */
    public static TokenRecord parse(String tokenWithTimestamp) {
        if (TextUtils.isEmpty(tokenWithTimestamp)) {
            return null;
        }
        // Only a string that starts with { is treated as JSON. If any of the three keys is missing
        // or the JSON is malformed, parse returns null rather than a plain-token record.
        if (tokenWithTimestamp.startsWith("{")) {
            try {
                JSONObject object = new JSONObject(tokenWithTimestamp);
                return new TokenRecord(
                        object.getString("token"),
                        object.getString("appVersion"),
                        object.getLong("timestamp"));
            } catch (JSONException e) {
                return null;
            }
        }
        // Plain token without metadata
        return new TokenRecord(tokenWithTimestamp, null, 0L);
    }

    public static String encode(String token, String appVersion, long timestamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            // Putting a null value removes the key, so a string encoded with a null appVersion has
            // no such key, and parse returns null for it.
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getToken(TokenRecord tokenRecord) {
        return tokenRecord == null ? null : tokenRecord.token;
    }
}
