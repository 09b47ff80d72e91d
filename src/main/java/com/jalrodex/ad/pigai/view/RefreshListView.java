/*
 * Adds pull-to-refresh to a ListView. A header is inflated, measured, and hidden above the list by
 * a negative top padding equal to its height; dragging down while the list is at its top shrinks
 * that padding to reveal it. onTouchEvent moves currentState from PULL_DOWN to RELEASE_REFRESH
 * once the header is fully shown. On release it switches to REFRESHING and calls the
 * OnRefreshListener, while refreshHeadView updates the arrow, spinner and label for each state.
 * The caller must call refreshFinish when loading ends, since nothing else leaves REFRESHING.
 */
package com.jalrodex.ad.pigai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.view.inter.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView implements OnScrollListener {
    private static final String TAG = "RefreshListView";
    private View headView;
    /**
     * The full height of the header; a top padding of -measuredHeight hides it exactly.
     */
    private int measuredHeight;
    /**
     * The Y where the current drag started, or -1 between gestures. The first MOVE fills it in if
     * no DOWN was recorded.
     */
    private int downY = -1;
    private OnRefreshListener mOnRefreshListener;
    private ImageView iv_arrow;
    private ProgressBar pb_progress;
    private TextView tv_refresh_state;
    private TextView tv_last_update_time;
    private RotateAnimation downAnimation;
    private RotateAnimation upAnimation;
    /**
     * Kept current by onScroll. The header counts as position 0, so 0 means the list is at its
     * top.
     */
    private int firstVisibleItemPosition;
    private DisplayMode currentState = DisplayMode.PULL_DOWN;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHead();
    }

    /**
     * 初始化头布局
     */
    private void initHead() {
        // Inflated without a parent, so it has no layout params yet; measureHead supplies them.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.listview_head, null);
        iv_arrow = (ImageView) headView.findViewById(R.id.iv_arrow);
        pb_progress = (ProgressBar) headView.findViewById(R.id.pb_progress);
        tv_refresh_state = (TextView) headView.findViewById(R.id.tv_refresh_state);
        tv_last_update_time = (TextView) headView.findViewById(R.id.tv_last_update_time);
        //最小宽度
        iv_arrow.setMinimumWidth(40);
        tv_last_update_time.setText("最后更新时间" + getLastUpdateTime());
        //测量头布局控件的高度
        measureHead(headView);
        // Read right after measureHead, because the header has not been laid out yet and getHeight
        // would still be 0.
        measuredHeight = headView.getMeasuredHeight();
        Logger.i(TAG, "头布局的高度" + measuredHeight);
        /**
         * 向上和向左的值是负数执行padding否则在移动的时候会再占位了
         */
        headView.setPadding(0, -measuredHeight, 0, 0);
        addHeaderView(headView);
        // The list listens to its own scrolling only to keep firstVisibleItemPosition current.
        this.setOnScrollListener(this);
        initAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // upAnimation turns the arrow 180 degrees about its centre, and fillAfter holds it there.
        // downAnimation continues from -180 to -360, back to the start, so the two alternate
        // without a jump.
        upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        upAnimation.setDuration(500);
        upAnimation.setFillAfter(true);
        downAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        downAnimation.setDuration(500);
        downAnimation.setFillAfter(true);
    }

    /**
     * 测量头布局控件的高度
     * @param headView   头布局
     */
    private void measureHead(View headView) {
        ViewGroup.LayoutParams lp = headView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so the width is not constrained. The height is exact
        // only for a positive fixed height; otherwise it is UNSPECIFIED, so the header reports its
        // natural height.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        int lpHeight = lp.height;
        if (lpHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headView.measure(widthSpec, heightSpec);//传入头布局的宽高规格
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下的时候获取起点的Y值
                downY = (int) ev.getY();
                break;
            // A cancelled gesture hides the header unless a refresh is running. It also undoes a
            // pending RELEASE_REFRESH without calling the listener.
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (currentState != DisplayMode.REFRESHING) {
                    headView.setPadding(0, -measuredHeight, 0, 0);
                    if (currentState == DisplayMode.RELEASE_REFRESH) {
                        currentState = DisplayMode.PULL_DOWN;
                        refreshHeadView();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                downY = -1;
                // REFRESHING leaves the header as it is. RELEASE_REFRESH pins the header fully
                // open at padding 0 and starts the refresh. PULL_DOWN hides the header again.
                if (currentState == DisplayMode.REFRESHING) {
                    //正在刷新时不做处理
                } else if (currentState == DisplayMode.RELEASE_REFRESH) {
                    //松开刷新
                    headView.setPadding(0, 0, 0, 0);
                    currentState = DisplayMode.REFRESHING;
                    refreshHeadView();
                    if (mOnRefreshListener != null) {
                        //通知监听者刷新数据
                        mOnRefreshListener.onRefresh();
                    }
                } else if (currentState == DisplayMode.PULL_DOWN) {
                    //下拉刷新
                    headView.setPadding(0, -measuredHeight, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY == -1) {
                    downY = (int) ev.getY();
                }
                int moveY = (int) ev.getY();
                // The drag is halved before it is added to the hidden offset. With measuredHeight
                // 120, a 300 px drag gives -120 + 150 = 30, which is above 0, so the state becomes
                // RELEASE_REFRESH. A 200 px drag gives -20, so the state returns to PULL_DOWN.
                // Exactly 0 keeps the current state.
                int diffr = moveY - downY;
                //减小手势下拉滑动的幅度
                //控件原本的图象加上移动的图象
                int paddingTop = -measuredHeight + diffr / 2;
                //并且当前的状态不是正在刷新的状态的情况下
                //当头布局的paddingTop大于 -height时
                if (currentState != DisplayMode.REFRESHING && paddingTop > -measuredHeight) {
                    //只有ListView的第一个对象可见时，才进行刷新，否则会把子项的内容向下移
                    if (firstVisibleItemPosition == 0) {
                        //当头部布局完全显示时，显示松开刷新时的样子
                        if (paddingTop > 0 && (currentState == DisplayMode.PULL_DOWN)) {
                            //下拉的状态并且头布局完全显示的时候，变成松开刷新
                            currentState = DisplayMode.RELEASE_REFRESH;
                            refreshHeadView();
                        } else if (paddingTop < 0 && (currentState == DisplayMode.RELEASE_REFRESH)) {
                            //松开刷新的状态并且头布局又被推回去的时候
                            currentState = DisplayMode.PULL_DOWN;
                            refreshHeadView();
                        }
                        headView.setPadding(0, paddingTop, 0, 0);
                        // Consuming the move stops ListView from scrolling its items while the
                        // header stretches. Any other move falls through to normal scrolling.
                        return true;// 不要系统自带的效果
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新完成的时候的布局状态
     */
    public void refreshFinish() {
        // Hides the header, swaps the spinner back for the arrow, returns to PULL_DOWN and stamps
        // the current time. Call it on the UI thread, since it changes views.
        headView.setPadding(0, -measuredHeight, 0, 0);
        iv_arrow.setVisibility(View.VISIBLE);
        pb_progress.setVisibility(View.GONE);
        currentState = DisplayMode.PULL_DOWN;
        tv_refresh_state.setText("下拉刷新");
        tv_last_update_time.setText("最后更新时间" + getLastUpdateTime());
    }

    /**
     * 刷新后的view显示状态
     */
    private void refreshHeadView() {
        //如果是下拉刷新状态
        if (currentState == DisplayMode.PULL_DOWN) {
            iv_arrow.startAnimation(downAnimation);
            tv_refresh_state.setText("下拉刷新数据");
            //当前是松开刷新的状态
        } else if (currentState == DisplayMode.RELEASE_REFRESH) {
            iv_arrow.startAnimation(upAnimation);
            tv_refresh_state.setText("松开刷新");
        } else if (currentState == DisplayMode.REFRESHING) {
            //如果是刷新状态
            iv_arrow.clearAnimation();
            // The clearAnimation above drops the held rotation, so the arrow is upright when
            // refreshFinish shows it again.
            iv_arrow.setVisibility(View.GONE);
            pb_progress.setVisibility(View.VISIBLE);
            tv_refresh_state.setText("正在刷新");
        }
    }

    /**
     * 获取最后一次更新的时间
     * @return  string字符串的时间
     */
    private String getLastUpdateTime() {
        // Formats the current time, so the label shows when the header was built or when
        // refreshFinish last ran.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onTouchEvent reveals the header only while this value is 0.
        firstVisibleItemPosition = firstVisibleItem;
    }

    /**
     * 滑动模式
     */
    public enum DisplayMode {
        /**
         * 下拉
         */
        PULL_DOWN,
        /**
         * 松开刷新
         */
        RELEASE_REFRESH,
        /**
         * 正在刷新中
         */
        REFRESHING,
    }

    /**
     * 设置ListView刷新时的监听
     * @param listener 监听对象
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Only one listener is kept, and a later call replaces it. With no listener set, a release
        // still enters REFRESHING.
        this.mOnRefreshListener = listener;
    }
}
