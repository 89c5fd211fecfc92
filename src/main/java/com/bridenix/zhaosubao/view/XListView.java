/*
 * A ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. Dragging down at the top grows the header's layout height, and a release past its
 * natural height calls startRefresh, which fires onRefresh until the caller calls stopRefresh.
 * Dragging up at the last row far enough, or tapping the footer, goes through startLoadMore, which
 * fires onLoadMore until stopLoadMore. startLoadMore refuses to run during a refresh or another
 * load, and a new pull-down is ignored while a refresh is running.
 */
package com.bridenix.zhaosubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosubao.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView。
 * 刷新头是第0行，所以条目位置要减1；加载更多的底部在最后一行。
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this to get header growth, so a 90px drag adds 50px.
	 */
	private static final float PULL_RATE = 1.8f;
	/**
	 * Pixels the finger must travel upward at the last row before a release loads more.
	 */
	private static final int PULL_LOAD_DISTANCE = 50;

	/**
	 * -1 means no previous Y is known; any non-move event resets it.
	 */
	private float mLastY = -1;
	/**
	 * Upward travel summed over the current gesture, reset on down and on release.
	 */
	private int mPullUpDistance;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, header, false);
		// Height 0 hides the header at first; the pull gesture grows this layout height.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		View content = mHeaderView.findViewById(R.id.xlistview_header_content);
		// UNSPECIFIED lets the content take its natural size before any layout happens.
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = content.getMeasuredHeight();
		// Passing false keeps the header row from being selected or clicked as an item.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部最后加入，保证在最后一行
		if (!mIsFooterReady) {
			// The flag keeps a second setAdapter from adding the footer again. Adding it before
			// super.setAdapter also matters on older Android, which refuses footers added after an
			// adapter.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 关闭时底部显示没有更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears a load in progress, so a later stopLoadMore does nothing.
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(enable ? R.string.xlistview_footer_hint_normal : R.string.xlistview_footer_hint_nohave);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 展开刷新头并刷新
	 */
	public void startRefresh() {
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			showHeaderHint(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 刷新头显示本次刷新时间
	 */
	public void setRefreshTime() {
		mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private void startLoadMore() {
		// When disabled, already loading or refreshing, nothing happens and the listener is not
		// called.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.GONE);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		// Clamped at 0 because negative layout heights mean MATCH_PARENT (-1) or WRAP_CONTENT
		// (-2).
		params.height = Math.max(0, height);
		mHeaderView.setLayoutParams(params);
	}

	private void showHeaderHint(boolean ready) {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without its down reaching this view; its first delta is then 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header path: refresh is enabled and idle, the first row is showing, and the header
			// is already open or the finger moves down. Moving up while the header is open shrinks
			// it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：展开刷新头
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / PULL_RATE));
				// The hint switches to "ready" once the header is taller than its natural height.
				showHeaderHint(getHeaderVisibleHeight() > mHeaderHeight);
				// Keeps the list pinned at the top while the header changes height.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉
				mPullUpDistance -= (int) deltaY;
				// deltaY is negative when moving up, so its size is added: three 20px moves make
				// 60, which passes 50.
				if (mPullUpDistance > PULL_LOAD_DISTANCE) {
					mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				}
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			// An open header takes precedence over a pull-up; one not pulled past full height
			// folds back to 0.
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			} else if (mPullUpDistance > PULL_LOAD_DISTANCE) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// ListView still handles every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
