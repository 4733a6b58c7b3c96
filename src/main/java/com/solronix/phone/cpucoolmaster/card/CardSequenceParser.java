/*
 * Holds the card layout per page: entries grouped as function, ad and other, plus ad limits per
 * page and for all pages together. The single instance starts from built-in defaults and then
 * parses the JSON config stored in AppPrefs; each group's loadGroup writes its list and limit back
 * into that instance. A failed parse falls back to defaults. The static fromServer flag records
 * whether function cards came from a config in force.
 */
package com.solronix.phone.cpucoolmaster.card;

import android.text.TextUtils;

import com.solronix.phone.cpucoolmaster.AppLog;
import com.solronix.phone.cpucoolmaster.AppPrefs;
import com.solronix.phone.cpucoolmaster.card.CardEntry.CardKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSequenceParser {
    /**
     * Built-in function card order; the index in this array becomes each entry's position.
     */
    private static final String[] defaultKeys = {
            "common_card",
            "fun_screen_card",
            "rate",
            "principle_card",
            "danger_card"
    };
    /**
     * Default function keys per page; only CPU_TEMP has one, so any other page except TOTAL makes
     * loadDefaults throw.
     */
    private static final Map<CardPage, String[]> defaultSequences = new Hashtable<CardPage, String[]>() {
        {
            put(CardPage.CPU_TEMP, defaultKeys);
        }
    };
    /**
     * Page to group to entries; a group with no entries is not stored, so readers must allow a
     * missing group.
     */
    private HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>> cardsByPage = new HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>>();
    /**
     * Ad limits per page, and under TOTAL for all pages; readers treat a missing page as 0.
     */
    private HashMap<CardPage, Integer> limits = new HashMap<CardPage, Integer>();
    private boolean parsed;

    /**
     * Example: the five default keys become FUNC entries at positions 0 to 4.
     */
    private static ArrayList<CardEntry> toFuncCards(String[] keys) {
        ArrayList<CardEntry> list = new ArrayList<CardEntry>(keys.length);
        for (int i = 0; i < keys.length; i++) {
            list.add(new CardEntry(i, keys[i], CardKind.FUNC));
        }
        return list;
    }

    /**
     * Limits first, then default groups; getInstance then parses the stored config over them.
     */
    private CardSequenceParser() {
        resetLimits();
        loadDefaults();
    }

    /**
     * Overwrites func and ad for each page except TOTAL with defaults: the key list and a single
     * ad at position 0. The other group gets no entries and is not touched.
     */
    private void loadDefaults() {
        for (CardPage page : CardPage.values()) {
            if (page == CardPage.TOTAL) {
                continue;
            }
            for (CardGroup group : CardGroup.values()) {
                ArrayList<CardEntry> entries = new ArrayList<CardEntry>();
                if (CardGroup.func == group) {
                    String[] ids = defaultKeysFor(page);
                    if (ids == null) {
                        throw new IllegalStateException("defaulSequenceMap need put another type");
                    }
                    entries.addAll(toFuncCards(ids));
                } else if (CardGroup.ad == group) {
                    entries.add(new CardEntry(0, "ad", CardKind.AD));
                } else if (CardGroup.other == group) {
                } else {
                    throw new IllegalStateException("need add CardType");
                }
                if (!entries.isEmpty()) {
                    HashMap<CardGroup, ArrayList<CardEntry>> map = cardsByPage.get(page);
                    if (map == null) {
                        map = new HashMap<CardGroup, ArrayList<CardEntry>>();
                        cardsByPage.put(page, map);
                    }
                    map.put(group, entries);
                }
            }
        }
    }

    private String[] defaultKeysFor(CardPage page) {
        return page == null ? null : defaultSequences.get(page);
    }

    /**
     * Static and not cleared when parse starts; a func group in force sets it true, while default
     * function lists or a parse failure set it false.
     */
    private static boolean fromServer;

    /**
     * Default limit of 30 ads for all pages together and for CPU_TEMP.
     */
    private void resetLimits() {
        limits.clear();
        limits.put(CardPage.TOTAL, 30);
        limits.put(CardPage.CPU_TEMP, 30);
    }

    private static CardSequenceParser instance;

    public synchronized static CardSequenceParser getInstance() {
        if (instance == null) {
            // instance is set before parse because the group loaders call getInstance; the lock is
            // reentrant, so they get this object instead of building another.
            instance = new CardSequenceParser();
            instance.parse(AppPrefs.getCardConfig());
        }
        return instance;
    }

    /**
     * Not synchronized; it only reads the field.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * A null or empty string leaves the current state. Otherwise all groups are cleared first. Any
     * JSONException restores defaults and limits, clears fromServer, and parsed stays false.
     */
    public void parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Groups are cleared but limits are not, so page limits from an earlier parse stay
            // unless the new config sets them.
            cardsByPage.clear();
            try {
                parsed = false;
                JSONObject root = new JSONObject(json);
                // 解析总限制
                int tLimit = root.getInt("total_limit");
                if (tLimit >= 0) {
                    limits.put(CardPage.TOTAL, tLimit);
                } else {
                    throw new JSONException("limit error");
                }
                // Page entries with an unknown page_key are skipped. For each known page, each
                // group reads the object named after it under cards; a missing one reaches
                // loadGroup as null and gets that group's fallback.
                JSONArray array = root.getJSONArray("result_page");
                for (int index = 0; index < array.length(); index++) {
                    JSONObject pg = array.getJSONObject(index);
                    String pageId = pg.getString("page_key");
                    CardPage page = pageOf(pageId);
                    if (page == null) {
                        continue;
                    }
                    JSONObject cards = pg.getJSONObject("cards");
                    for (CardGroup group : CardGroup.values()) {
                        JSONObject node = cards.optJSONObject(group.name());
                        group.loadGroup(page, node);
                    }
                }
                // Set only after every page is read; any exception before this leaves it false.
                parsed = true;
            } catch (JSONException e) {
                // 解析失败，恢复默认配置
                loadDefaults();
                resetLimits();
                fromServer = false;
                AppLog.log("CardSequenceParser", "JSONException:", e);
            }
        }
    }

    /**
     * Needs an exact match with getCode; TOTAL is never a config page.
     */
    private CardPage pageOf(String string) {
        for (CardPage attr : CardPage.values()) {
            if (attr == CardPage.TOTAL) {
                continue;
            }
            if (attr.getCode().equals(string)) {
                return attr;
            }
        }
        return null;
    }

    public boolean isParsed() {
        return parsed;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public HashMap<CardPage, HashMap<CardGroup, ArrayList<CardEntry>>> getCardsByPage() {
        return cardsByPage;
    }

    public HashMap<CardPage, Integer> getLimits() {
        return limits;
    }

    /**
     * Each constant reads its own part of a page's config and stores the list in the parser under
     * itself; an empty list is not stored.
     */
    public static enum CardGroup {
        func {
            @Override
            public void loadGroup(CardPage page, JSONObject node) throws JSONException {
                CardSequenceParser parser = CardSequenceParser.getInstance();

                // 功能卡片
                ArrayList<CardEntry> entries = new ArrayList<CardEntry>();
                if (node != null) {
                    // 时效期
                    long sTime = node.getLong("start_time");
                    long eTime = node.getLong("end_time");
                    if (eTime - sTime < 0) {
                        throw new JSONException("effect time error");
                    }
                    // 是否在有效期
                    long now = System.currentTimeMillis();
                    // Config function cards apply only while now is strictly between start_time
                    // and end_time, compared with System.currentTimeMillis. Example: start 1000,
                    // end 2000: now 1500 uses detail, while now 1000 or 2000 falls back to
                    // defaults. An end before the start is an error.
                    if (now <= sTime || now >= eTime) {
                        addDefaultCards(page, entries);
                    } else {
                        JSONArray array = node.getJSONArray("detail");
                        for (int ptr = 0; ptr < array.length(); ptr++) {
                            JSONObject detail = array.getJSONObject(ptr);
                            int seq = detail.getInt("seq");
                            // Entries with a negative seq are dropped.
                            if (seq >= 0) {
                                String key = detail.getString("key");
                                entries.add(new CardEntry(seq, key, CardKind.FUNC));
                            }
                        }
                        // Pages are read in array order and a later page falling back to defaults
                        // sets the flag false again, so the last func group read decides.
                        fromServer = true;
                    }
                } else {
                    addDefaultCards(page, entries);
                }
                if (!entries.isEmpty()) {
                    HashMap<CardGroup, ArrayList<CardEntry>> map = parser.cardsByPage.get(page);
                    if (map == null) {
                        map = new HashMap<CardGroup, ArrayList<CardEntry>>();
                        parser.cardsByPage.put(page, map);
                    }
                    map.put(this, entries);
                }
            }

            private void addDefaultCards(CardPage page, ArrayList<CardEntry> entries) {
                // Only CPU_TEMP has defaults; other pages get no func group.
                if (page == CardPage.CPU_TEMP) {
                    entries.addAll(toFuncCards(defaultKeys));
                }
                fromServer = false;
            }
        },
        ad {
            @Override
            public void loadGroup(CardPage page, JSONObject node) throws JSONException {
                CardSequenceParser parser = CardSequenceParser.getInstance();

                ArrayList<CardEntry> entries = new ArrayList<CardEntry>();
                if (node != null) {
                    // limit
                    int pageLimit = node.getInt("page_limit");
                    // page_limit is required and must be non-negative; it replaces this page's ad
                    // limit.
                    if (pageLimit >= 0) {
                        parser.limits.put(page, pageLimit);
                    } else {
                        throw new JSONException("limit error");
                    }
                    // 解析广告
                    JSONArray array = node.getJSONArray("detail");
                    for (int ptr = 0; ptr < array.length(); ptr++) {
                        JSONObject ad = array.getJSONObject(ptr);
                        int seq = ad.getInt("seq");
                        if (seq >= 0) {
                            // img defaults to true when absent; this constructor makes an AD
                            // entry.
                            entries.add(new CardEntry(seq, "ad", ad.optBoolean("img", true)));
                        }
                    }
                } else {
                    // No ad config gives a single ad at position 0 and leaves the page limit
                    // unchanged.
                    entries.add(new CardEntry(0, "ad", CardKind.AD));
                }

                if (!entries.isEmpty()) {
                    HashMap<CardGroup, ArrayList<CardEntry>> map = parser.cardsByPage.get(page);
                    if (map == null) {
                        map = new HashMap<CardGroup, ArrayList<CardEntry>>();
                        parser.cardsByPage.put(page, map);
                    }
                    map.put(this, entries);
                }
            }
        },
        other {
            @Override
            public void loadGroup(CardPage page, JSONObject node) throws JSONException {
                CardSequenceParser parser = CardSequenceParser.getInstance();
                // 解析其他卡片
                ArrayList<CardEntry> entries = new ArrayList<CardEntry>();
                if (node != null) {
                    // An other node must hold an insert array; an empty one stores nothing.
                    JSONArray array = node.getJSONArray("insert");
                    if (array == null || array.length() <= 0) {
                        return;
                    }
                    for (int ptr = 0; ptr < array.length(); ptr++) {
                        JSONObject ins = array.getJSONObject(ptr);
                        int seq = ins.getInt("seq");
                        String key = ins.getString("key");
                        if (seq >= 0) {
                            // Entries are INSERT kind; when sorted against ads, a tie moves them
                            // one slot later.
                            entries.add(new CardEntry(seq, key, CardKind.INSERT));
                        }
                    }
                }
                if (!entries.isEmpty()) {
                    HashMap<CardGroup, ArrayList<CardEntry>> map = parser.cardsByPage.get(page);
                    if (map == null) {
                        map = new HashMap<CardGroup, ArrayList<CardEntry>>();
                        parser.cardsByPage.put(page, map);
                    }
                    map.put(this, entries);
                }
            }
        };

        /**
         * Called during parse; a JSONException here ends the whole parse and restores defaults.
         */
        public abstract void loadGroup(CardPage page, JSONObject node) throws JSONException;
    }
}
