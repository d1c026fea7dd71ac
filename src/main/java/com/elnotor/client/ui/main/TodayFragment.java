/*
 * Shows the logged-in user's itinerary for today inside a pull-to-refresh scroll view, with the
 * user's name and avatar above it and a button to the settings screen. Each resume while logged in
 * triggers a pull refresh, which sends one today request; its reply either fills the title, date,
 * day number and items or swaps in the empty view. The content view is created in code and placed
 * as the scroll view's only child, and it starts invisible until the first reply decides what to
 * show.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.ItineraryDetailItemView;
import com.elnotor.client.http.GetItineraryTodayRequest;
import com.elnotor.client.http.UserInfo;
import com.elnotor.client.model.ItineraryToday;
import com.elnotor.client.ui.base.BaseScreenFragment;
import com.elnotor.client.ui.personal.SettingActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.EmptyView;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.DateUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshScrollView;

import org.joda.time.DateTime;

public class TodayFragment extends BaseScreenFragment implements View.OnClickListener {


    private SimpleDraweeView avatarView;
    private TextView nameText;
    TextView dateText;
    TextView titleText;
    ItineraryDetailItemView itineraryView;

    private UserInfo userInfo;
    EmptyView emptyView;

    PullToRefreshScrollView refreshLayout;
    View contentView;
    /**
     * A null response and a response with null items are treated alike as "nothing today".
     */
    final void loadToday()
    {
        GetItineraryTodayRequest request = new GetItineraryTodayRequest(new Response.Listener<ItineraryToday>() {
            @Override
            public void onResponse(ItineraryToday response) {
                refreshLayout.onPullDownRefreshComplete();
                if (response == null || response.items == null)
                {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    titleText.setText(response.name);
                    // The date shown comes from the device clock at reply time, not from the
                    // response.
                    dateText.setText(DateUtils.formatDate(DateTime.now()));
                    itineraryView.setPosition(response.number);
                    itineraryView.setModel(response.items);
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the spinner stops and a toast appears; whatever content or empty
                // view was showing stays as it was.
                refreshLayout.onPullDownRefreshComplete();
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            }
        });
        // Requires a current user; called only through a refresh started in onResume's logged-in
        // branch or by the user's pull.
        request.use_id = UserSession.getCurrentUser().id;
        HttpManager.getInstance(getContext()).addRequest(request);
    }
    private void initViews(View view) {
        initRefresh(view);
        dateText = (TextView) view.findViewById(R.id.date_text);
        titleText = (TextView) view.findViewById(R.id.title_text);
        itineraryView = (ItineraryDetailItemView) view.findViewById(R.id.itinerary_view_item);
        itineraryView.setContext(getActivity());
        avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        nameText = (TextView) view.findViewById(R.id.name);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.setEmptyType(EmptyView.EmptyType.today_itinerary);
        view.findViewById(R.id.setting).setOnClickListener(this);

    }

    private void initRefresh(View view) {
        refreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        ScrollView sv = refreshLayout.getRefreshableView();
        // Whatever the layout put in the scroll view is discarded, so the inflated single-day
        // layout is its only child.
        sv.removeAllViews();
        contentView = MyApplication.layoutInflater.inflate(R.layout.item_itinerary_single_day, null);
        // INVISIBLE rather than GONE keeps the content hidden until the first reply while it still
        // takes part in layout.
        contentView.setVisibility(View.INVISIBLE);
        sv.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        refreshLayout.setPullRefreshEnabled(true);

        // Only pull-down is wired up; pull-up and scroll loading are off, so the pull-up callback
        // stays empty.
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);

        refreshLayout.setOnRefreshListener(new OnPullRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadToday();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is registered with this listener; any other id is ignored.
        switch (v.getId())
        {
            case R.id.setting :
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            default:break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read before the login check, but its fields are only used inside the
        // logged-in branch.
        userInfo = UserSession.getCurrentUser();
        if ( UserSession.isLoggedIn()) {
            // Unlike the itinerary list, this refreshes on every resume, so returning from
            // settings or detail screens reloads today's data.
            refreshLayout.doPullRefreshing(true, 200);
            nameText.setText(userInfo.screenName);
            ImageLoader.load(getContext(), avatarView, userInfo.headUrl);
        }
    }
}
