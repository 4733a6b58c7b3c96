// Stand-in for the ad network SDK's native ad instance for one placement id: there is no ad
// network here, so loading finds nothing, no ad is ever available and no card view is made.
package com.nozzlead.base;

import android.content.Context;
import android.util.Log;

import com.nozzlead.view.BaseCardView;

public class AdInstance extends a_2 {
    private final int pid;

    public AdInstance(Context context, int pid) {
        this.pid = pid;
    }

    @Override
    public void b() {
        Log.d("DuAdNetwork", "load " + pid + ": no ad network, nothing loaded");
    }

    /** Ads loaded and not yet shown: none. */
    public int getAvailableCount() {
        return 0;
    }

    /** The card view of the next ad for the placement, or null when none is available. */
    public BaseCardView getCardView(int placement, boolean fresh) {
        return null;
    }
}
