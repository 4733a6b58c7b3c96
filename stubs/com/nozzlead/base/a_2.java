// Stand-in for the ad network SDK's ad loader (com.nozzlead.base.a_2).
package com.nozzlead.base;

public abstract class a_2 {
    /** Starts loading ads. */
    public abstract void b();
}
