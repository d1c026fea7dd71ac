package com.elnotor.client.view;

/**
 * Receives the index of the FragmentHeader tab the user tapped.
 */
public interface OnSelectIndexChangeListener {
    public void onSelectIndexChanged(int index);
}
