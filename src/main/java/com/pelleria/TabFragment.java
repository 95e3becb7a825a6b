/*
 * Builds the Home page: a ViewPager whose adapter makes a Popular fragment for position 0 and a
 * Recent fragment for any other position, with titles chosen the same way.
 */
package com.pelleria;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home: two tabs, Popular and Recent.
 */
public class TabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the two pages children of this fragment, which is where
        // AppTest's page helper looks for them.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Popular() : new Recent();
            }

            @Override
            public int getCount() {
                // With a count of two, getItem and getPageTitle see only 0 or 1, so their else
                // branches stand for position 1.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Popular" : "Recent";
            }
        });
        return rootView;
    }
}
