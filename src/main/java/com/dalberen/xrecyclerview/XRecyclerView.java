/*
 * Wraps the caller's adapter in WrapAdapter, which lays out the pull-to-refresh header at position
 * 0, then the added header views, then the caller's rows, then a load-more footer while loading
 * more is enabled. onTouchEvent feeds drags made at the top into ArrowRefreshHeader and fires
 * onRefresh when a release comes past the header's full height. onScrollStateChanged fires
 * onLoadMore when the list comes to rest at its end. Callers must call refreshComplete and
 * loadMoreComplete when data arrives; otherwise the header stays open or no further load-more
 * starts.
 */
package com.dalberen.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉刷新和上拉加载更多的 RecyclerView。
 * 位置 0 是下拉刷新头部，其后是 addHeaderView 加入的头部、列表本身的各行，最后是加载更多的底部。
 */
public class XRecyclerView extends RecyclerView {

    /**
     * These negative view types are reserved for the wrapper. The wrapped adapter's own types must
     * stay clear of them and of the range counting down from TYPE_HEADER, or its rows get the
     * footer or a header view.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    /** addHeaderView 的头部类型：TYPE_HEADER - 序号 */
    private static final int TYPE_HEADER = -20000;
    /** 下拉距离和头部增高的比例 */
    private static final float DRAG_RATE = 3;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore fires and cleared only by loadMoreComplete; while it is set, no further
     * load-more starts.
     */
    private boolean isLoadingData = false;
    /**
     * -1 means no pointer position is known yet.
     */
    private float mLastY = -1;

    private ArrowRefreshHeader mRefreshHeader;
    private View mFootView;
    private SpinView mFootSpin;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;

