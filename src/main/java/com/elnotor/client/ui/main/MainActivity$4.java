package com.elnotor.client.ui.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;

class MainActivity$4 implements Response.ErrorListener {
    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils.showToast(TipsType.FAIL, volleyError.getMessage());
    }
}
