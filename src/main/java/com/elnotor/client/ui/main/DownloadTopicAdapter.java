/*
 * Adapts downloaded topics to a sticky-header list headed by country, packing up to two topics of
 * the same country into each row model. setTopics does the packing and also groups topics by
 * country id into TopicGroup entries, which headers use for their topic count, arrow and checkbox.
 * Selection lives in the DownloadTopic objects' isSelect field. Headers and getSelectedTopics read
 * that field directly, while the select-all helpers go through each row model's isSelect methods.
 * Each change calls notifyDataSetChanged so rows and headers redraw.
 */
package com.elnotor.client.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnotor.client.R;
import com.elnotor.client.adapter.DownloadTopicListItemView;
import com.elnotor.client.adapter.HeaderViewOfListViewItem;
import com.elnotor.client.model.DownloadTopicListViewModel;
import com.galdarel.zkyutils.util.ResourceUtils;

import green.dao.elnotor.DownloadTopic;
import green.dao.elnotor.TableCountry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DownloadTopicAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * One entry per row; each holds one or two topics of a single country.
     */
    private List<DownloadTopicListViewModel> models = new ArrayList<>();
    private Map<Long, TopicGroup> countryGroups = new HashMap<>();
    /**
     * Copied into each row model as setTopics builds it, so rows only receive it if it is set
     * before setTopics.
     */
    private TopicClickListener clickListener;
    private boolean editMode;
    private Context context;

    public DownloadTopicAdapter(Context context) {
        this.context = context;
    }

    private void addModel(DownloadTopicListViewModel model, DownloadTopic downloadTopic) {
        models.add(model);
    }

    @Override
    public long getHeaderId(int position) {
        // A row's header id is the country id taken from its first topic.
        return models.get(position).id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewOfListViewItem view;
        if (convertView == null) {
            view = new HeaderViewOfListViewItem(context);
        } else {
            view = (HeaderViewOfListViewItem) convertView;
        }
        // The country comes from the row's first slot, which every built row has filled.
        TableCountry country = getModel(position).downloadTopic1.getCountry();
        // The count is topics in the country, not rows: 3 topics packed into 2 rows shows 3.
        String topicNumber = ResourceUtils.getString(context, R.string.download_topic_number, countryGroups.get(country.getId()).topics.size());
        view.setText(country.getCname(), country.getEname(), topicNumber);
        view.setIsEdit(editMode);
        view.setArrowDirection(countryGroups.get(country.getId()).expanded);
        // Checked only when every topic of the country is selected.
        boolean allSelected = true;
        List<DownloadTopic> list = countryGroups.get(country.getId()).topics;
        for (DownloadTopic topic : list) {
            if (!topic.isSelect) {
                allSelected = false;
                break;
            }
        }
        view.setIsSelect(allSelected);
        return view;
    }

    public Map<Long, TopicGroup> getCountryGroups() {
        return countryGroups;
    }

    public void setCountrySelected(long countryId, boolean isSelect) {
        Map<Long, TopicGroup> groupMap = countryGroups;
        // Sets each topic of the country; countryId must be a key built by setTopics.
        List<DownloadTopic> list = groupMap.get(countryId).topics;
        for (DownloadTopic t : list) {
            t.isSelect = isSelect;
        }
        notifyDataSetChanged();
    }

    public void setClickListener(TopicClickListener topicClickListener) {
        clickListener = topicClickListener;
    }

    public void setTopics(List<DownloadTopic> topics) {
        models.clear();
        countryGroups.clear();
        // null is treated as an empty list.
        if (topics == null)
            topics = new ArrayList<>();
        // model is the row being filled; it is appended once its second slot fills, when the next
        // topic belongs to another country, or when the last topic is reached.
        DownloadTopicListViewModel model = new DownloadTopicListViewModel();
        for (int i = 0; i < topics.size(); i++) {
            DownloadTopic topic = topics.get(i);
            // Grouping by country is separate from pairing, so a TopicGroup holds all of its
            // country's topics even when they span several rows.
            if (countryGroups.containsKey(topic.getCountry().getId())) {
                countryGroups.get(topic.getCountry().getId()).topics.add(topic);
            } else {
                TopicGroup topicGroup = new TopicGroup();
                List<DownloadTopic> collection = new ArrayList<>();
                collection.add(topic);
                topicGroup.topics = collection;
                // New groups start expanded.
                topicGroup.expanded = true;
                countryGroups.put(topic.getCountry().getId(), topicGroup);
            }
            if (model.downloadTopic1 == null) {
                model.downloadTopic1 = topic;
                model.topicClickListener = clickListener;
                model.id = topic.getCountryId();

                // The last topic cannot wait for a partner, so its half-filled row is added now.
                if ((i == topics.size() - 1)) {
                    addModel(model, topic);
                }
            } else if (model.downloadTopic2 == null) {
                // A partner must share the country; e.g. A1, A2, A3, B1 gives rows [A1,A2], [A3],
                // [B1]: A3 is added alone when B1 arrives, and B1 is added at once because it is
                // last.
                if (topic.getCountryId() == model.downloadTopic1.getCountryId()) {
                    model.downloadTopic2 = topic;
                    addModel(model, topic);
                    model = new DownloadTopicListViewModel();
                } else {
                    // A different country closes the current row with one topic and starts a new
                    // row with this topic.
                    addModel(model, topic);
                    model = new DownloadTopicListViewModel();
                    model.downloadTopic1 = topic;
                    model.topicClickListener = clickListener;
                    model.id = topic.getCountryId();
                    if ((i == topics.size() - 1)) {
                        addModel(model, topic);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        notifyDataSetChanged();
    }

    public DownloadTopicListViewModel getModel(int position) {
        return models.get(position);
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isAllSelected() {
        for (DownloadTopicListViewModel model : models) {
            if (!model.isSelect()) {
                return false;
            }
        }
        return true;
    }

    public void selectAll() {
        for (DownloadTopicListViewModel model : models) {
            model.setIsSelect(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (DownloadTopicListViewModel model : models) {
            model.setIsSelect(false);
        }
        notifyDataSetChanged();
    }

    public List<DownloadTopic> getSelectedTopics() {
        List<DownloadTopic> selectedTopics = new ArrayList<>();
        for (DownloadTopicListViewModel model : models) {
            // Every added row has downloadTopic1 set, so only the second slot needs a null check.
            if (model.downloadTopic1.isSelect)
                selectedTopics.add(model.downloadTopic1);
            if (model.downloadTopic2 != null && model.downloadTopic2.isSelect)
                selectedTopics.add(model.downloadTopic2);
        }
        return selectedTopics;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadTopicListItemView view;
        if (convertView != null) {
            view = (DownloadTopicListItemView) convertView;
        } else {
            view = new DownloadTopicListItemView(context);
        }
        view.setModel(models.get(position));
        view.setIsEdit(editMode);
        return view;
    }
}
