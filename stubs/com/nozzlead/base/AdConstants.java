// Stand-in for the ad network SDK's constants: the placements a card view can be asked for.
package com.nozzlead.base;

public final class AdConstants {
    private AdConstants() {
    }

    public static final class Placement {
        public static final int RESULTCARD = 1;

        private Placement() {
        }
    }
}
