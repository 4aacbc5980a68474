/* Stand-in for LoadingBar 1.4.x LoadingBar (com.dyhdyh.widget.loading, not served). */
package com.dyhdyh.widget.loading.bar;

public final class LoadingBar {

    private LoadingBar() {
    }

    /** Drops bars left by finished activities; the app never makes a LoadingBar, so there is none to drop. */
    public static void release() {
    }
}
