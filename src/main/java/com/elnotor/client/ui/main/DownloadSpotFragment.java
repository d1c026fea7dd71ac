/*
 * Shows downloaded spots grouped under collapsible city headers, with an edit mode for selecting
 * and deleting them. The parent turns edit mode on through setEditMode; refreshData turns it off
 * through resetEditMode, which also notifies the parent. Clicks split by mode: in edit mode rows
 * and headers toggle selection on the DownloadSpotAdapter models and keep the delete bar's
 * check-all box in step, otherwise headers fold their city and rows open the spot's detail screen.
 * Expanded state lives both in the list view and in each SpotGroup's expanded flag, and the code
 * here updates both so header arrows match.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.HeaderViewOfListViewItem;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.ui.SpotDetailActivity;
import com.elnotor.client.view.DeleteAllView;
import com.elnotor.client.view.EmptyView;
import com.elnotor.client.view.OnCheckAllListener;
import com.galdarel.zkyutils.util.FileUtils;

import green.dao.elnotor.DownloadSpot;

import java.io.File;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DownloadSpotFragment extends DownloadBaseFragment {
    ExpandableStickyListHeadersListView listView;
    DeleteAllView deleteAllView;

    DownloadSpotAdapter adapter;

    /**
     * Local copy of the edit state; decides what row and header clicks do.
     */
    boolean editMode;

    /**
     * Notifies the parent so its button, swiping and header leave edit mode too.
     */
    private void resetEditMode() {
        editMode = false;
        getListener().onEditModeChanged(editMode);
        adapter.setEditMode(false);
        deleteAllView.setIsCheckAll(false);
        deleteAllView.setVisibility(View.GONE);
    }

    @Override
    protected void setEditMode(boolean editing) {
        editMode = editing;
        adapter.setEditMode(editing);
        // Entering edit mode unfolds every city so all selectable rows are visible, and sets the
        // group flags so headers draw open arrows; leaving edit mode leaves the folds as they are.
        if (editing) {
            for (Map.Entry<Long, SpotGroup> entry : adapter.getCityGroups().entrySet()) {
                entry.getValue().expanded = true;
                listView.expand(entry.getKey());
            }
        }
        deleteAllView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshData() {
        // adapter exists only after onCreateView, so an earlier refresh is skipped.
        if (adapter != null) {
            resetEditMode();
            List<DownloadSpot> list = DownloadSpotStore.queryAllByCityId();
            // 2 is this tab's pager index in the parent.
            getListener().onDataStateChanged(!list.isEmpty(), 2);
            adapter.setSpots(list);
            // The parent reads hasData when this page is selected to decide whether to show the
            // edit button.
            hasData = list.isEmpty() ? false : true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_spot, container, false);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        emptyView.setEmptyType(EmptyView.EmptyType.download);
        listView = (ExpandableStickyListHeadersListView) view.findViewById(R.id.listView);
        deleteAllView = (DeleteAllView) view.findViewById(R.id.deleteAllView);

        listView.setEmptyView(emptyView);

        adapter = new DownloadSpotAdapter(getContext());

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView list, View header, int position, long headerId, boolean currentlySticky) {
                HeaderViewOfListViewItem headerView = (HeaderViewOfListViewItem) header;
                // In edit mode a header click selects or clears the whole city: the header flips
                // its own box, and the adapter copies that value to each of the city's spots.
                if (editMode) {
                    headerView.toggleSelect();
                    adapter.setCitySelected(headerId, headerView.getIsSelect());
                    deleteAllView.setIsCheckAll(adapter.isAllSelected());
                } else {
                    // Outside edit mode the click folds or unfolds the city, updating the list,
                    // the group flag and the arrow together.
                    if (listView.isHeaderCollapsed(headerId)) {
                        listView.expand(headerId);
                        adapter.getCityGroups().get(headerId).expanded = true;
                        headerView.setArrowDirection(true);
                    } else {
                        listView.collapse(headerId);
                        adapter.getCityGroups().get(headerId).expanded = false;
                        headerView.setArrowDirection(false);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // Flips this spot's selection; the redraw also updates its city's header box,
                    // and the check-all box turns on only once every spot is selected.
                    boolean selected = adapter.getSpot(position).isSelect;
                    adapter.getSpot(position).isSelect = selected ? false : true;
                    adapter.notifyDataSetChanged();
                    deleteAllView.setIsCheckAll(adapter.isAllSelected());
                } else {
                    Intent intent = new Intent(getContext(), SpotDetailActivity.class);
                    intent.putExtra("extra_had_download", true);
                    // The stored spot itself goes to the detail screen, flagged as already
                    // downloaded.
                    intent.putExtra("EXTRA_DOWNLOAD_SPOT", adapter.getSpot(position));
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);

        deleteAllView.setOnCheckAllListener(new OnCheckAllListener() {
            @Override
            public void onCheckAllChanged(boolean isCheckAll) {
                if (isCheckAll) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }
            }

            @Override
            public void onDelete() {
                List<DownloadSpot> selectedSpots = adapter.getSelectedSpots();
                // With nothing selected, delete does nothing.
                if (selectedSpots.isEmpty()) return;

                for (DownloadSpot spot : selectedSpots) {
                    // Removes the spot's download folder, then its store row by spot id.
                    FileUtils.delete(new File(spot.getDownFileDirPath()));
                    DownloadSpotStore.deleteById(spot.getSpotId());
                }
                // Reloading leaves edit mode and rebuilds rows and groups from the store.
                refreshData();
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
