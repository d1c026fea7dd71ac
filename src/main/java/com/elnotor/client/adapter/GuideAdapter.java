/*
 * Pages through a list of drawable resource ids, with each page showing one image. Each page is a
 * freshly inflated view that instantiateItem adds to the pager and destroyItem removes. setList
 * swaps the ids, and a null list becomes an empty one.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnotor.client.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter{

    /**
     * Holds drawable resource ids. It is never null, because setList replaces null with an empty
     * list.
     */
    private List<Integer> list = new ArrayList<Integer>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, and addView below then attaches it to the
        // pager.
        View view = inflater.inflate(R.layout.ly_guide_item, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv);
        iv.setImageResource(list.get(position));
        container.addView(view);
        return view;
    }

    public void setList(List<Integer> list) {
        // A null argument gives zero pages rather than a crash in getCount.
        this.list = list==null?new ArrayList<Integer>():list;
    }

}
