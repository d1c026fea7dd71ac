/*
 * Callback run after the user confirms a dialog, such as ItineraryDialogFragment's confirm button.
 */
package com.elnotor.client.view;

public interface ConfirmListener {
    public void onConfirm();
}
