package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Asks whether to clear the cache.
 */
public class ClearCacheDialog extends ConfirmDialog {

    public ClearCacheDialog(Context context) {
        super(context, R.layout.v_clear_cache_dialog);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
