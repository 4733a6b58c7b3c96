/*
 * Keeps per-page ad counts in a private SharedPreferences file and clears them all once a day.
 * getCount first checks the stored reset time and, when 24 hours or more have passed, saves the
 * current time and zeroes every page. increment only adds to a page's count and never checks for
 * expiry. TOTAL is never stored; asking for it sums all the other pages.
 */
package com.solronix.phone.cpucoolmaster.card;

import android.content.Context;
import android.content.SharedPreferences;

import com.solronix.phone.cpucoolmaster.CoolerMasterApp;

import java.util.LinkedList;
import java.util.List;

public class AdCountLimiter {

    private static AdCountLimiter instance;
    private final SharedPreferences prefs;

    /**
     * Created on the first call and reused after that.
     */
    public static AdCountLimiter getInstance() {
        if (instance == null) {
            instance = new AdCountLimiter();
        }
        return instance;
    }

    private AdCountLimiter() {
        prefs = CoolerMasterApp.instance.getSharedPreferences("ad_count_limit", Context.MODE_PRIVATE);
    }

    private void resetCounts() {
        for (CardPage page : CardPage.values()) {
            if (page != CardPage.TOTAL) {
                saveCount(page.toString(), 0);
            }
        }
    }

    /**
     * If the reset was stored at T, a read at T plus 23 hours keeps the counts, while one at T
     * plus 24 hours clears them. With no stored time the default of 0 makes the first read reset
     * everything.
     */
    private void resetIfExpired() {
        long lastResetTime = loadReloadTime();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastResetTime >= (1000L * 60 * 60 * 24)) {
            saveReloadTime(currentTime);
            resetCounts();
        }
    }

    private <T> LinkedList<T> toList(T[] vs) {
        LinkedList<T> list = new LinkedList<>();
        for (T v : vs) {
            list.add(v);
        }
        return list;
    }

    /**
     * For TOTAL, each page count comes through this same method, so expiry is checked again per
     * page; those later checks find the fresh reset time and do nothing.
     */
    public int getCount(CardPage page) {
        resetIfExpired();
        if (page == CardPage.TOTAL) {
            int total = 0;
            List<CardPage> all = toList(CardPage.values());
            all.remove(CardPage.TOTAL);
            for (CardPage pn : all) {
                total += getCount(pn);
            }
            return total;
        }
        // Reads by page.name(), while increment and resetCounts write by toString(); these give
        // the same key for an enum unless it overrides toString.
        return loadCount(page.name());
    }

    public void increment(CardPage page) {
        // A null page is ignored.
        if (page != null) {
            String key = page.toString();
            int count = loadCount(key);
            saveCount(key, count + 1);
        }
    }

    private void saveCount(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value).apply();
    }

    private int loadCount(String key) {
        return prefs.getInt(key, 0);
    }

    private void saveReloadTime(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("need_reload_time", value).apply();
    }

    private long loadReloadTime() {
        return prefs.getLong("need_reload_time", 0);
    }
}
