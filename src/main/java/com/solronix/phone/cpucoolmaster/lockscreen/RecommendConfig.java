/*
 * Holds the lock-screen recommendation settings parsed from a JSON string: an on/off switch, a
 * maximum show count, and two durations in milliseconds. parse() turns the string into a config,
 * parseJson fills any missing key with the same default as the field initializers, and
 * RecommendPrefs copies the result into preferences.
 */
package com.solronix.phone.cpucoolmaster.lockscreen;

import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RecommendConfig {
    boolean enabled = false;
    int showTimes = 3;
    /**
     * 8 hours: parseJson converts whole hours, so protect_time 8 becomes 8 × 3600000 = 28800000.
     */
    long protectTime = 28800000L;
    /**
     * 36 hours, that is 36 × 3600000 = 129600000.
     */
    long showInterval = 129600000L;

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(", recommendSwitch :").append(this.enabled);
        sBuilder.append(", recommendShowTimes: ").append(this.showTimes);
        sBuilder.append(", recommendNewProTime: ").append(this.protectTime);
        sBuilder.append(", recommendGapTime: ").append(this.showInterval);
        return sBuilder.toString();
    }

    static RecommendConfig parse(String config) {
        // Null or empty text gives null. Malformed JSON gives a default config with the switch
        // off. Any other Throwable gives null.
        if (!TextUtils.isEmpty(config)) {
            try {
                return parseJson(new JSONObject(config));
            } catch (JSONException e) {
                return new RecommendConfig();
            } catch (Throwable th) {
                return null;
            }
        }
        return null;
    }

    private static RecommendConfig parseJson(JSONObject json) throws JSONException {
        boolean recommendSwitch = json.optBoolean("switch", false);
        // getInt throws JSONException for a non-numeric value, which parse turns into the default
        // config. Because HOUR_IN_MILLIS is a long, the multiplication is done in long arithmetic.
        long protect_time = json.has("protect_time") ? json.getInt("protect_time") * DateUtils.HOUR_IN_MILLIS : 28800000L;
        long show_interval = json.has("show_interval") ? json.getInt("show_interval") * DateUtils.HOUR_IN_MILLIS : 129600000L;
        int show_times = json.optInt("show_times", 3);
        RecommendConfig recommendConfig = new RecommendConfig();
        recommendConfig.enabled = recommendSwitch;
        recommendConfig.protectTime = protect_time;
        recommendConfig.showInterval = show_interval;
        recommendConfig.showTimes = show_times;
        return recommendConfig;
    }
}
