/*
 * Hosts the downloaded-content screen: a tab header over a swipeable pager with three list tabs
 * (itineraries, topics, spots) that share one DownloadListener. The navigation bar's right button
 * toggles edit mode. Entering edit mode locks pager swiping and the header so the user stays on
 * one tab, and only the tab on screen is told. Tabs report back through the listener when they
 * leave edit mode or when their data becomes empty or non-empty, and this drives the button's
 * label and visibility. Each time the screen is shown again it checks offline packages for updates
 * and reloads every tab.
 */
package com.elnotor.client.ui.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnotor.client.R;
import com.elnotor.client.download.OfflineUpdateChecker;
import com.elnotor.client.ui.base.BaseScreenFragment;
import com.elnotor.client.ui.base.NavigationBar;
import com.elnotor.client.view.CustomViewPager;
import com.elnotor.client.view.FragmentHeader;
import com.elnotor.client.view.OnSelectIndexChangeListener;
import com.galdarel.zkyutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */
public class DownloadFragment extends BaseScreenFragment implements View.OnClickListener {

    NavigationBar navigationBar;

    CustomViewPager viewPager;
    List<DownloadBaseFragment> tabFragments;
    FragmentHeader header;

    /**
     * Mirrors the current tab's edit state; the button flips it here, and tabs set it through
     * onEditModeChanged.
     */
    boolean editMode = false;
    private int currentIndex = 0;


    private void initNavigationBar(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        navigationBar.setTitle("已下载");
        navigationBar.setLeftViewVisibility(false);
        navigationBar.setRightText("编辑");
        // onClick picks this view out by its id R.id.right_view.
        navigationBar.getRightView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label is chosen from editMode before it flips, so leaving edit mode restores 编辑
            // and entering shows 完成; the flip must come after the label for this to hold.
            case R.id.right_view:
                //编辑按钮
                navigationBar.setRightText(editMode ? "编辑" : "完成");
                editMode = !editMode;
                viewPager.setCanScroll(!editMode);
                header.setEnabled(editMode ? false : true);
                tabFragments.get(viewPager.getCurrentItem()).setEditMode(editMode);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        initNavigationBar(view);

        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        header = (FragmentHeader) view.findViewById(R.id.header);
        header.setOnSelectIndexChangeListener(new OnSelectIndexChangeListener() {
            @Override
            public void onSelectIndexChanged(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        // Selects the first tab so the header matches the pager's initial page 0.
        header.setCurrentIndex(0);

        // Shared by all three tabs: a tab calls onEditModeChanged when it drops out of edit mode
        // on its own, for example during a refresh, and calls onDataStateChanged after loading its
        // list.
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onEditModeChanged(boolean edited) {
                editMode = edited;
                navigationBar.setRightText(editMode ? "完成" : "编辑");
                viewPager.setCanScroll(!editMode);
                header.setEnabled(!editMode);
            }

            @Override
            public void onDataStateChanged(boolean hasData, int fragmentType) {
                //根据hasData值，来决定是否显示 编辑 按钮
                if (fragmentType == viewPager.getCurrentItem()) {
                    // fragmentType is the reporting tab's pager index (the itinerary tab sends 0,
                    // the spot tab 2), so reports from off-screen tabs leave the button alone.
                    navigationBar.getRightView().setVisibility(hasData ? View.VISIBLE : View.GONE);
                }
            }
        };
        // The order of this list fixes each tab's pager index, and that index must match the one
        // each tab passes to onDataStateChanged.
        tabFragments = new ArrayList<>();
        DownloadItineraryFragment downloadItineraryFragment = new DownloadItineraryFragment();
        downloadItineraryFragment.setListener(listener);
        tabFragments.add(downloadItineraryFragment);
        DownloadTopicFragment downloadTopicFragment = new DownloadTopicFragment();
        downloadTopicFragment.setListener(listener);
        tabFragments.add(downloadTopicFragment);

        DownloadSpotFragment downloadSpotFragment = new DownloadSpotFragment();
        downloadSpotFragment.setListener(listener);
        tabFragments.add(downloadSpotFragment);
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step with swipes, then shows the edit button only if the
                // newly selected tab found data on its last load.
                header.setCurrentIndex(position);
                //根据fragment中的hasData值控制编辑按钮的显示/隐藏
                navigationBar.getRightView().setVisibility(tabFragments.get(position).hasData ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * 隐藏至前台的生命周期
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("DownloadFragment", "onHiddenChanged:" + hidden);
        // Acts only when the screen becomes visible; the itinerary and spot tabs skip the refresh
        // while their adapter is still null, that is, before their views exist.
        if (!hidden) {
            //进入页面的时候，检查一次离线包更新
            OfflineUpdateChecker.getInstance(getContext()).checkUpdates();
            //并且刷新数据
            for (DownloadBaseFragment fragment : tabFragments) {
                // In the itinerary and spot tabs a refresh also leaves edit mode and reports the
                // data state back through the listener.
                fragment.refreshData();
            }
        }
    }
}
