/*
 * Generic ListView adapter that holds a list of models and turns each into a BaseItemView row.
 * Rows are built either by reflection from a view class given to the constructor, or by
 * ItemViewFactory from the model's type. getView pushes the model, position, selection and edit
 * state into the row, and changes to data, selection or edit mode call notifyDataSetChanged so the
 * list redraws.
 */
package com.elnotor.client.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarel.zkyutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */

public class ModelListAdapter<T> extends BaseAdapter {

    private List<T> models = new ArrayList<T>();
    private final Context context;
    /**
     * -1 means no row is selected, since getView compares it with positions that start at 0.
     */
    private int selectedPosition = -1;
    /**
     * When null, the row view type is chosen per model by ItemViewFactory.
     */
    private Class<? extends BaseItemView> itemViewClass;
    private boolean isEdit;

    public ModelListAdapter(Context context) {

        this.context = context;
    }

    public ModelListAdapter(Context context, Class<? extends BaseItemView> klass) {

        this.context = context;
        itemViewClass = klass;
    }

    private BaseItemView getBaseItemView(T t) {
        BaseItemView baseView = null;
        if (itemViewClass == null) {
            baseView = ItemViewFactory.GetCurrentModelItemViewInstance(context, t);
        } else {
            try {
                // Needs a constructor that takes only a Context; setAccessible lets a non-public
                // one be used.
                Constructor ctor = itemViewClass.getDeclaredConstructor(Context.class);
                ctor.setAccessible(true);
                baseView = (BaseItemView<T>) ctor.newInstance(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Reflection failures are only printed, so the row falls back to an empty BaseItemView
            // instead of crashing the list.
            if (baseView == null) {
                baseView = new BaseItemView<T>(context);
            }
        }
        return baseView;
    }

    private BaseItemView getModelItemView(View view, T model) {
        // A recycled convertView is reused as it is and only rebound in getView; a new view is
        // built only when there is none to recycle.
        return (view != null) ? (BaseItemView) view : getBaseItemView(model);
    }

    private void update() {
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            // Appending to a null list would throw, so the first batch becomes the list itself
            // through setData.
            if (models == null)
                setData(data);
            else {
                models.addAll(data);
                notifyDataSetChanged();
            }
        }
    }

    /*
     * return list size
     */
    @Override
    public int getCount() {

        if (models == null) {
            LogUtils.d("ffa", "======1");
            return 0;
        } else {
            LogUtils.d("ffa", "======2:" + models.size());

            return models.size();
        }
    }

    /*
     * Returns the data in the list
     */
    public List<T> getData() {
        return models;
    }

    /*
     * According to the position returns the data in the list
     */
    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    /*
     * Returns the current position item  id
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /*
     * Returns the selected list position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        T model = getItem(position);
        BaseItemView modelItemView = getModelItemView(convertView, model);
        modelItemView.setModel(model);
        modelItemView.setPosition(position);
        modelItemView.setIsSelected(position == selectedPosition);
        modelItemView.setIsEdit(isEdit);
        // Ids are offset by one, so position 0 gets id 1 and position 4 gets id 5.
        modelItemView.setId(position + 1);
        return modelItemView;
    }

    /*
     * Set up the data source
     */
    public void setData(List<T> data) {

        // The caller's list is kept by reference, so later addData calls add into that same list.
        this.models = data;

        update();
    }

    /*
     * Manage the status you can editor
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /*
     * Set the selected list position
     */
    public void setSelectedPosition(int position) {

        selectedPosition = position;
        notifyDataSetChanged();
    }
}
