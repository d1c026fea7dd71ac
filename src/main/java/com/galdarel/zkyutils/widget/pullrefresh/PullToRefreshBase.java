package com.galdarel.zkyutils.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarel.zkyutils.R;

/**
 * A vertical LinearLayout holding a pull-down header, the refreshable view and a pull-up footer.
 * The header and footer are separate children, not list headers or footers, so list positions
 * stay as the callers count them. A drag at the top grows the header; released past its full
 * height it refreshes. A drag at the end grows the footer the same way and loads more, when pull
 * loading, or scroll loading with more data, is on. With scroll loading on, a list that stops
 * scrolling on its last item loads more too.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The header or footer grows by this part of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MILLIS = 200;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final T refreshableView;
    private final View headerView;
    private final View headerProgress;
    private final TextView headerText;
    private final View footerView;
    private final View footerProgress;
    private final TextView footerText;
    /** Full height of the header and the footer content: the drag threshold and the height while busy. */
    private final int loadingHeight;
    private final int touchSlop;

    private OnPullRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;

    private int dragMode = DRAG_NONE;
    private float downY;
    private float dragStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.zky_pull_to_refresh_header, this, false);
        headerProgress = headerView.findViewById(R.id.zky_pull_header_progress);
        headerText = (TextView) headerView.findViewById(R.id.zky_pull_header_text);
        footerView = inflater.inflate(R.layout.zky_pull_to_refresh_footer, this, false);
        footerProgress = footerView.findViewById(R.id.zky_pull_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.zky_pull_footer_text);
        loadingHeight = headerView.findViewById(R.id.zky_pull_header_content).getLayoutParams().height;

        refreshableView = createRefreshableView(context);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        resetHeader();
        resetFooter();

        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && scrollLoadEnabled && hasMoreData
                            && isReadyForPullUp()) {
                        startLoading();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * Creates the wrapped view. Called from the constructor, so it must not use subclass fields.
     */
    protected abstract T createRefreshableView(Context context);

    /** True when the wrapped view shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its very end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /**
     * False stops scroll loading until set true again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * After delayMillis shows the header refreshing and calls onPullDownToRefresh, unless a
     * refresh is already running.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    startRefreshing(smoothScroll);
                }
            }
        }, delayMillis);
    }

    /**
     * Hides the refresh header. Does nothing when no refresh is running.
     */
    public void onPullDownRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            resetHeader();
            resize(headerView, 0, true);
        }
    }

    /**
     * Hides the loading footer. Does nothing when nothing is loading.
     */
    public void onPullUpRefreshComplete() {
        if (loading) {
            loading = false;
            resetFooter();
            resize(footerView, 0, true);
        }
    }

    private boolean canPullDown() {
        return pullRefreshEnabled && !refreshing && !loading && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return (pullLoadEnabled || (scrollLoadEnabled && hasMoreData)) && !refreshing && !loading
                && isReadyForPullUp();
    }

    /** Starts a drag when the finger has moved past the touch slop in a direction that can pull. */
    private void detectDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && canPullDown()) {
            dragMode = DRAG_DOWN;
        } else if (dy < -touchSlop && canPullUp()) {
            dragMode = DRAG_UP;
        } else {
            return;
        }
        dragStartY = ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    detectDrag(ev);
                }
                break;
            default:
                break;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch, e.g. an empty scroll view.
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    detectDrag(ev);
                }
                int distance = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                if (dragMode == DRAG_DOWN) {
                    resize(headerView, Math.max(0, distance), false);
                    headerText.setText(distance >= loadingHeight
                            ? R.string.zky_pull_to_refresh_release : R.string.zky_pull_to_refresh_pull);
                } else if (dragMode == DRAG_UP) {
                    resize(footerView, Math.max(0, -distance), false);
                    footerText.setText(-distance >= loadingHeight
                            ? R.string.zky_pull_to_load_release : R.string.zky_pull_to_load_pull);
                }
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_DOWN) {
                    if (headerView.getLayoutParams().height >= loadingHeight) {
                        startRefreshing(true);
                    } else {
                        resetHeader();
                        resize(headerView, 0, true);
                    }
                } else if (dragMode == DRAG_UP) {
                    if (footerView.getLayoutParams().height >= loadingHeight) {
                        startLoading();
                    } else {
                        resetFooter();
                        resize(footerView, 0, true);
                    }
                }
                dragMode = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefreshing(boolean smooth) {
        refreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.zky_pull_to_refresh_refreshing);
        resize(headerView, loadingHeight, smooth);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.zky_pull_to_load_loading);
        resize(footerView, loadingHeight, true);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void resetHeader() {
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.zky_pull_to_refresh_pull);
    }

    private void resetFooter() {
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.zky_pull_to_load_pull);
    }

    /**
     * Sets the height of the header or footer, at once or animated. A running animation of that
     * view (kept in its tag) is cancelled first.
     */
    private void resize(final View view, int height, boolean smooth) {
        ValueAnimator running = (ValueAnimator) view.getTag();
        if (running != null) {
            running.cancel();
            view.setTag(null);
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!smooth || params.height == height) {
            params.height = height;
            view.setLayoutParams(params);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        view.setTag(animator);
        animator.start();
    }

    /** Top test shared by the list and grid forms. */
    static boolean isAtTop(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getListPaddingTop();
    }

    /** End test shared by the list and grid forms: the last item is fully shown. */
    static boolean isAtEnd(AbsListView view) {
        int last = view.getLastVisiblePosition();
        if (last != view.getCount() - 1) {
            return false;
        }
        View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getListPaddingBottom();
    }
}
