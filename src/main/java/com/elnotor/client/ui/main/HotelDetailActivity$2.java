package com.elnotor.client.ui.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

class HotelDetailActivity$2 implements Response.ErrorListener {
    final HotelDetailActivity activity;

    HotelDetailActivity$2(final HotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoadingDialog.dismiss();
        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
    }
}
