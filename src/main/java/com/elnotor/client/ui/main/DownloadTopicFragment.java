/*
 * Shows downloaded topics grouped under collapsible sticky headers and lets the user open one or,
 * in edit mode, select topics or whole groups for deletion. The editMode flag is shared by the
 * header-click, topic-click and delete-bar listeners, which all branch on it. The adapter's group
 * map carries an expanded flag that every expand or collapse here updates alongside the list view,
 * so the two stay in step. Deleting removes each selected topic's files and store record, then
 * reloads through refreshData, which also leaves edit mode.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnotor.client.R;
import com.elnotor.client.adapter.HeaderViewOfListViewItem;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.ui.TopicDetailActivity;
import com.elnotor.client.view.DeleteAllView;
import com.elnotor.client.view.EmptyView;
import com.elnotor.client.view.OnCheckAllListener;
import com.galdarel.zkyutils.util.FileUtils;

import green.dao.elnotor.DownloadTopic;

import java.io.File;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists downloaded topics in collapsible groups keyed by header id. Edit mode selects topics for
 * deletion.
 */
public class DownloadTopicFragment extends DownloadBaseFragment {

    /**
     * Read by both click listeners to choose between selecting items and navigating or collapsing.
     */
    boolean editMode;
    DownloadTopicAdapter adapter;
    ExpandableStickyListHeadersListView listView;
    DeleteAllView deleteAllView;

    /**
     * Resets the flag, tells the host listener, clears the adapter's selection mode and check-all
     * box, and hides the delete bar.
     */
    private void exitEditMode()
    {
        editMode = false;
        getListener().onEditModeChanged(editMode);
        adapter.setEditMode(false);
        deleteAllView.setIsCheckAll(false);
        deleteAllView.setVisibility(View.GONE);
    }

    /**
     * Entering edit mode does not clear earlier selections, and leaving it does not re-collapse
     * groups that were expanded on entry.
     */
    @Override
    protected void setEditMode(boolean editing) {
        editMode = editing;
        adapter.setEditMode(editMode);

        // Every group is expanded on entry so all topics are visible for selection; the group's
        // own expanded flag is set too, so the adapter agrees with the list view.
        if (editing)
        {
            for (Map.Entry<Long, TopicGroup> entry : adapter.getCountryGroups().entrySet()) {
                entry.getValue().expanded = true;
                listView.expand(entry.getKey());
            }
        }
        deleteAllView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshData() {
        // The adapter only exists once onCreateView has run, so earlier calls do nothing.
        if (adapter != null)
        {
            // Any reload drops edit mode first, so selections made against the old list do not
            // carry over.
            exitEditMode();

            List<DownloadTopic> list = DownloadTopicStore.queryAllByCountryId();
            getListener().onDataStateChanged(!list.isEmpty(), 1);
            adapter.setTopics(list);
            // Set after the adapter is filled; an empty query leaves hasData false.
            hasData = !list.isEmpty();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_2, container, false);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.setEmptyType(EmptyView.EmptyType.download);
        listView = (ExpandableStickyListHeadersListView) view.findViewById(R.id.list_view);
        deleteAllView = (DeleteAllView) view.findViewById(R.id.delete_all_view);
        listView.setEmptyView(emptyView);
        adapter = new DownloadTopicAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener()
        {

            @Override
            public void onHeaderClick(StickyListHeadersListView parent, View headerView, int position,
                                        long headerId, boolean currentlySticky) {
                HeaderViewOfListViewItem item = (HeaderViewOfListViewItem) headerView;
                // In edit mode a header click selects or deselects its whole group, then the
                // check-all box is recomputed from the adapter.
                if (editMode)
                {
                    item.toggleSelect();
                    adapter.setCountrySelected(headerId, item.getIsSelect());
                    deleteAllView.setIsCheckAll(adapter.isAllSelected());
                }
                else
                {
                    // Outside edit mode the click toggles the group, keeping the group's expanded
                    // flag and the header arrow in step with the list view.
                    if( listView.isHeaderCollapsed(headerId) ) {
                        listView.expand(headerId);
                        adapter.getCountryGroups().get(headerId).expanded = true;
                        item.setArrowDirection(true);
                    } else {
                        listView.collapse(headerId);
                        adapter.getCountryGroups().get(headerId).expanded = false;
                        item.setArrowDirection(false);
                    }
                }
            }
        });
        adapter.setClickListener(new TopicClickListener() {
            @Override
            public void onTopicClick(DownloadTopic topic) {
                // Flips the topic's own flag and redraws, so the check mark comes from the model
                // rather than the row view.
                if (editMode)
                {
                    topic.isSelect = !topic.isSelect;
                    adapter.notifyDataSetChanged();
                    deleteAllView.setIsCheckAll(adapter.isAllSelected());
                }
                else
                {
                    // Outside edit mode the tapped topic is passed whole to the detail screen,
                    // marked as already downloaded.
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("extra_had_download", true);
                    intent.putExtra("EXTRA_DOWNLOAD_TOPIC", topic);
                    startActivity(intent);
                }
            }

        });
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
                List<DownloadTopic> list = adapter.getSelectedTopics();
                // With no selection, delete does nothing and edit mode stays on.
                if (!list.isEmpty())
                {
                    for (DownloadTopic item : list)
                    {
                        //删除下载的文件，删除数据库记录
                        FileUtils.delete(new File(item.getDownFileDirPath()));
                        // The directory is removed before the record, keyed by the topic id.
                        DownloadTopicStore.deleteById(item.getTopicId());

                    }
                    // Reloads from the store and exits edit mode, so the delete bar disappears
                    // after a delete.
                    refreshData();
                    adapter.notifyDataSetChanged();
                }
            }
        });


        return view;
    }

}
