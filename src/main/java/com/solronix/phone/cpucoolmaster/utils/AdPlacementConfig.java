/*
 * Holds ad placement ids and a JSON string that maps two of them to per-network ad unit ids, for
 * whatever ad loader reads CONFIG_JSON.
 */
package com.solronix.phone.cpucoolmaster.utils;

public final class AdPlacementConfig {

    public static final int PID_NATIVE_MAIN = 0x2b96;
    public static final int PID_NATIVE_BACKUP = 0x2bff;
    public static final int PID_NATIVE_SECOND = 0x3030;
    
    /**
     * The first placement lists ids for several networks plus a default priority string, and the
     * second lists one network only. The id constants are spliced in as bare JSON numbers.
     */
    public static final String CONFIG_JSON =
                "{" +
                    "\"native\":[" +
                    "{" +
                    "\"pid\":" + PID_NATIVE_MAIN + "," +
                    "\"fbids\":[\"FACEBOOK_PLACEMENT_ID_1\"]," +
                    "\"mpids\":[\"MOPUB_AD_UNIT_ID\"]," +
                    "\"imid\":\"INMOBI_PLACEMENT_ID\"," +
                    "\"defPri\":\"facebook#download\"," +
                    "\"amid\":\"ADMOB_AD_UNIT_ID\"" +
                    "}," +
                    "{" +
                    "\"pid\":" + PID_NATIVE_SECOND + "," +
                    "\"fbids\":[\"FACEBOOK_PLACEMENT_ID_2\"]" +
                    "}" +
                    "]" +
                "}";
}
