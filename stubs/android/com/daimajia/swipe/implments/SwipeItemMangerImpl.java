// Stand-in: replaces com.daimajia.swipe.implments.SwipeItemMangerImpl of the AndroidSwipeLayout
// library, which no registry serves. Only the members that the app's adapters call.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which adapter positions are open, so a recycled row shows the state of the position it is
 * bound to. In Mode.Single opening one row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Multiple;
    private final Set<Integer> mOpenPositions = new LinkedHashSet<>();
    /** Every layout bound so far, with the position it currently shows. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();

    private final SwipeLayout.SwipeListener mListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
            if (position != null) {
                mOpenPositions.add(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = mShownLayouts.get(layout);
            if (position != null) {
                mOpenPositions.remove(position);
            }
        }
    };

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /** Ties the row's SwipeLayout to this position and shows that position's open state. */
    public void bind(View view, int position) {
        View found = view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        SwipeLayout layout = found instanceof SwipeLayout ? (SwipeLayout) found
                : view instanceof SwipeLayout ? (SwipeLayout) view : null;
        if (layout == null) {
            return;
        }
        layout.addSwipeListener(mListener);
        mShownLayouts.put(layout, position);
        if (mOpenPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        Integer keep = mShownLayouts.get(layout);
        for (SwipeLayout other : new ArrayList<>(mShownLayouts.keySet())) {
            if (other != layout) {
                other.close();
            }
        }
        mOpenPositions.clear();
        if (keep != null && layout.isOpen()) {
            mOpenPositions.add(keep);
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(mShownLayouts.keySet())) {
            layout.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout layout : mShownLayouts.keySet()) {
            if (layout.isOpen()) {
                open.add(layout);
            }
        }
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // In this stub, changing the mode clears only the open positions and keeps every layout in
        // mShownLayouts, unlike AndroidSwipeLayout, whose setMode also empties its set of shown
        // layouts.
        mOpenPositions.clear();
    }
}
