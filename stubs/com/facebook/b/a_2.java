// Stand-in for the Facebook SDK's deferred app link fetch (com.facebook.b.a_2): with no Facebook
// service there is no deferred link, so the callback gets a response whose a() is null.
package com.facebook.b;

import android.content.Context;
import android.net.Uri;

public final class a_2 {

    /** Told once the fetch is done. */
    public interface a_3 {
        void a(a_2 response);
    }

    private final Uri target;

    private a_2(Uri target) {
        this.target = target;
    }

    public static void a(Context context, String appId, a_3 callback) {
        callback.a(new a_2(null));
    }

    /** The deferred link's target, or null when there is none. */
    public Uri a() {
        return target;
    }
}
