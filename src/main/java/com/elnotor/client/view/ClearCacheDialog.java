/*
 * Fills ConfirmDialog with the clear-cache message and confirm text; setOnConfirmListener passes
 * the caller's listener on, so only confirm reaches it.
 */
package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Asks whether to clear the cache.
 */
public class ClearCacheDialog extends ConfirmDialog {

    public ClearCacheDialog(Context context) {
        super(context, R.string.v_clear_cache_message, R.string.v_confirm);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
