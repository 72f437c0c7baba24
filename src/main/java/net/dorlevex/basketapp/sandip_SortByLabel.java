/*
 * Shows six label tiles and sends a tap on any of them to SearchList. The fragment itself is the
 * single click listener and dispatches on the view id. Each tile logs an analytics event under the
 * "Search" category with its own label. It then starts SearchList with a "type" extra matching the
 * tile's name and a "from" extra of 1, and finishes the hosting activity.
 */
package net.dorlevex.basketapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.dorlevex.basketapp.analytics.basketga;

public class sandip_SortByLabel extends Fragment implements View.OnClickListener {

    /**
     * One tile per label, whose names match the type extra each sends, x1 to x6.
     */
    RelativeLayout x6, x5, x4, x3, x2, x1;
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.sortbylabel, container, false);
        //Initialize
        x6 = (RelativeLayout) rootview.findViewById(R.id.x6sort);
        x5 = (RelativeLayout) rootview.findViewById(R.id.x5sort);
        x4 = (RelativeLayout) rootview.findViewById(R.id.x4sort);
        x3 = (RelativeLayout) rootview.findViewById(R.id.x3sort);
        x2 = (RelativeLayout) rootview.findViewById(R.id.x2sort);
        x1 = (RelativeLayout) rootview.findViewById(R.id.x1sort);
        //OnClick
        x6.setOnClickListener(this);
        x5.setOnClickListener(this);
        x4.setOnClickListener(this);
        x3.setOnClickListener(this);
        x2.setOnClickListener(this);
        x1.setOnClickListener(this);

        return rootview;
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same three steps: analytics event, start SearchList, finish the
        // host. An id outside the six does nothing.
        switch (v.getId()) {
            case R.id.x6sort:
                //Analytics
                basketga.getInstance().trackEvent("Search", "Event Fire", "General");
                //Proceed
                Intent x6sorting = new Intent(getActivity(), SearchList.class);
                // Only the type value differs between tiles; from is always 1.
                x6sorting.putExtra("type", "x6");
                x6sorting.putExtra("from", 1);
                startActivity(x6sorting);
                // Finishing after starting SearchList removes the hosting activity from the back
                // stack.
                getActivity().finish();
                break;
            case R.id.x5sort:
                // The third trackEvent argument is the tile's label, here "Secret", so events can
                // be told apart per tile.
                basketga.getInstance().trackEvent("Search", "Event Fire", "Secret");
                //Proceed
                Intent x5sorting = new Intent(getActivity(), SearchList.class);
                x5sorting.putExtra("type", "x5");
                x5sorting.putExtra("from", 1);
                startActivity(x5sorting);
                getActivity().finish();
                break;
            case R.id.x4sort:
                //analytics
                basketga.getInstance().trackEvent("Search", "Event Fire", "Essential");
                //The Procedure
                Intent x4sorting = new Intent(getActivity(), SearchList.class);
                // Same pattern as the other tiles: type "x4", from 1.
                x4sorting.putExtra("type", "x4");
                x4sorting.putExtra("from", 1);
                startActivity(x4sorting);
                getActivity().finish();
                break;
            case R.id.x3sort:
                //analytics
                basketga.getInstance().trackEvent("Search", "Event Fire", "Favorite");
                //The Procedure
                Intent x3sorting = new Intent(getActivity(), SearchList.class);
                x3sorting.putExtra("type", "x3");
                x3sorting.putExtra("from", 1);
                startActivity(x3sorting);
                getActivity().finish();
                break;
            case R.id.x2sort:
                // This tile's event label is "Have to share".
                basketga.getInstance().trackEvent("Search", "Event Fire", "Have to share");
                //the procedure
                Intent x2sorting = new Intent(getActivity(), SearchList.class);
                x2sorting.putExtra("type", "x2");
                x2sorting.putExtra("from", 1);
                startActivity(x2sorting);
                getActivity().finish();
                break;
            case R.id.x1sort:
                // The x1 tile logs "Have to check" before opening SearchList with type "x1".
                basketga.getInstance().trackEvent("Search", "Event Fire", "Have to check");
                //PROCEED
                Intent x1sorting = new Intent(getActivity(), SearchList.class);
                x1sorting.putExtra("type", "x1");
                x1sorting.putExtra("from", 1);
                startActivity(x1sorting);
                // As in every case, getActivity is used while the fragment is attached, since the
                // click can only come from its own view.
                getActivity().finish();
                break;

        }
    }
}
