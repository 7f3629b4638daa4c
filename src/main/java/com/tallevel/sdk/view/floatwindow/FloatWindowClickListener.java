/*
 * Adds an idle check that the bar asks before forwarding button taps.
 */
package com.tallevel.sdk.view.floatwindow;

interface FloatWindowClickListener extends OnFloatButtonClickListener {
    boolean floatIsIdle();
}
