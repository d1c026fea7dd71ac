/*
 * Pager adapter for three download pages that pairs each supplied fragment with a fixed title and
 * icon by index.
 */
package com.elnotor.client.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnotor.client.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String[] titles = new String[] {"行程", "专题", "景点"};

    private static final int[] iconResIds = new int[] {
            R.drawable.tab_itinerary,
            R.drawable.tab_topic,
            R.drawable.tab_city,
    };

    private List<DownloadBaseFragment> fragments = new ArrayList<DownloadBaseFragment>();

    public MainPagerAdapter(FragmentManager fm, List<DownloadBaseFragment> list) {
        super(fm);
        // The passed list replaces the empty initial one; it must hold at least three fragments,
        // because getCount reports three whatever its size.
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getIconResId(int index) {
        return iconResIds[index];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: position 4 would map to index 1.
        return titles[position % titles.length].toUpperCase();
    }

}
