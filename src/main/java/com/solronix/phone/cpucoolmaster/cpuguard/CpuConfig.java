/*
 * Keeps a remotely delivered CPU-protection configuration in a private SharedPreferences file and
 * uses it to decide whether this device qualifies. JSON text arrives through DataPipe, either read
 * once by loadFromDataPipe or pushed to the listener that registerDataPipe installs. saveConfig
 * copies each recognized field into preferences, and then the ConfigListener is told. The getters
 * read those values back with fixed defaults, and the two support checks compare live hardware
 * readings against them. The single instance takes its context from CoolerMasterApp.instance, so
 * that must exist before the first getInstance call.
 */
package com.solronix.phone.cpucoolmaster.cpuguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.CoolerMasterApp;
import com.solronix.phone.cpucoolmaster.utils.CpuInfo;
import com.solronix.phone.cpucoolmaster.utils.DisplayUtils;
import com.nozzleapi.library.notify.DataPipe;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuConfig {
    private final Context context;
    private final SharedPreferences prefs;
    private final String protectListKey = "cpu_pro_list";
    private ConfigListener listener;
    private static CpuConfig instance;

    /**
     * Created on the first call and reused afterwards, so every caller shares one preferences file
     * and one listener slot.
     */
    public static CpuConfig getInstance(){
        if(instance == null){
            instance = new CpuConfig();
        }
        return instance;
    }

    private CpuConfig(){
        context = CoolerMasterApp.instance.getApplicationContext();
        prefs = context.getSharedPreferences("cpu_protect_list", Context.MODE_PRIVATE);
    }

    public void setListener(ConfigListener cb){
        this.listener = cb;
    }

    /**
     * Pushed updates arrive only after this call; loadFromDataPipe covers the value already
     * present in the pipe.
     */
    public void registerDataPipe(){
        DataPipe.register(AppPrefs.CPU_PROTECT_LIST_KEY, dataPipeListener);
    }

    public void loadFromDataPipe(){
        String content = DataPipe.getData(AppPrefs.CPU_PROTECT_LIST_KEY);
        AppLog.debug("CpuDataMgr", "getDataPipe cpu protect list === %s",content);
        saveConfig(content);
        // The listener is told even when the content was empty and nothing was stored.
        if(listener != null){
            listener.onConfigChanged();
        }
    }

    DataPipe.Listener dataPipeListener = new DataPipe.Listener() {
        @Override
        public void onDataChanged(String key, String data) {
            // Other keys sent through the same pipe are ignored.
            if(key == null || !AppPrefs.CPU_PROTECT_LIST_KEY.equals(key)){
                return;
            }
            AppLog.debug("CpuDataMgr", "registDataPipe cpu protect list === %s", data);
            saveConfig(data);
            if(listener != null){
                listener.onConfigChanged();
            }
        }
    };

    /**
     * Null or empty data leaves preferences untouched. Each field is written only when it is
     * present and non-negative, because optInt falls back to -1. For example,
     * {"cpl":"a,b","low_cpu_temp":60} stores the list and 60 and keeps every other stored value.
     * Text that is not a JSON object makes the constructor throw, so no put runs and apply commits
     * an empty edit.
     */
    private void saveConfig(String data){
        if(!TextUtils.isEmpty(data)){
            SharedPreferences.Editor editor = prefs.edit();
            try{
                JSONObject object = new JSONObject(data);
                // optString gives an empty string for a missing key, so an absent "cpl" keeps the
                // previously stored list.
                String list = object.optString("cpl");
                if(!TextUtils.isEmpty(list)){
                    editor.putString(protectListKey, list);
                }
                int lct = object.optInt("low_cpu_temp", -1);
                if (lct >= 0) {
                    editor.putInt("low_cpu_temp", lct);
                }

                int lcu = object.optInt("low_cpu_usage", -1);
                if (lcu >= 0) {
                    editor.putInt("low_cpu_usage", lcu);
                }

                int hct = object.optInt("hight_cpu_temp", -1);
                if (hct >= 0) {
                    editor.putInt("hight_cpu_temp", hct);
                }

                int hcu = object.optInt("hight_cpu_usage", -1);
                if (hcu >= 0) {
                    editor.putInt("hight_cpu_usage", hcu);
                }

                int cpuNum = object.optInt("cpu_num", -1);
                if (cpuNum >= 0) {
                    editor.putInt("cpu_num", cpuNum);
                }

                int cpuFre = object.optInt("cpu_fre", -1);
                if (cpuFre >= 0) {
                    editor.putInt("cpu_fre", cpuFre);
                }

                int cpuRam = object.optInt("cpu_ram", -1);
                if (cpuRam >= 0) {
                    editor.putInt("cpu_ram", cpuRam);
                }

                int version = object.optInt("version", -1);
                if (version >= 0) {
                    editor.putInt("version", version);
                }

                int screenHeight = object.optInt("screen_height", -1);
                if (screenHeight >= 0) {
                    editor.putInt("screen_height", screenHeight);
                }

                int screenWidth = object.optInt("screen_width", -1);
                if (screenWidth >= 0) {
                    editor.putInt("screen_width", screenWidth);
                }
            }catch(JSONException e){

            }
            editor.apply();
        }
    }

    /**
     * Returns a new set on each call, split on commas with no trimming. For example, "a,b,,a"
     * yields {"a","b",""}; " b" and "b" count as different names.
     */
    public Set<String> getProtectList(){
        Set<String> result = new HashSet<String>();
        String list = prefs.getString(protectListKey, null);
        if(!TextUtils.isEmpty(list)){
            String[] names = list.split(",");
            for(String name : names){
                result.add(name);
            }
        }

        return result;
    }

    public int getLowCpuTemp() {
        return prefs.getInt("low_cpu_temp", 55);
    }

    public int getLowCpuUsage() {
        return prefs.getInt("low_cpu_usage", 70);
    }

    public int getHighCpuTemp() {
        return prefs.getInt("hight_cpu_temp", 40);
    }

    public int getHighCpuUsage() {
        return prefs.getInt("hight_cpu_usage", 50);
    }

    private int getCpuNum() {
        return prefs.getInt("cpu_num", 1);
    }

    private int getCpuFre() {
        return prefs.getInt("cpu_fre", 1024);
    }

    private int getCpuRam() {
        return prefs.getInt("cpu_ram", 1024);
    }

    private int getVersion() {
        // Default limit is API level 11, which isScreenSupported requires the running SDK to
        // exceed.
        return prefs.getInt("version", Build.VERSION_CODES.HONEYCOMB);
    }

    private int getScreenHeight() {
        return prefs.getInt("screen_height", 480);
    }

    private int getScreenWidth() {
        return prefs.getInt("screen_width", 320);
    }

    /**
     * The device qualifies only when it is at or below every stored limit: core count, memory in
     * MB and maximum frequency. With the defaults of 1 core and 1024 MB, a 4-core phone with 3072
     * MB returns false. When no frequency can be read, only cores and memory are compared.
     */
    public boolean isCpuSupported(){
        int cpuNum = CpuInfo.getCpuCount();
        long ramSize = CpuInfo.getMemoryMb();
        String freValue = CpuInfo.getMaxCpuFreq();
        AppLog.debug("CpuDataMgr", "cpuNum = %d,ramSize = %d, freValue = %s", cpuNum, ramSize, freValue);

        int cpuNumLimit = getCpuNum();
        long ramSizeLimit = getCpuRam();
        int freValueLimit = getCpuFre();
        AppLog.debug("CpuDataMgr", "cpuNumLimit = %d,ramSizeLimit = %d, freValueLimit = %s"
                , cpuNumLimit, ramSizeLimit, freValueLimit);
        if(freValue == null){
            return (cpuNum <= cpuNumLimit) && (ramSize <= ramSizeLimit);
        } else {
            // A frequency string that is not a plain integer makes Integer.valueOf throw
            // NumberFormatException out of this method.
            int fre = Integer.valueOf(freValue);
            return((cpuNum <= cpuNumLimit) && (fre <= freValueLimit) && (ramSize <= ramSizeLimit));
        }
    }

    public boolean isScreenSupported() {
        int version = Build.VERSION.SDK_INT;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int versionLimit = getVersion();
        int screenWidthLimt = getScreenWidth();
        int screenHeightLimit = getScreenHeight();
        AppLog.debug("CpuDataMgr", "version = %d, screenWidth = %d ,screenHeight = %d,versionLimit = %d " +
                        ",screenWidthLimt = %d,screenHeightLimit = %d",
                version, screenWidth, screenHeight, versionLimit, screenWidthLimt, screenHeightLimit);
        // The SDK must be strictly above the limit, and at least one dimension must be strictly
        // larger. With the defaults, 720x1280 on API 21 passes, but exactly 320x480 fails because
        // neither dimension exceeds its limit.
        return version > versionLimit && (screenWidth > screenWidthLimt || screenHeight > screenHeightLimit);
    }

    public static interface ConfigListener{
        void onConfigChanged();
    }
}
