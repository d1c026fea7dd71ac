package com.galdarel.zkyutils.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are support Fragments shown in a container of their own. The selected
 * tab's fragment is shown (added the first time) and the previous one hidden, so a tab's fragment
 * keeps its view and hears onHiddenChanged when it comes back. A listener
 * set with setOnTabChangedListener is told after the switch.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo currentTab;
    private OnTabChangeListener userListener;

    static final class TabInfo {
        final String tag;
        final Class<?> fragmentClass;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /** Gives each tab an empty content view: the fragments live in the container instead. */
    static class EmptyTabFactory implements TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(context);
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the tab widget and tab content (android:id/tabs, android:id/tabcontent) and sets
     * where the fragments go.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        tabSpec.setContent(new EmptyTabFactory(context));
        TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass, args);
        // A fragment the manager restored after a restart is reused, hidden until selected.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(info.fragment).commit();
        }
        tabs.add(info);
        super.addTab(tabSpec);
        // The first tab added becomes current. Its fragment is shown here too, where addTab does
        // not report that change (switchTo ignores a tab already shown).
        if (info.tag.equals(getCurrentTabTag())) {
            switchTo(info.tag);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        userListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        switchTo(tabId);
        if (userListener != null) {
            userListener.onTabChanged(tabId);
        }
    }

    private void switchTo(String tabId) {
        TabInfo next = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                next = info;
            }
        }
        if (next == null || next == currentTab) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentTab != null && currentTab.fragment != null) {
            ft.hide(currentTab.fragment);
        }
        if (next.fragment == null) {
            next.fragment = Fragment.instantiate(context, next.fragmentClass.getName(), next.args);
            ft.add(containerId, next.fragment, next.tag);
        } else {
            ft.show(next.fragment);
        }
        currentTab = next;
        ft.commit();
    }
}
