// Stand-in: replaces com.daimajia.swipe.interfaces.SwipeAdapterInterface of the AndroidSwipeLayout
// library, which no registry serves. Only the members that the app's adapters override.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /** Id of the SwipeLayout inside the row at this position. */
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
