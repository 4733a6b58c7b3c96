// Stand-in for the ad network SDK's card click listener (com.nozzlead.view.a_2).
package com.nozzlead.view;

public interface a_2 {
    /** Called when the ad card is clicked. */
    void a();
}
