/*
 * Wraps a ListView with a collapsible header and a hidden footer. Dragging down at the top grows
 * the header, and releasing it past the threshold switches it to a loading state and calls
 * onRefresh. The footer calls onLoadMore when tapped or when scrolling stops at the end. The
 * refreshing and loading flags block repeat calls until the host calls stopRefresh or
 * stopLoadMore, so each callback needs the matching stop call.
 */
package com.evnevo.more.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;

/**
 * 下拉刷新、上拉加载更多的列表。头部下拉超过其高度后松开调用 onRefresh；
 * 允许加载更多时，点击底部或滑动到底部调用 onLoadMore。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks arrive on the UI thread from touch, click or scroll handling; the host starts
	 * its work there and reports back through the stop methods.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeader;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Pixel height the header must exceed on release to start a refresh; the header is also held
	 * at this height while refreshing.
	 */
	private int mHeaderHeight;
	/**
	 * -1 means no move has been tracked since the last up or cancel, so the first move computes a
	 * zero delta.
	 */
	private float mLastY = -1;
	private boolean mEnableRefresh = true;
	private boolean mRefreshing;
	private boolean mEnableLoad;
	private boolean mLoading;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout params are set explicitly below.
		mHeader = inflater.inflate(R.layout.common_listview_header, null);
		mHeaderContent = mHeader.findViewById(R.id.listview_header_content);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.listview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.listview_header_time);
		mHeaderArrow = mHeader.findViewById(R.id.listview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.listview_header_progressbar);
		// 头部内容高 60dp，内容高度为 0 时隐藏
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header starts collapsed; a content height of 0 hides it.
		setHeaderHeight(0);
		// Passing false for isSelectable keeps the header from acting as a clickable item.
		addHeaderView(mHeader, null, false);

		View footer = inflater.inflate(R.layout.common_listview_footer, null);
		mFooterContent = footer.findViewById(R.id.listview_footer_content);
		mFooterProgress = footer.findViewById(R.id.listview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.listview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer is added but hidden until the host enables loading.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		// INVISIBLE keeps the header content in the layout; pulls are still ignored because
		// onTouchEvent checks mEnableRefresh.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		// GONE, so a disabled footer takes no space.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 隐藏底部 */
	public void hideFooterVisible() {
		// Leaves mEnableLoad unchanged, so reaching the end of the list can still start a load
		// while loading is enabled.
		mFooterContent.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText("下拉刷新");
		// Collapsing the header returns the list to its first real row.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Upward drags produce negative heights, and this clamps them to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mRefreshing = true;
		// Holds the header open at exactly the threshold height, so the spinner stays visible
		// while loading.
		setHeaderHeight(mHeaderHeight);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a second load while one is pending, whether it came from the footer tap or from
		// the idle-at-end check.
		if (!mEnableLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used, so the list scrolling or the header resizing under the finger
			// does not distort the delta.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// The header is pulled only while the first row is showing and the header is already
			// open or the finger moves down; any other move is left to normal scrolling.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				// 阻尼：头部只跟随一半的手指距离
				setHeaderHeight(visible + (int) (dy / 2));
				// Compares the height from before this move, so the hint and arrow lag the drag by
				// one event.
				boolean release = visible > mHeaderHeight;
				mHeaderHint.setText(release ? "松开即可刷新" : "下拉刷新");
				mHeaderArrow.setRotation(release ? 180 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// While a refresh is running, releasing leaves the header at its loading height.
			if (!mRefreshing) {
				if (mEnableRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event also reaches ListView, so the list keeps scrolling normally alongside header
		// pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 手指滑动停止在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer;
			// startLoadMore's guard makes this call do nothing when loading is disabled.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
