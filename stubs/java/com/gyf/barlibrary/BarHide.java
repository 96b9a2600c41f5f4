// Working replacement for ImmersionBar 2.x's BarHide (the library is not served by the registries this
// build reaches). Own code, written from the callers: only the constant they pass.
package com.gyf.barlibrary;

public enum BarHide {
    /** hides the navigation bar (immersive, it comes back on a swipe) */
    FLAG_HIDE_NAVIGATION_BAR
}
