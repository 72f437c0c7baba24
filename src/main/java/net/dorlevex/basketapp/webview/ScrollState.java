/*
 * Scroll direction reported on touch release, or STOP.
 */
package net.dorlevex.basketapp.webview;

public enum ScrollState {
    STOP,
    UP,
    DOWN,
}
