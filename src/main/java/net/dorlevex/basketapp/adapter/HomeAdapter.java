/*
 * Supplies HomeActivity's pager with one HomePage fragment per position, each showing the title
 * and text at that index of TITLES and TEXTS. getItem passes only the position, stored in the
 * fragment's arguments, and onCreateView reads it back to pick the strings. Keeping the index in
 * arguments rather than a field means a fragment that Android re-creates after a configuration
 * change still knows its page.
 */
package net.dorlevex.basketapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevex.basketapp.R;

/**
 * HomeActivity's four introduction pages. The last one is the login step; HomeActivity shows the
 * login buttons over it.
 */
public class HomeAdapter extends FragmentPagerAdapter {

    /**
     * TITLES and TEXTS are parallel arrays read with the same index, so TEXTS needs at least as
     * many entries as TITLES or the last pages throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.home_title_1, R.string.home_title_2,
            R.string.home_title_3, R.string.home_title_4};
    private static final int[] TEXTS = {R.string.home_text_1, R.string.home_text_2,
            R.string.home_text_3, R.string.home_text_4};

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HomePage.newInstance(position);
    }

    @Override
    public int getCount() {
        // The page count comes from TITLES alone: four entries give positions 0 to 3.
        return TITLES.length;
    }

    /**
     * One page: a title and a short text, chosen by the "page" argument.
     */
    public static class HomePage extends Fragment {

        private static final String ARG_PAGE = "page";

        /**
         * A static factory with arguments is used because Android re-creates fragments through the
         * no-argument constructor and then restores the saved arguments, so constructor parameters
         * would be lost.
         */
        public static HomePage newInstance(int page) {
            HomePage fragment = new HomePage();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // getArguments() is non-null only for fragments built by newInstance; a HomePage made
            // any other way throws NullPointerException here.
            int page = getArguments().getInt(ARG_PAGE);
            // attachToRoot is false because the pager adds the returned view to its container
            // itself.
            View view = inflater.inflate(R.layout.home_page, container, false);
            ((TextView) view.findViewById(R.id.home_page_title)).setText(TITLES[page]);
            ((TextView) view.findViewById(R.id.home_page_text)).setText(TEXTS[page]);
            return view;
        }
    }
}
