/*
 * Calls View.isHardwareAccelerated by reflection on API 11 and later. On older releases, or on any
 * reflection failure, the answer is false.
 */
package com.solronix.phone.cpucoolmaster.utils;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    public static boolean isHardwareAccelerated(View v) {
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try {
                return (Boolean) View.class.getMethod("isHardwareAccelerated").invoke(v);
                
            } catch (Exception e) {
            }
        }
        return false;
        
    }
}
