package com.solsavo.ecai.third.self.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.ecai.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新 上拉加载更多 RecyclerView
 * The adapter given to setAdapter is wrapped: row 0 is the pull header and the last row the
 * footer, both a full row wide in a grid. Positions from the layout manager count the header.
 */
public class LxfRecyclerView extends RecyclerView {

    private final static int RATIO = 2;//实际的header高度与手指移动距离的比例

    private final static int TYPE_HEADER = Integer.MIN_VALUE;
    private final static int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    //下拉箭头的转180°动画
    private Animation animation;
    private Animation reverseAnimation;

    //-1 until the first touch event of a gesture is seen here
    private float mLastY = -1;

    //header高度超过它时松开即刷新
    private int mHeadViewHeight;

    private DragState mState = DragState.NORMAL;
    private boolean isLoadingMore = false;
    private boolean isDataFinished = false;

    private View mHeadView;
    private ImageView mArrowImg;
    private TextView mTitleText;
    private TextView mLastUpdateText;

    private LinearLayout mFootView;
    private View mFootLoadView;
    private ProgressBar mFootProgressBar;
    private TextView mFootHintText;
    private View mFootBottomView;

    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;

    private OnRefreshListener onRefreshListener;

    public LxfRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public LxfRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeadView = inflater.inflate(R.layout.pullrefrefh_recyclerview_header, null);
        mArrowImg = mHeadView.findViewById(R.id.pullRefresh_arrow);
        mTitleText = mHeadView.findViewById(R.id.pullRefresh_title);
        mLastUpdateText = mHeadView.findViewById(R.id.pullRefresh_text);
        setUpdateTime();
        // The fixed-height inner part is measured by hand; the outer part starts 0 high and grows
        // with the pull, showing the inner part from its bottom edge.
        View realityContent = mHeadView.findViewById(R.id.pullRefresh_reality_content);
        int lpHeight = realityContent.getLayoutParams().height;
        realityContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadViewHeight = realityContent.getMeasuredHeight();
        mHeadView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // The footer row holds the load-more line and, once the data is finished, the bottom line.
        mFootView = new LinearLayout(context);
        mFootView.setOrientation(LinearLayout.VERTICAL);
        mFootView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View loadFooter = inflater.inflate(R.layout.pullrefrefh_recyclerview_footer, mFootView, false);
        mFootLoadView = loadFooter.findViewById(R.id.pullrefrefh_footer_content);
        mFootProgressBar = loadFooter.findViewById(R.id.pullrefrefh_footer_ProgressBar);
        mFootHintText = loadFooter.findViewById(R.id.pullrefrefh_footer_hint_TextView);
        mFootView.addView(loadFooter);
        mFootBottomView = inflater.inflate(R.layout.lxf_recycleview_footer, mFootView, false);
        mFootView.addView(mFootBottomView);
        setFooterState();

