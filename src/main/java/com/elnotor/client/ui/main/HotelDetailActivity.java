/*
 * Hotel detail screen: it shows the hotel passed in the launching intent right away, then fetches
 * fuller details from the server and fills in the price, address and description. The intent must
 * carry a "hotel" extra. The header is first filled from that extra and is later refilled from the
 * response. A hotel whose id is empty or "-1" skips the request and keeps only the passed-in data.
 */
package com.elnotor.client.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.http.GetHotelDetailRequest;
import com.elnotor.client.model.Hotel;
import com.elnotor.client.model.HotelDetail;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.HotelOfDetailHeaderView;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

public class HotelDetailActivity extends BaseTitleActivity {

    HotelOfDetailHeaderView headerView;
    TextView priceView;
    TextView addressView;
    TextView descriptionView;

    private Hotel hotel;

    public HotelDetailActivity() {
        // Passes this screen's content layout to the base class, which inflates it under the
        // navigation bar during super.onCreate.
        super(R.layout.activity_hotel_detail_content);
    }

    private void requestHotelDetail() {
        // Both response handlers dismiss this dialog, so it closes on either outcome.
        LoadingDialog.show(this, "正在加载");
        GetHotelDetailRequest detailRequest = new GetHotelDetailRequest(
                new HotelDetailListener(this),
                new HotelDetailErrorListener(this)
        );
        detailRequest.hotel_id = hotel.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(detailRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotel = (Hotel) getIntent().getSerializableExtra("hotel");
        // These lookups work only after super.onCreate, which has already inflated the content
        // layout into the stub.
        headerView = (HotelOfDetailHeaderView)findViewById(R.id.hotel_header_view);
        priceView = (TextView)findViewById(R.id.item_price);
        addressView = (TextView)findViewById(R.id.item_address);
        descriptionView = (TextView)findViewById(R.id.item_description);

        headerView.setModel(hotel);

        if(StringUtils.isNotEmpty(hotel.id) && !hotel.id.equals("-1")) {
            requestHotelDetail();
        }
    }

    static class HotelDetailListener implements Response.Listener<HotelDetail> {
        final HotelDetailActivity activity;

        HotelDetailListener(final HotelDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(HotelDetail hotelDetail) {
            LoadingDialog.dismiss();
            // Refills the header from the fetched detail, replacing what the intent's hotel
            // showed.
            activity.headerView.setModel(hotelDetail);
            // Concatenating an empty string converts min_price to text for setText.
            activity.priceView.setText(hotelDetail.min_price + "");
            activity.addressView.setText(hotelDetail.address);
            activity.descriptionView.setText(hotelDetail.description);
        }
    }

    static class HotelDetailErrorListener implements Response.ErrorListener {
        final HotelDetailActivity activity;

        HotelDetailErrorListener(final HotelDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LoadingDialog.dismiss();
            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
        }
    }
}
