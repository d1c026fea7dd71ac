package com.elnotor.client.ui.main;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;

class CountryFragment$2 implements Response.ErrorListener {
    final CountryFragment fragment;

    CountryFragment$2(CountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.pullRefreshList.onPullDownRefreshComplete();
        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
        if (fragment.adapter.getCount() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
