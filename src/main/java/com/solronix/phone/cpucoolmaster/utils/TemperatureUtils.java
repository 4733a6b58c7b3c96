/*
 * Pulls numbers out of text and formats a temperature given in tenths of a degree Celsius as a
 * value string and a unit string, following the app's unit setting.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.content.Context;

import com.solronix.phone.cpucoolmaster.AppSettings;
import com.solronix.phone.cpucoolmaster.R;

public class TemperatureUtils {
    public static int parseLeadingInt(String str, int defaultInt) {
        // Returns the first run of digits anywhere in the string and ignores any sign: "temp 45C"
        // gives 45, "-12" gives 12, and a string with no digit gives defaultInt. A digit run too
        // long for int makes parseInt throw.
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9') {
                int start = i;
                i++;
                for (; i < len; i++) {
                    ch = str.charAt(i);
                    if (ch < '0' || ch > '9') {
                        break;
                    }
                }

                defaultInt = Integer.parseInt(str.substring(start, i));
                break;
            }
        }
        return defaultInt;
    }

    public static String[] formatTemperature(Context ctx, int celsius) {
        String[] result = new String[2];
        if (AppSettings.isCelsius()) {
            // The input is in tenths, so 365 shows as 36.5.
            result[0] = Double.toString(celsius / 10.0);
            result[1] = ctx.getString(R.string.celsius);

        } else {
            // Tenths, rounded: 365 × 9 / 5 = 657, plus 320 is 977, which gives 97.7; 366 gives 97.9.
            float fahr = Math.round(celsius * 9 / 5f + 320) / 10.0f;
            result[0] = Float.toString(fahr);
            result[1] = ctx.getString(R.string.fahrenheit);
        }
        return result;
    }
}