        initAnimation();
    }

    private void initAnimation() {
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
    }

    private void setUpdateTime() {
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mLastUpdateText.setText("最近更新:" + updateTime);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mAdapter != null && mWrapAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mWrapAdapter.observer);
        }
        mAdapter = adapter;
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(mWrapAdapter.observer);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * In a grid the header and footer take a whole row; item rows keep the span size the
     * manager's own lookup gives them.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter != null && mWrapAdapter.isHeaderOrFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return itemLookup.getSpanSize(position - 1);
                }
            });
        }
        super.setLayoutManager(layout);
    }

    /**
     * The item adapters do not notify on their own, so callers call this after changing data.
     */
    public void notifyDataSetChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true shows the bottom line under the list instead of the load-more line. onLoadMore is
     * still called at the end of the list; the caller decides whether anything is left.
     */
    public void setDataFinished(boolean dataFinished) {
        isDataFinished = dataFinished;
        setFooterState();
    }

    /**
     * Ends a refresh started by a pull: the header closes and the update time is renewed.
     */
    public void stopRefresh() {
        if (mState != DragState.REFRESHING) {
            return;
        }
        setUpdateTime();
        setVisibleHeight(0);
        switchViewState(DragState.NORMAL);
    }

    public void stopLoadMore() {
        isLoadingMore = false;
        setFooterState();
    }

    private void setFooterState() {
        if (isDataFinished) {
            mFootLoadView.setVisibility(View.GONE);
            mFootBottomView.setVisibility(View.VISIBLE);
            return;
        }
        mFootBottomView.setVisibility(View.GONE);
        mFootLoadView.setVisibility(View.VISIBLE);
        if (isLoadingMore) {
            mFootProgressBar.setVisibility(View.VISIBLE);
            mFootHintText.setText("正在加载...");
        } else {
            mFootProgressBar.setVisibility(View.GONE);
            mFootHintText.setText("上拉加载更多");
        }
    }

    private int getVisibleHeight() {
        return mHeadView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeadView.setLayoutParams(lp);
    }

    /**
     * The header row is laid out at the top edge. canScrollVertically does not do here: a header
     * 0 high counts as not visible, so the list would seem scrollable upwards.
     */
    private boolean isOnTop() {
        return mHeadView.getParent() != null && mHeadView.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that starts on a clickable item reaches here only after the drag is
        // intercepted, so the first event seen may be a move.
        if (mLastY == -1) {
            mLastY = ev.getY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (onRefreshListener != null && mState != DragState.REFRESHING && isOnTop()
                        && (deltaY > 0 || getVisibleHeight() > 0)) {
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / RATIO));
                    if (getVisibleHeight() > mHeadViewHeight) {
                        switchViewState(DragState.RELEASE_REFRESH);
                    } else if (getVisibleHeight() > 0) {
                        switchViewState(DragState.DRAG_REFRESH);
                    } else {
                        switchViewState(DragState.NORMAL);
                    }
                    // The pull moves the header only; the list does not scroll meanwhile.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mState == DragState.RELEASE_REFRESH) {
                    // The header stays open at its full height while refreshing; only stopRefresh
                    // closes it.
                    setVisibleHeight(mHeadViewHeight);
                    switchViewState(DragState.REFRESHING);
                    onRefreshListener.onRefresh();
                } else if (mState == DragState.DRAG_REFRESH) {
                    setVisibleHeight(0);
                    switchViewState(DragState.NORMAL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When scrolling stops with the footer row in view, more data is asked for.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || onRefreshListener == null || mWrapAdapter == null
                || isLoadingMore || mState == DragState.REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager) || mAdapter.getItemCount() == 0) {
            return;
        }
        int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastPosition >= mWrapAdapter.getItemCount() - 1) {
            isLoadingMore = true;
            setFooterState();
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * 正常 > 下拉刷新 > 释放刷新 > 正在刷新
     */
    private void switchViewState(DragState state) {
        if (state == mState) {
            return;
        }
        switch (state) {
            case NORMAL:
                mArrowImg.clearAnimation();
                mArrowImg.setVisibility(View.VISIBLE);
                mTitleText.setText("下拉刷新");
                break;
            case DRAG_REFRESH:
                mArrowImg.setVisibility(View.VISIBLE);
                mTitleText.setText("下拉刷新");
                mArrowImg.clearAnimation();
                // The arrow turns back only when falling back from RELEASE_REFRESH.
                if (mState == DragState.RELEASE_REFRESH) {
                    mArrowImg.startAnimation(reverseAnimation);
                }
                break;
            case RELEASE_REFRESH:
                mArrowImg.setVisibility(View.VISIBLE);
                mTitleText.setText("松开立即刷新");
                mArrowImg.clearAnimation();
                mArrowImg.startAnimation(animation);
                break;
            case REFRESHING:
                mArrowImg.clearAnimation();
                mArrowImg.setVisibility(View.INVISIBLE);
                mTitleText.setText("正在刷新...");
                break;
        }
        mState = state;
    }

    private enum DragState {
        NORMAL,
        DRAG_REFRESH,
        RELEASE_REFRESH,
        REFRESHING
    }

    /**
     * 下拉刷新 上拉加载更多接口
     */
    public interface OnRefreshListener {
        void onRefresh();//下拉刷新
        void onLoadMore();//加载更多
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the header before and the footer after the items of the wrapped adapter, and passes
     * the wrapped adapter's own notifications on, one position further down.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isHeaderOrFooter(int position) {
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new SimpleViewHolder(mHeadView);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isHeaderOrFooter(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
        }
    }
}
