/*
 * A ListView with pull-down-to-refresh through a header row, which also fires load-more when
 * scrolling settles with the last row visible. The header is hidden by a negative top padding
 * equal to its measured height. Touch moves that start while the first visible item is index 0
 * reduce that padding by half the finger travel and step a four-state machine (NORMAL,
 * DRAG_REFRESH, RELEASE_REFRESH, LOADING). Releasing in RELEASE_REFRESH pins the header open,
 * enters LOADING and calls onRefresh. The host must then call refreshComplete, because LOADING
 * ignores every drag and release until it does.
 */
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.ecai.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新 上拉加载更多 ListView
 */
public class LxfListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Example: a finger travel of 240px gives dragOnY 120, so the header is revealed by 120px.
	 */
	private final static int RATIO = 2;//实际的padding的距离与界面上偏移距离的比例

	//下拉箭头的转180°动画
	private Animation animation;

	//均匀旋转动画
	private Animation reverseAnimation;

	private boolean isItemMove;

	/**
	 * Y where the current pull started; written only while mIsRecord is false, so at most once per
	 * gesture.
	 */
	private int mStartY;
	private int mMoveY;

	/**
	 * Starts at -1, so no pull can be recorded until onScroll has reported index 0.
	 */
	private int mFirstItemIndex = -1;
	private int fromPosition;

	//用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean mIsRecord = false;
	private boolean mBack = false;//true时从释放刷新退回下拉刷新，箭头播放反向动画
	/**
	 * When false, onTouchEvent consumes events itself so the list does not scroll; reset to true
	 * on up and cancel.
	 */
	private boolean isScroller = true;

	/**
	 * Measured once in initHeadView; it serves both as the hiding offset and as the release
	 * threshold.
	 */
	private int mHeadViewHeight;

	private DragState mListViewState = DragState.NORMAL;

	private View mHeadView;

	private ImageView mArrowImg;

	private TextView mRefreshText;

	private TextView mLastUpdateText;

	private ProgressBar mHeadProgressBar;

	private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener ;

    public LxfListView(Context context) {
        super(context);
        initView(context);
    }

    public LxfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnRefreshLoadingMoreListener(
            OnRefreshLoadingMoreListener onRefreshLoadingMoreListener) {
        this.onRefreshLoadingMoreListener = onRefreshLoadingMoreListener;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当滑动到最底部的时候，加载更多
		if(scrollState == SCROLL_STATE_IDLE&(view.getLastVisiblePosition()>=view.getCount()-1)){
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index 0 is the header row, since it is added before any data rows.
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			doActionDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			doActionUp(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel resets like a release but never starts a refresh, even from RELEASE_REFRESH.
			mIsRecord=false;
			isScroller = true;
			mBack=false;
			if(mListViewState != DragState.LOADING){
				mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
				switchViewState(DragState.NORMAL);
			}
			break;
		}
		// Skipping super keeps the list still while a pull that went back above its start is being
		// collapsed.
		return isScroller? super.onTouchEvent(ev):true;
	}

	public void initView(Context context){
	    // The "last update" label is set only here, at construction.
	    String updateTime
                = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        initHeadView(context, updateTime);
        setOnScrollListener(this);
    }

    /**
     * 初始化顶部View
     * @param context
     */
    public void initHeadView(Context context, String updateTime){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params may be null; measureView supplies
        // defaults.
        mHeadView = layoutInflater.inflate(R.layout.lxf_listview_head, null);

        mArrowImg=(ImageView) mHeadView.findViewById(R.id.lxf_listview_head_pull);
        mArrowImg.setMinimumWidth(60);

        mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.lxf_listview_head_progress);
        mRefreshText = (TextView) mHeadView.findViewById(R.id.lxf_listview_head_hint);

        mLastUpdateText = (TextView) mHeadView.findViewById(R.id.lxf_listview_head_time);
        mLastUpdateText.setText("最近更新:" + updateTime);

        // Measured before layout because the height is needed right away to hide the header.
        measureView(mHeadView);

        mHeadViewHeight = mHeadView.getMeasuredHeight();

        addHeaderView(mHeadView, null, false);

        // A negative top padding equal to its height pushes the header fully out of sight.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        initAnimation();
    }

    /**
     * 测量HeadView的宽高
     * @param child 就是这里的mHeadView
     */
    private void measureView(View child){
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed layout height is measured exactly; otherwise an unspecified spec lets the header
        // take its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Rotates 180° about its center in 250 ms; fillAfter keeps the arrow flipped until
        // clearAnimation.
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

    void doActionDown(MotionEvent ev){
        // The start point is recorded only when the list is at its top.
        if(!mIsRecord&&mFirstItemIndex==0){
            mStartY=(int) ev.getY();
            mIsRecord=true;
        }
    }

    public void doActionUp(MotionEvent ev){
        mIsRecord=false;
        isScroller = true;
        mBack=false;
        // A release during LOADING leaves the header open until refreshComplete.
        if(mListViewState == DragState.LOADING){
            return;
        }
        switch(mListViewState){
            // Released before passing the header height, so the header collapses without a
            // refresh.
            case DRAG_REFRESH:
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                switchViewState(DragState.NORMAL);
                break;
            case RELEASE_REFRESH:
                mHeadView.setPadding(0, 0, 0, 0);
                switchViewState(DragState.LOADING);
                refresh();
                break;
            default:break;
        }
    }

    /**
     * 滑动时候的处理
     * @param ev
     */
    void doActionMove(MotionEvent ev){
        mMoveY=(int) ev.getY();
        // Lets a gesture that began lower in the list start a pull once it reaches the top.
        if(!mIsRecord&&mFirstItemIndex==0){
            mStartY=(int) ev.getY();
            mIsRecord=true;
        }
        if(!mIsRecord||mListViewState == DragState.LOADING){
            return;
        }
        int dragOnY=(mMoveY-mStartY)/RATIO;//实际手指移动的距离/2
        switch(mListViewState){
            case NORMAL:
                // Only downward travel opens the header from NORMAL.
                if(dragOnY>0){
                    mHeadView.setPadding(0, dragOnY-mHeadViewHeight, 0, 0);
                    switchViewState(DragState.DRAG_REFRESH);
                }
                break;
            case DRAG_REFRESH:
                // setSelection(0) keeps the header row at the top while it is being stretched.
                setSelection(0);
                mHeadView.setPadding(0, dragOnY - mHeadViewHeight, 0, 0);
                // Pulled back above the start point: collapse and stop list scrolling for the rest
                // of this gesture.
                if(dragOnY<0){
                    isScroller = false;
                    switchViewState(DragState.NORMAL);
                } else if(dragOnY > mHeadViewHeight){
                    switchViewState(DragState.RELEASE_REFRESH);
                }
                break;
            case RELEASE_REFRESH:
                setSelection(0);
                mHeadView.setPadding(0, dragOnY - mHeadViewHeight, 0, 0);

                // Back within the header height: mBack makes DRAG_REFRESH play the reverse arrow
                // rotation.
                if(dragOnY>=0&&dragOnY<=mHeadViewHeight){
                    mBack=true;
                    switchViewState(DragState.DRAG_REFRESH);
                }else if(dragOnY<0){
                    switchViewState(DragState.NORMAL);
                }
                break;
            default :break;
        }
    }

    /**
     * HeaderView的状态的切换,四种状态。
     * 1.正常
     * 2.下拉刷新
     * 3.释放刷新
     * 4.正在刷新
     * @param state
     */
    private void switchViewState(DragState state){
        switch(state){
            case NORMAL:
                // Only the arrow is reset here; the next DRAG_REFRESH restores the progress bar
                // and arrow visibility.
                mArrowImg.clearAnimation();
                mArrowImg.setImageResource(R.drawable.pull);
                break;
            case DRAG_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImg.setVisibility(View.VISIBLE);
                mRefreshText.setText("下拉可以刷新");
                mArrowImg.clearAnimation();
                if (mBack) {
                    // Cleared at once, so the reverse rotation plays a single time per return from
                    // release.
                    mBack = false;
                    mArrowImg.clearAnimation();
                    mArrowImg.startAnimation(reverseAnimation);
                }
                break;
            case RELEASE_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImg.setVisibility(View.VISIBLE);
                mRefreshText.setText("松开获取更多");
                mArrowImg.clearAnimation();
                mArrowImg.startAnimation(animation);
                break;
            case LOADING:
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImg.clearAnimation();
                mArrowImg.setVisibility(View.GONE);
                mRefreshText.setText("载入中...");
                break;
            default:return;
        }

        // The new state is stored only after its views have been updated.
        mListViewState = state;
    }

    private void refresh(){
		if(onRefreshLoadingMoreListener!=null){
			onRefreshLoadingMoreListener.onRefresh();
		}
	}

	private void loadMore(){
		if(onRefreshLoadingMoreListener!=null){
			onRefreshLoadingMoreListener.onLoadMore();
		}
	}

    /**
     * 松开刷新 > 刷新中 > 刷新完毕 > 正常状态
     */
    private enum DragState{
        NORMAL,
        DRAG_REFRESH,
        RELEASE_REFRESH,
        LOADING
    }

    /**
     * Hides the header and returns to NORMAL without checking the current state; this is the only
     * call that leaves LOADING.
     */
    public void refreshComplete(){
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        switchViewState(DragState.NORMAL);
    }

    /**
     * 下拉刷新 上拉加载更多接口
     */
    public interface OnRefreshLoadingMoreListener {
        void onRefresh();//下拉刷新
        /**
         * Called each time scrolling comes to rest with the last row visible, whatever the refresh
         * state.
         */
        void onLoadMore();
    }
}
