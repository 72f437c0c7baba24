// Stand-in: replaces com.daimajia.swipe.util.Attributes of the AndroidSwipeLayout library, which no
// registry serves. Only the members that the app calls.
package com.daimajia.swipe.util;

public class Attributes {

    /** Single: opening one row closes the others. Multiple: any number of rows may be open. */
    public enum Mode {
        Single, Multiple
    }
}
