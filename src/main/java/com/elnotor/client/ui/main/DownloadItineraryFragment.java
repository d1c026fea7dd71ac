/*
 * Lists downloaded itineraries in a plain ListView; the user can open one, or in edit mode select
 * rows and delete them. The parent starts edit mode through setEditMode, which switches the list
 * to multiple choice and shows the delete bar. Selection lives in the ListView's checked-item
 * state, not in the models. refreshData always leaves edit mode first, then reloads from
 * DownItineraryStore and tells the parent listener, with tab index 0, whether the list is empty. A
 * delete removes each selected itinerary's download folder and store row, then refreshes.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.ui.ItineraryDetailActivity;
import com.elnotor.client.view.DeleteAllView;
import com.elnotor.client.view.EmptyView;
import com.elnotor.client.view.OnCheckAllListener;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.JsonUtils;

import green.dao.elnotor.DownItinerary;

import java.io.File;
import java.util.List;

public class DownloadItineraryFragment extends DownloadBaseFragment {

    ListView listView;
    DeleteAllView deleteAllView;

    ModelListAdapter<DownItinerary> adapter;

    /**
     * Tells the parent through the listener as well, so its button label, pager swiping and header
     * leave edit mode too; choices are cleared so no stale checks survive a reload.
     */
    private void resetEditMode() {
        editMode = false;
        getListener().onEditModeChanged(editMode);
        adapter.setIsEdit(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.clearChoices();
        deleteAllView.setIsCheckAll(false);
        deleteAllView.setVisibility(View.GONE);
    }

    boolean editMode;

    @Override
    protected void setEditMode(boolean editing) {
        listView.setChoiceMode(editing ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        editMode = editing;
        adapter.setIsEdit(editing);
        deleteAllView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshData() {
        // adapter is null until onCreateView runs, so a refresh requested before the view exists
        // does nothing.
        if (adapter != null) {
            resetEditMode();
            List<DownItinerary> itineraries = DownItineraryStore.loadAll();
            // 0 is this tab's pager index, which the parent compares with its current page.
            getListener().onDataStateChanged(!itineraries.isEmpty(), 0);
            adapter.setData(itineraries);
            // The parent reads hasData when this page is selected to show or hide the edit button.
            hasData = itineraries.isEmpty() ? false : true;
        }
    }

    /**
     * setItemChecked is ignored in CHOICE_MODE_NONE, so this only takes effect while in edit mode.
     */
    public void selectAll() {
        for (int i = 0; i < adapter.getCount(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    public void deselectAll() {
        listView.clearChoices();
        // clearChoices alone leaves the rows drawn as checked until the next layout.
        listView.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_itinerary, container, false);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        emptyView.setEmptyType(EmptyView.EmptyType.download);
        listView = (ListView) view.findViewById(R.id.listView);
        deleteAllView = (DeleteAllView) view.findViewById(R.id.deleteAllView);
        adapter = new ModelListAdapter<>(getContext());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the row's check before this
                // listener runs, so the count is current; e.g. 3 rows with all 3 checked turns the
                // check-all box on, and unchecking one turns it off.
                if (editMode) {
                    deleteAllView.setIsCheckAll(listView.getCheckedItemCount() == adapter.getCount());
                } else {
                    DownItinerary downItinerary = adapter.getItem(position);
                    // Outside edit mode the detail is parsed from the itinerary's saved JSON file
                    // and passed whole to the detail screen, flagged as already downloaded.
                    ItineraryDetail detail = JsonUtils.fromJson(new File(downItinerary.getJsonPath()), new TypeToken<ItineraryDetail>() {
                    }.getType());
                    Intent intent = new Intent(getContext(), ItineraryDetailActivity.class);
                    intent.putExtra("extra_had_download", true);
                    intent.putExtra("EXTRA_DOWNLOAD_ITINERARY", detail);
                    startActivity(intent);
                }
            }
        });
        deleteAllView.setOnCheckAllListener(new OnCheckAllListener() {
            @Override
            public void onDelete() {
                // Each checked id is used as a list position to fetch its itinerary; with nothing
                // checked, delete does nothing.
                long[] selectedIds = listView.getCheckItemIds();
                if (selectedIds.length >= 1) {
                    for (long selectedId : selectedIds) {
                        DownItinerary selectedItinerary = adapter.getItem((int)selectedId);
                        FileUtils.delete(new File(selectedItinerary.getDownFileDirPath()));
                        DownItineraryStore.deleteById(selectedItinerary.getItineraryId());
                    }
                    // Reloading also leaves edit mode and reports whether any itineraries remain.
                    refreshData();
                }
            }

            @Override
            public void onCheckAllChanged(boolean isCheckAll) {
                // Driven by the delete bar's check-all box.
                if (isCheckAll) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
