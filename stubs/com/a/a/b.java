// Stand-in for the obfuscated animation library's listener (com.a.a.b): callers override the
// calls they need; both do nothing here.
package com.a.a;

public class b {
    /** Called when the animation ends. */
    public void a(a_2 animation) {
    }

    /** Called when the animation starts. */
    public void b(a_2 animation) {
    }
}
