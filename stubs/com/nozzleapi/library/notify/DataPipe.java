// Stand-in for the notify library's DataPipe, the server's config channel: there is no server
// here, so nothing arrives and getData answers null until deliver hands data in. Listeners are
// kept per key and told on each delivery.
package com.nozzleapi.library.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataPipe {

    public interface Listener {
        void onDataChanged(String key, String data);
    }

    private static final Map<String, String> data = new HashMap<>();
    private static final Map<String, List<Listener>> listeners = new HashMap<>();

    private DataPipe() {
    }

    public static synchronized void register(String key, Listener listener) {
        List<Listener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** The last data that arrived for the key, or null. */
    public static synchronized String getData(String key) {
        return data.get(key);
    }

    /** Where data arriving from the server would come in: kept, then each listener of the key is told. */
    public static void deliver(String key, String value) {
        List<Listener> targets;
        synchronized (DataPipe.class) {
            data.put(key, value);
            List<Listener> list = listeners.get(key);
            targets = list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
        }
        for (Listener listener : targets) {
            listener.onDataChanged(key, value);
        }
    }
}
