package com.elnotor.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.model.DownloadSpotModel;
import com.elnotor.client.model.Spot;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdarel.zkyutils.image.ImageLoader;

import green.dao.elnotor.DownloadSpot;

/**
 * Header of the spot screen: picture, Chinese and English name and star rating, either from the
 * server's Spot or from a downloaded spot.
 */
public class SpotOfDetailHeaderView extends LinearLayout {

    private static final float PICTURE_ASPECT_RATIO = 1.6f;

    private SimpleDraweeView pictureView;
    private TextView cnameView;
    private TextView enameView;
    private StartView starView;

    public SpotOfDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.v_spot_of_detail_header_view, this);
        pictureView = (SimpleDraweeView) findViewById(R.id.sdv_spot_picture);
        cnameView = (TextView) findViewById(R.id.tv_spot_cname);
        enameView = (TextView) findViewById(R.id.tv_spot_ename);
        starView = (StartView) findViewById(R.id.sv_spot_stars);
    }

    public void setModel(Spot spot) {
        // A spot without a picture keeps the one shown before.
        if (!TextUtils.isEmpty(spot.image_url)) {
            ImageLoader.loadWithAspectRatio(getContext(), pictureView, spot.image_url, PICTURE_ASPECT_RATIO);
        }
        cnameView.setText(spot.cname);
        enameView.setText(spot.ename);
        starView.setStart(spot.stars);
    }

    /**
     * Shows a downloaded spot: the picture from its local file, the stars from its package JSON.
     */
    public void setModel(DownloadSpot downloadSpot, DownloadSpotModel spotModel) {
        if (!TextUtils.isEmpty(downloadSpot.getPicturePath())) {
            ImageLoader.loadWithAspectRatio(getContext(), pictureView, "file://" + downloadSpot.getPicturePath(), PICTURE_ASPECT_RATIO);
        }
        cnameView.setText(downloadSpot.getCName());
        enameView.setText(downloadSpot.getEName());
        starView.setStart(spotModel.stars);
    }
}
