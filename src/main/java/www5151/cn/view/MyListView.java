/*
 * A ListView with a hidden header panel for pull-down refresh and a hidden footer panel for
 * pull-up load-more. onScroll records the first visible index, whether the list end is on screen,
 * and the item count. onTouchEvent reads these to start a drag and moves through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. changeHeaderViewByState repaints whichever
 * panel matches the current end. Entering REFRESHING calls refreshData on the hosting
 * ParentActivity, and the host must later call onRefreshComplete to return to DONE and hide the
 * panel.
 */
package www5151.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

import www5151.cn.R;
import www5151.cn.activity.ParentActivity;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	/**
	 * Finger travel is divided by this before it is compared with or added to panel height, so a
	 * 300px drag counts as 100px.
	 */
	private static final int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;
	private LinearLayout footView;

	private TextView tipsTVHead;
	private TextView lastUpdatedTvHead;

	private TextView tipsTVFoot;
	private TextView lastUpdatedTvFoot;

	private TextView tipsTV;
	private TextView lastUpdatedTv;

	private ImageView arrowImg;
	private ProgressBar pBarHead;

	private ProgressBar pBarFoot;

	private ProgressBar pBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private ImageView arrowImgHead;
	private ImageView arrowImgFoot;

	/**
	 * Measured panel heights, used both as the negative padding that hides a panel and as the drag
	 * distance needed to reach RELEASE_To_REFRESH.
	 */
	private int headContentHeight;
	private int footContentHeight;

	/**
	 * Y of the touch where the current drag began; every distance in onTouchEvent is measured from
	 * it.
	 */
	private int startY;
	private int firstItemIndex;
	private int state;

	/**
	 * Set on entering RELEASE_To_REFRESH so that a later fall back to PULL_To_REFRESH plays the
	 * reverse arrow rotation.
	 */
	private boolean isBack;

	/**
	 * True once startY has been captured for the current gesture; cleared on ACTION_UP.
	 */
	private boolean isRecored;
	/**
	 * True only while the state is REFRESHING, because changeHeaderViewByState clears it first and
	 * only that case sets it again.
	 */
	private boolean isFreshing;

	private int pageIndex;
	private boolean isNewData;
	/**
	 * True when the list end is on screen and the list is longer than the screen; this enables
	 * footer drags.
	 */
	private boolean isLastItem = false;

	private int totalItem;
	/**
	 * When false, onTouchEvent skips all pull logic and the view scrolls like a plain ListView.
	 */
	public boolean isRefreshable = true;
	/**
	 * When true, onScroll keeps isLastItem false, so footer drags never start.
	 */
	public boolean isOnlyLoadMore = false;
	private ParentActivity mContext;
	private LinearLayout view;

	private int measuredHeight;

	/**
	 * The context must be a ParentActivity, or the cast throws ClassCastException.
	 */
	public MyListView(Context context) {
		super(context);
		mContext = (ParentActivity) context;
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (ParentActivity) context;
		init(context);
	}

	public boolean getIsFreshing() {
		return isFreshing;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * Panels are inflated without a parent, so they are measured by hand, then hidden by negative
	 * top padding before being added as non-selectable header and footer.
	 */
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		footView = (LinearLayout) inflater.inflate(R.layout.foot, null);

		arrowImgHead = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImgHead.setMinimumWidth(70);
		arrowImgHead.setMinimumHeight(50);

		arrowImgFoot = (ImageView) footView
				.findViewById(R.id.foot_arrowImageView);
		arrowImgFoot.setMinimumWidth(70);
		arrowImgFoot.setMinimumHeight(50);

		pBarHead = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		pBarFoot = (ProgressBar) footView.findViewById(R.id.foot_progressBar);

		tipsTVHead = (TextView) headView.findViewById(R.id.head_tipsTextView);
		tipsTVFoot = (TextView) footView.findViewById(R.id.foot_tipsTextView);

		lastUpdatedTvHead = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		lastUpdatedTvFoot = (TextView) footView
				.findViewById(R.id.foot_lastUpdatedTextView);

		// The panels are not laid out yet, so without an explicit measure getMeasuredHeight would
		// return 0 and nothing would be hidden.
		measureView(headView);
		measureView(footView);

		headContentHeight = headView.getMeasuredHeight();
		footContentHeight = footView.getMeasuredHeight();

		// Top padding equal to minus the full height pushes the content out of view; for example,
		// height 80 gives padding -80.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		footView.setPadding(0, -1 * footContentHeight, 0, 0);

		headView.invalidate();
		footView.invalidate();

		addHeaderView(headView, null, false);

		addFooterView(footView, null, false);

		setOnScrollListener(this);

		// The arrow flips to -180 degrees around its centre in 250ms, and the reverse returns it
		// in 200ms; fillAfter keeps the final angle.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;

		setOnScrollListener(this);
		pageIndex = 0;
		isNewData = true;// true为头部刷新，false为尾部加载更多
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisiableItem;// 获取第一个View在整个屏幕上的位置
		// For example, first 12, visible 7 and total 20 give 19 >= 19, so the list counts as at
		// its end. Total includes the header and footer rows.
		if (firstVisiableItem + visibleItemCount >= totalItemCount - 1
				&& !isOnlyLoadMore && visibleItemCount < totalItemCount) {
			isLastItem = true;
		} else {
			isLastItem = false;
		}
		this.totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView scrollView, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			// A drag baseline is taken only when the list is at its top or its end.
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 || isLastItem) {
					if (!isRecored) {
						isRecored = true;
						startY = (int) event.getY(); // 按下的时候记录y的位置
											
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release in PULL_To_REFRESH hides the panel, while a release past the threshold
				// starts the refresh. The first branch sets DONE, so the second cannot also fire.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();

					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
					}
				}
				
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY(); // 当屏幕滚动事件发生时Y值

				// If the drag reaches an end partway through a gesture, the baseline starts here
				// instead of at ACTION_DOWN.
				if (!isRecored && (firstItemIndex == 0 || isLastItem)) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored && state != LOADING) {
					if (state == RELEASE_To_REFRESH) {
						// Keeps the list pinned at its end while the panel is being dragged.
						setCheckedSelection();
						if (firstItemIndex == 0) {
							// The drag is below the threshold but still downward, so the state
							// steps back to PULL_To_REFRESH. A drag at or above the start point
							// hides the panel.
							if ((tempY - startY) / RATIO < headContentHeight
									&& tempY - startY > 0) {
								state = PULL_To_REFRESH;

								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						} else {
							// Footer distances use upward travel, startY - tempY, instead of
							// downward travel.
							if ((startY - tempY) / RATIO < footContentHeight
									&& startY - tempY > 0) {
								state = PULL_To_REFRESH;

								changeHeaderViewByState();
							} else if (tempY - startY >= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}
					}

					if (state == PULL_To_REFRESH) {
						setCheckedSelection();
						if (firstItemIndex == 0) {
							// For example, with headContentHeight 60 a 180px downward drag gives
							// 60 >= 60 and arms the release.
							if ((tempY - startY) / RATIO >= headContentHeight) {
								state = RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}
						if (firstItemIndex != 0) {
							if ((startY - tempY) / RATIO >= footContentHeight) {
								state = RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} else if (tempY - startY >= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}
					}

					// A drag starts from DONE downward at the top, or upward or motionless at the
					// end.
					if (state == DONE) {
						if ((firstItemIndex == 0 && tempY - startY > 0)
								|| (isLastItem && tempY - startY <= 0)) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// The panel follows the finger only in this state; for example, height 60 and
					// a 240px drag give padding -60 + 80 = 20.
					if (state == RELEASE_To_REFRESH) {
						if (firstItemIndex == 0) {
							headView.setPadding(0, -1 * headContentHeight
									+ (tempY - startY) / RATIO, 0, 0);
						} else {
							footView.setPadding(0, -1 * footContentHeight
									+ (startY - tempY) / RATIO, 0, 0);
						}
					}

				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Pins the list to the first row at the top, or to the position at totalItem when at the end.
	 */
	private void setCheckedSelection() {
		if (firstItemIndex == 0) {
			setSelection(0);
		} else if (isLastItem) {
			setSelection(totalItem);
		}
	}

	/**
	 * The panel widgets are chosen by firstItemIndex each time, so head and foot share one set of
	 * working fields.
	 */
	private void changeHeaderViewByState() {
		isFreshing = false;
		if (firstItemIndex == 0) {
			arrowImg = arrowImgHead;
			pBar = pBarHead;
			lastUpdatedTv = lastUpdatedTvHead;
			tipsTV = tipsTVHead;
			this.view = headView;
			isNewData = true;
		} else {
			arrowImg = arrowImgFoot;
			pBar = pBarFoot;
			lastUpdatedTv = lastUpdatedTvFoot;
			tipsTV = tipsTVFoot;
			this.view = footView;
			isNewData = false;
		}

		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImg.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.GONE);
			tipsTV.setVisibility(View.VISIBLE);
			lastUpdatedTv.setVisibility(View.VISIBLE);

			// Clearing first makes the rotation restart from its beginning.
			arrowImg.clearAnimation();
			arrowImg.startAnimation(animation);

			tipsTV.setText("松开刷新");

			break;
		case PULL_To_REFRESH:

			pBar.setVisibility(View.GONE);
			tipsTV.setVisibility(View.VISIBLE);
			lastUpdatedTv.setVisibility(View.VISIBLE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.VISIBLE);

			// The reverse rotation plays only when the arrow was flipped in RELEASE_To_REFRESH;
			// arriving from DONE, it is still unrotated.
			if (isBack) {
				isBack = false;
				arrowImg.clearAnimation();
				arrowImg.startAnimation(reverseAnimation);
				if (firstItemIndex == 0) {
					tipsTV.setText("下拉刷新");
				} else {
					tipsTV.setText("加载更多");
				}

			} else {
				if (firstItemIndex == 0) {
					tipsTV.setText("下拉刷新");
				} else {
					tipsTV.setText("加载更多");
				}
			}

			break;

		case REFRESHING:
			// Zero padding shows the whole panel, fixed in place while refreshData runs.
			this.view.setPadding(0, 0, 0, 0);
			pBar.setVisibility(View.VISIBLE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.GONE);
			tipsTV.setText("正在刷新...");
			isFreshing = true;
			lastUpdatedTv.setVisibility(View.VISIBLE);
			mContext.refreshData();
			break;
		case DONE:
			// isNewData was set just above from firstItemIndex, so the hidden height matches the
			// panel being shown.
			this.view.setPadding(0, -1 * (isNewData ? headContentHeight : footContentHeight), 0, 0);
			pBar.setVisibility(View.GONE);
			arrowImg.clearAnimation();
			arrowImg.setImageResource(R.drawable.head_arrow);
			tipsTV.setText("下拉刷新");
			lastUpdatedTv.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * The host calls this after loading data; it stamps the time on the panel for the current end
	 * and then hides it.
	 */
	public void onRefreshComplete() {
		state = DONE;
		if (firstItemIndex == 0) {
			lastUpdatedTvHead.setText("最近更新:" + new Date().toLocaleString());
		} else {
			lastUpdatedTvFoot.setText("最近更新:" + new Date().toLocaleString());
		}
		changeHeaderViewByState();
	}

	/**
	 * With no layout params, which is the case after inflating without a root, the panel is
	 * measured as match-parent width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Height is exact only for a fixed positive height; otherwise it is unspecified, so the
		// measured height is the panel's natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * This overload runs only when the argument's static type is BaseAdapter; it stamps an initial
	 * time and then delegates.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (firstItemIndex == 0) {
			lastUpdatedTvHead.setText("最近更新:" + new Date().toLocaleString());
		} else {
			lastUpdatedTvFoot.setText("最近更新:" + new Date().toLocaleString());
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = getMeasuredHeight();
	}

	
}