    /**
     * Any change in the wrapped adapter is passed on as a full data-set change. Wrapper positions
     * are offset by the header count, so ranges never need translating.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFootView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        mFootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFootSpin = new SpinView(context);
        ((FrameLayout) mFootView.findViewById(R.id.listview_foot_progress)).addView(mFootSpin);
        // The footer starts hidden and shows only while a load-more is in progress.
        setFooterLoading(false);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Disabling also hides the footer and removes its position from getItemCount, which is why the
     * data-set change is needed.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            setFooterLoading(false);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header views keep the order in which they were added and sit after the refresh header; each
     * added view becomes the item view of one position.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** 下拉刷新的数据到了：收起头部 */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    /** 加载更多的数据到了：隐藏底部，允许下一次加载 */
    public void loadMoreComplete() {
        // Clearing the flag lets the next idle stop at the end trigger onLoadMore again.
        isLoadingData = false;
        setFooterLoading(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the previous wrapped adapter to the new one, so changes in a
        // replaced adapter no longer reach this list.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    /**
     * Shows or hides the progress frame, the more label and the spinner together; hiding the
     * spinner also ends its animation.
     */
    private void setFooterLoading(boolean loading) {
        int visibility = loading ? View.VISIBLE : View.GONE;
        mFootView.findViewById(R.id.listview_foot_progress).setVisibility(visibility);
        mFootView.findViewById(R.id.listview_foot_more).setVisibility(visibility);
        mFootSpin.setVisibility(visibility);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The check runs only when scrolling stops, with a listener set, no load already running,
        // loading more enabled and an adapter present.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData
                || !loadingMoreEnabled || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // The last position is the footer, so reaching itemCount - 2 means the last data row is on
        // screen. For example, the refresh header, two added headers, five rows and the footer
        // give 9 items, and the check passes once position 7 is visible.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // 最后一行（底部收起时高度为 0，不算可见）已显示、列表超过一屏、且不在刷新中，才加载更多
        if (lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && mRefreshHeader.state < BaseRefreshHeader.STATE_REFRESHING) {
            // The flag is set before the listener is called, so the list settling again during the
            // load cannot fire a second onLoadMore.
            isLoadingData = true;
            setFooterLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no earlier event set a position, this event seeds it, so the first delta is zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (pullRefreshEnabled && isOnTop()) {
                // Applies only while the refresh header is attached. With DRAG_RATE 3, a 90-pixel
                // drag opens the header by 30 pixels.
                mRefreshHeader.onMove(deltaY / DRAG_RATE);
                if (mRefreshHeader.getVisibleHeight() > 0
                        && mRefreshHeader.state < BaseRefreshHeader.STATE_REFRESHING) {
                    // While the header is open and not yet refreshing, the move is consumed
                    // without scrolling the list, so the drag resizes the header instead.
                    return false;
                }
            }
            break;
        default:
            // Up, cancel and every other action end the drag: the header either settles at full
            // height and starts a refresh, or collapses.
            mLastY = -1;
            if (pullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction()
                    && mLoadingListener != null) {
                mLoadingListener.onRefresh();
            }
            break;
        }
        // Moves that did not open the header, and all other events, still reach normal scrolling.
        return super.onTouchEvent(ev);
    }

    /** 刷新头部在屏幕上，即列表在最顶端 */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    /** 给列表加上头部和底部的适配器，列表本身的位置不变地交给原适配器 */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Counts the refresh header plus the added header views; the caller's row n sits at
         * wrapper position headerCount() + n.
         */
        private int headerCount() {
            return 1 + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            // For example, two added headers, five rows and loading more enabled give 1 + 2 + 5 +
            // 1 = 9 items; with loading more disabled, the footer position is gone.
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // Added header i, at position i + 1, gets TYPE_HEADER - i. Position 2 gets -20001,
                // which onCreateViewHolder turns back into index 1.
                return TYPE_HEADER - (position - 1);
            }
            int adjPosition = position - headerCount();
            if (adjPosition < adapter.getItemCount()) {
                return adapter.getItemViewType(adjPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            // Accepts exactly the types that getItemViewType hands out for added headers, from
            // TYPE_HEADER down to TYPE_HEADER - (size - 1).
            if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(TYPE_HEADER - viewType));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer holders need no binding; rows are bound at their position in the
            // wrapped adapter.
            int adjPosition = position - headerCount();
            if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** 下拉刷新头部：箭头和提示文字，刷新中显示转圈 */
    private static class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

        private final View mContainer;
        private final View mArrow;
        private final SpinView mProgress;
        private final TextView mStatus;
        private final int mMeasuredHeight;
        /**
         * Package-visible so XRecyclerView can gate dragging and load-more on it. The checks
         * compare states by order, and a state below STATE_REFRESHING means no refresh is running.
         */
        int state = STATE_NORMAL;

        ArrowRefreshHeader(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.listview_header, this);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mContainer = findViewById(R.id.listview_header_content);
            mArrow = findViewById(R.id.listview_header_arrow);
            mStatus = (TextView) findViewById(R.id.refresh_status_textview);
            mProgress = new SpinView(context);
            ((FrameLayout) findViewById(R.id.listview_header_progressbar)).addView(mProgress);
            // Measures the content without limits to learn its full height. A pull must exceed
            // this height to start a refresh, and the header holds this height while refreshing.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContainer.measure(unspecified, unspecified);
            mMeasuredHeight = mContainer.getMeasuredHeight();
            setState(STATE_NORMAL);
            // Starts closed. From here on the container height is an explicit pixel value, which
            // getVisibleHeight reads directly.
            setVisibleHeight(0);
        }

        void setState(int state) {
            this.state = state;
            mArrow.setVisibility(state < STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mStatus.setText(R.string.listview_header_hint_release);
                break;
            case STATE_REFRESHING:
                mStatus.setText(R.string.refreshing);
                break;
            case STATE_DONE:
                mStatus.setText(R.string.refresh_done);
                break;
            default:
                mStatus.setText(R.string.listview_header_hint_normal);
                break;
            }
        }

        int getVisibleHeight() {
            return mContainer.getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            // Negative heights, such as an upward drag larger than the open height, clamp to 0.
            lp.height = Math.max(height, 0);
            mContainer.setLayoutParams(lp);
        }

        @Override
        public void onMove(float delta) {
            // A closed header opens only on a downward drag, so upward moves at the top scroll the
            // list normally.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                // Applies while the state is at most STATE_RELEASE_TO_REFRESH. With a full height
                // of 60, opening to 61 shows the release hint, and shrinking back to 60 shows the
                // normal hint again.
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean isOnRefresh = false;
            // Returns true only when this release starts a refresh. A header that is already
            // refreshing reports false, so onRefresh fires once per refresh.
            if (getVisibleHeight() > mMeasuredHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                isOnRefresh = true;
            }
            // A refreshing header settles at full height; any other header collapses to 0.
            smoothScrollTo(state == STATE_REFRESHING ? mMeasuredHeight : 0);
            return isOnRefresh;
        }

        @Override
        public void refreshComplete() {
            setState(STATE_DONE);
            // The done text shows for 200 ms before the header collapses over 300 ms and returns
            // to the normal state.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0);
                    setState(STATE_NORMAL);
                }
            }, 200);
        }

        private void smoothScrollTo(int destHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /** 转圈的加载指示，画的是 SemiCircleSpinIndicator，只在显示时转动 */
    static class SpinView extends View {

        private final SemiCircleSpinIndicator mIndicator = new SemiCircleSpinIndicator();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpinView(Context context) {
            super(context);
            mIndicator.setTarget(this);
            mPaint.setColor(Color.GRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            // The view is a square of 30 density-independent pixels, which is 60 pixels at density
            // 2.
            int size = (int) (30 * context.getResources().getDisplayMetrics().density);
            setLayoutParams(new FrameLayout.LayoutParams(size, size));
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // The animation runs only while the view is both visible and attached; the attach and
            // detach overrides below keep this in step.
            mIndicator.setAnimationStatus(visibility == VISIBLE && isAttachedToWindow());
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            mIndicator.setAnimationStatus(getVisibility() == VISIBLE);
        }

        @Override
        protected void onDetachedFromWindow() {
            mIndicator.setAnimationStatus(false);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mIndicator.draw(canvas, mPaint);
        }
    }
}
