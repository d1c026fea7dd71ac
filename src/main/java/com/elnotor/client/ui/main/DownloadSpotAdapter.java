/*
 * Adapts downloaded spots to a sticky-header list whose headers are cities. setSpots keeps the
 * flat row list and also groups the spots by city id into SpotGroup entries, each holding the
 * city's spots and an expanded flag. Headers read their spot count, arrow direction and checkbox
 * from that map. Selection is stored in each DownloadSpot's isSelect field, shared by row toggles,
 * per-city toggles and select-all, and each change calls notifyDataSetChanged so rows and headers
 * redraw. editMode only changes how rows and headers are drawn.
 */
package com.elnotor.client.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnotor.client.R;
import com.elnotor.client.adapter.DownloadSpotItemView;
import com.elnotor.client.adapter.HeaderViewOfListViewItem;
import com.galdarel.zkyutils.util.ResourceUtils;

import green.dao.elnotor.DownloadSpot;
import green.dao.elnotor.TableCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 下载界面，景点Adapter
 */
public class DownloadSpotAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Flat row list in display order; every position used by this adapter indexes into it.
     */
    private List<DownloadSpot> spots = new ArrayList<>();
    /**
     * Maps a city id to its group; cleared and rebuilt on every setSpots.
     */
    private Map<Long, SpotGroup> cityGroups = new HashMap<>();
    private boolean editMode;
    private Context context;

    public DownloadSpotAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that share a city id fall under one header keyed by that id.
        return spots.get(position).getCityId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewOfListViewItem view;
        if (convertView == null) {
            view = new HeaderViewOfListViewItem(context);
        } else {
            view = (HeaderViewOfListViewItem) convertView;
        }
        // The group is looked up by the city entity's id, the same key setSpots used.
        TableCity city = getSpot(position).getCity();
        String enterName = ResourceUtils.getString(context, R.string.download_spot_enter_number, cityGroups.get(city.getId()).spots.size());
        view.setText(city.getCName(), city.getEName(), enterName);
        view.setIsEdit(editMode);
        view.setArrowDirection(cityGroups.get(city.getId()).expanded);
        // The header box is checked only when every spot in the city is selected; e.g. a city with
        // 3 spots, 2 of them selected, shows unchecked.
        boolean allSelected = true;
        List<DownloadSpot> list = cityGroups.get(city.getId()).spots;
        for (DownloadSpot spot : list) {
            if (!spot.isSelect) {
                allSelected = false;
                break;
            }
        }
        view.setIsSelect(allSelected);
        return view;
    }

    public Map<Long, SpotGroup> getCityGroups() {
        return cityGroups;
    }

    public void setCitySelected(long cityId, boolean isSelect) {
        Map<Long, SpotGroup> groupMap = cityGroups;
        // Applies a header toggle to each spot of the city; cityId must be a key that setSpots put
        // in the map.
        List<DownloadSpot> list = groupMap.get(cityId).spots;
        for (DownloadSpot downloadSpot : list) {
            downloadSpot.isSelect = isSelect;
        }
        notifyDataSetChanged();
    }

    public void setSpots(List<DownloadSpot> spots) {
        this.spots.clear();
        cityGroups.clear();
        // null is treated as an empty list, leaving no rows and no groups.
        if (spots == null)
            spots = new ArrayList<>();
        for (DownloadSpot spot : spots) {
            if (cityGroups.containsKey(spot.getCity().getId())) {
                cityGroups.get(spot.getCity().getId()).spots.add(spot);
            } else {
                List<DownloadSpot> collection = new ArrayList<>();
                collection.add(spot);
                final SpotGroup spotGroup = new SpotGroup(this);
                spotGroup.spots = collection;
                // New groups start expanded, so after a reload every city is drawn open.
                spotGroup.expanded = true;
                cityGroups.put(spot.getCity().getId(), spotGroup);
            }
        }
        // The list passed in becomes the row list itself.
        this.spots = spots;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        notifyDataSetChanged();
    }

    public DownloadSpot getSpot(int position) {
        return spots.get(position);
    }

    /**
     * Returns true for an empty list, since no spot is unselected.
     */
    public boolean isAllSelected() {
        for (DownloadSpot model : spots) {
            if (!model.isSelect) {
                return false;
            }
        }
        return true;
    }

    public void selectAll() {
        for (DownloadSpot model : spots) {
            model.isSelect = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (DownloadSpot model : spots) {
            model.isSelect = false;
        }
        notifyDataSetChanged();
    }

    public List<DownloadSpot> getSelectedSpots() {
        List<DownloadSpot> selectedSpots = new ArrayList<>();
        for (DownloadSpot model : spots) {
            if (model.isSelect)
                selectedSpots.add(model);
        }
        return selectedSpots;
    }

    @Override
    public int getCount() {
        return spots.size();
    }

    @Override
    public Object getItem(int position) {
        return getSpot(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not spot ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadSpotItemView view;
        if (convertView != null) {
            view = (DownloadSpotItemView) convertView;
        } else {
            view = new DownloadSpotItemView(context);
        }
        // A recycled row view is refilled from the spot at this position and the current edit
        // flag.
        view.setModel(spots.get(position));
        view.setIsEdit(editMode);
        return view;
    }
}
