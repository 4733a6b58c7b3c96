// Stand-in for the Facebook SDK's initialiser (com.facebook.j): there is no Facebook app here, so
// it initialises nothing.
package com.facebook;

import android.content.Context;

public final class j {
    private j() {
    }

    public static void a(Context context) {
    }
}
