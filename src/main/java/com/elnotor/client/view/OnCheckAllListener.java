package com.elnotor.client.view;

/**
 * Callbacks of DeleteAllView: the user toggled the check-all box, or tapped delete.
 */
public interface OnCheckAllListener {
    public void onCheckAllChanged(boolean isCheckAll);

    public void onDelete();
}
