/*
 * Shows two tabbed pages of categories in a ViewPager: the tab labels come from titles, and an
 * inner FragmentPagerAdapter builds each page the first time it is asked for. The adapter keeps
 * the two pages in this fragment's fields and hands the same instances back on later requests.
 * Tabs and pager are linked, so tapping a tab turns the page and swiping a page selects its tab.
 */
package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syveza.medimage.R;

/**
 * The categories tab: two pages, the categories by anatomy (SortByJiepouFragment) and by
 * profession (SortByProFragment). Each page opens TagActivity for a tapped category.
 */
public class SortFragment extends Fragment {

    /**
     * The order must match the cases in MyAdapter.getItem.
     */
    private String[] titles = {"解剖部位", "专业"};
    /**
     * Created on the first getItem for their position and returned again afterwards; both stay
     * null until the pager asks for that page.
     */
    private Fragment jiepouFragment;
    private Fragment proFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, null, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.sort_pager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.sort_tabs);
        // The pages are nested inside this fragment, so they use the child manager.
        pager.setAdapter(new MyAdapter(getChildFragmentManager(), titles));
        // Builds one tab per adapter page, labelled by getPageTitle, and keeps the tab selection
        // and the pager position in step.
        tabs.setupWithViewPager(pager);
        return view;
    }

    /**
     * Inner (not static) so getItem can read and fill the outer fragment's cached page fields.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            // Follows the titles array, so the pager only asks getItem for positions 0 and 1.
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (jiepouFragment == null) {
                        jiepouFragment = new SortByJiepouFragment();
                    }
                    fragment = jiepouFragment;
                    break;
                case 1:
                    if (proFragment == null) {
                        proFragment = new SortByProFragment();
                    }
                    fragment = proFragment;
                    break;
            }
            return fragment;
        }
    }
}
