/*
 * Wraps a ListView with pull-down and pull-up refresh, fetching list pages through an HTTP data
 * provider and redrawing the list when results arrive. bind() wires the list, model, header,
 * footer, indicators and adapter, and must run before touches or requests arrive. onTouch moves
 * the header or footer from NORMAL through PULLING_FOLD or PULLING_EXPAN, and a release in EXPAN
 * starts requestData(0) for pull-down or requestData(1) for pull-up. The request callbacks clear
 * isRefreshing, reset both pull states, show or hide the footer depending on whether the model has
 * another page, and pass the event to the indicators and the optional observer.
 */
package com.fo.export.httplistviewwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.listviewadapter.ListViewAdapter;
import com.fo.realize.foListViewRefreshFooter;
import com.fo.realize.foListViewRefreshHeader;
import com.fo.realize.foListViewRefreshIndicator;

import java.util.ArrayList;

public class ListViewWrapper extends FrameLayout implements DataObserver.DataRequestObserver, View.OnTouchListener, foListViewRefreshHeader.OnPullDownViewClickListener, foListViewRefreshFooter.OnPullUpViewClickListener {
	/**
	 * Pull states shared by header and footer; onTouch moves between them and passes them to each
	 * view's setPullState.
	 */
	public static final int PULL_REFRESH_NORMAL = 0;
	public static final int PULL_REFRESH_PULLING_EXPAN = 1;
	public static final int PULL_REFRESH_PULLING_FOLD = 2;
	public static final int PULL_REFRESH_REFRESHING = 3;

	protected Context context;

	/**
	 * Set true by requestData and cleared by the success, failed and canceled callbacks; while
	 * true, touches and pull-view clicks are ignored and requestData refuses to start.
	 */
	protected boolean isRefreshing;
	protected ListView listView;
	protected LVWListModel listModel;
	protected ListViewAdapter listViewAdapter;
	protected foListViewRefreshHeader listViewRefreshHeader;
	protected foListViewRefreshFooter listViewRefreshFooter;
	protected ArrayList<foListViewRefreshIndicator> listViewRefreshIndicators;
	protected LVWDataRequestObserver lvwDataRequestObserver;
	protected LVWDataSetChangeObserver lvwDataSetChangeObserver;
	protected LVWTrigerRefreshListener lvwTrigerRefreshListener;

	/**
	 * Finger Y where a pull began, with -1 meaning no anchor; checks use > 0, so a touch at
	 * exactly Y 0 also counts as no anchor.
	 */
	protected float lastPulldownY = -1;
	protected float lastPullupY = -1;

	/**
	 * Finger travel is divided by this before it becomes a pull offset, e.g. a 90 px drag gives a
	 * 50 px offset.
	 */
	protected static final float rubber = 1.8f;

	public ListViewWrapper(Context context) {
		super(context);

		this.context = context;
	}

	public ListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Tasks are cancelled and the observer removed first; destroyListView then nulls listView,
		// so the null checks in the callbacks skip any callback that still arrives.
		removeObserver();
		destroyListView();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void onClickPullDownView() {
		// The direct header call repeats REFRESHING even when setPulldownState skipped it because
		// the header was already in that state; request type 0 is pull-down and 1 is pull-up.
		if (!isRefreshing) {
			setPulldownState(PULL_REFRESH_REFRESHING);
			listViewRefreshHeader.setPullState(PULL_REFRESH_REFRESHING, this);
			requestData(0);
		}
	}

	public void onClickPullUpView() {
		if (!isRefreshing) {
			setPullupState(PULL_REFRESH_REFRESHING);
			listViewRefreshFooter.setPullState(PULL_REFRESH_REFRESHING, this);
			requestData(1);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The return value is true only when the event is consumed; a consumed event keeps the
		// ListView from scrolling with the drag.
		boolean touched = false;

		if (!isRefreshing) {
			int dY;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (null != listViewRefreshHeader) {
					// A pull-down anchor is recorded only when the list is at its top: either the
					// header is NORMAL and the list has no children, or item 0 is first visible
					// with its top at or below the list's top.
					if ((PULL_REFRESH_NORMAL == listViewRefreshHeader.getPullState() && listView.getChildCount() <= 0) || (0 == listView.getFirstVisiblePosition() && null != listView.getChildAt(0) && listView.getChildAt(0).getTop() >= 0)) {
						lastPulldownY = event.getY();
					}
				}

				// A pull-up anchor needs the model to report a next page, the footer in NORMAL,
				// the last position visible and the footer's bottom inside the list.
				if (null != listViewRefreshFooter && listModel.canLVWRequestNextPage() && PULL_REFRESH_NORMAL == listViewRefreshFooter.getPullState() && listView.getLastVisiblePosition() == listView.getCount() - 1 && listViewRefreshFooter.getView().getBottom() <= listView.getBottom()) { // the last item is visible and the refresh footer is fully shown
					lastPullupY = event.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (null != listViewRefreshHeader) {
					// A new pull-down starts only when the header is NORMAL, the footer is not
					// mid-pull and the list is at its top. With anchor 100 and finger 280, dY is
					// 180 / 1.8 = 100. A dY of zero or less falls through to the footer checks.
					if (PULL_REFRESH_NORMAL == listViewRefreshHeader.getPullState() && ((null == listViewRefreshFooter || (PULL_REFRESH_PULLING_EXPAN != listViewRefreshFooter.getPullState() && PULL_REFRESH_PULLING_FOLD != listViewRefreshFooter.getPullState())) && ((listView.getChildCount() <= 0) || (0 == listView.getFirstVisiblePosition() && null != listView.getChildAt(0) && listView.getChildAt(0).getTop() >= 0)))) {
						if (lastPulldownY > 0) {
							dY = (int) ((event.getY() - lastPulldownY) / rubber);
							if (dY > 0) {
								touched = resizeRefreshHeader(dY);
								break;
							}
						} else {
							lastPulldownY = event.getY();

							touched = true;
							break;
						}
					} else if ((PULL_REFRESH_PULLING_EXPAN == listViewRefreshHeader.getPullState() || PULL_REFRESH_PULLING_FOLD == listViewRefreshHeader.getPullState())) {
						dY = (int) ((event.getY() - lastPulldownY) / rubber);
						if (dY > 0) {
							touched = resizeRefreshHeader(dY);
						} else {
							resizeRefreshHeader(0);

							touched = true;
						}
						break;
					}
				}

				if (null != listViewRefreshFooter && listModel.canLVWRequestNextPage()) {
					if (PULL_REFRESH_NORMAL == listViewRefreshFooter.getPullState() && ((null == listViewRefreshHeader || (PULL_REFRESH_PULLING_EXPAN != listViewRefreshHeader.getPullState() && PULL_REFRESH_PULLING_FOLD != listViewRefreshHeader.getPullState()))) && (listView.getLastVisiblePosition() == listView.getCount() - 1 && listViewRefreshFooter.getView().getBottom() <= listView.getBottom())) {
						if (lastPullupY > 0) {
							// Negated because pulling up lowers Y: with anchor 500 and finger 410,
							// dY is -(-90 / 1.8) = 50.
							dY = - (int) ((event.getY() - lastPullupY) / rubber);
							if (dY > 0) {
								resizeRefreshFooter(dY);
							}
						} else {
							lastPullupY = event.getY();

							touched = true;
						}
					} else if (PULL_REFRESH_PULLING_EXPAN == listViewRefreshFooter.getPullState() || PULL_REFRESH_PULLING_FOLD == listViewRefreshFooter.getPullState()) {
						dY = - (int) ((event.getY() - lastPullupY) / rubber);
						if (dY > 0) {
							touched = resizeRefreshFooter(dY);
						} else {
							// Dragging back below the anchor clears it and collapses the footer to
							// offset 0, in FOLD state.
							lastPullupY = -1;

							resizeRefreshFooter(0);

							touched = true;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// The header is checked before the footer, so only one of them acts on a release.
				// A trigger listener that returns true has taken over the request, and requestData
				// is then not called.
				if (null != listViewRefreshHeader && PULL_REFRESH_PULLING_EXPAN == listViewRefreshHeader.getPullState()) {
					setPulldownState(PULL_REFRESH_REFRESHING);

					if(null == lvwTrigerRefreshListener || (!lvwTrigerRefreshListener.onDidTriggerPullDownRefresh())) {
						requestData(0);
					}
				} else if (null != listViewRefreshHeader && PULL_REFRESH_PULLING_FOLD == listViewRefreshHeader.getPullState()) {
					setPulldownState(PULL_REFRESH_NORMAL);
				} else if (null != listViewRefreshFooter && PULL_REFRESH_PULLING_EXPAN == listViewRefreshFooter.getPullState()) {
					setPullupState(PULL_REFRESH_REFRESHING);

					if(null == lvwTrigerRefreshListener || (!lvwTrigerRefreshListener.onDidTriggerPullUpRefresh())) {
						requestData(1);
					}
				} else if (null != listViewRefreshFooter && PULL_REFRESH_PULLING_FOLD == listViewRefreshFooter.getPullState()) {
					setPullupState(PULL_REFRESH_NORMAL);
				}

				// Anchors are cleared on every release, so the next gesture has to set a new one.
				lastPulldownY = -1;
				lastPullupY = -1;
				break;
			}
		}

		return touched;
	}

	// DataRequestObserver
	public void onRequestAdded(DataTask task) {
		// Callbacks are skipped once destroyListView has nulled listView. Indicators get code 4
		// here; the other callbacks use 5 for start, 1 for success, 2 for failure and 3 for
		// cancel.
		if (null != listView) {
			if (null != listViewRefreshIndicators) {
				for (foListViewRefreshIndicator refreshIndicator : listViewRefreshIndicators) {
					refreshIndicator.setRefreshState(4, this, task);
				}
			}

			if (null != lvwDataRequestObserver) {
				// The cast holds for tasks from requestData, which creates only HttpDataTask.
				lvwDataRequestObserver.onLVWRequestAdded((HttpDataTask) task);
			}
		}
	}

	public void onRequestStart(DataTask task) {
		if (null != listView) {
			if (null != listViewRefreshIndicators) {
				for (foListViewRefreshIndicator refreshIndicator : listViewRefreshIndicators) {
					refreshIndicator.setRefreshState(5, this, task);
				}
			}

			if (null != lvwDataRequestObserver) {
				lvwDataRequestObserver.onLVWRequestStart((HttpDataTask) task);
			}
		}
	}

	public void onRequestSuccess(DataTask task) {
		if (null != listView) {
			isRefreshing = false;

			if (null != listViewRefreshFooter) {
				// The footer is added when another page exists and removed when none does. The
				// adapter is set again after addFooterView so the ListView rebuilds its header and
				// footer wrapping around it. getFooterViewsCount counts every footer, not just
				// this one.
				if (listModel.canLVWRequestNextPage() && 0 == listView.getFooterViewsCount()) {
					listView.addFooterView(listViewRefreshFooter.getView());
					listView.setAdapter(listViewAdapter);
				} else if (!listModel.canLVWRequestNextPage() && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(listViewRefreshFooter.getView());
				}
			}

			if (null != listViewRefreshIndicators) {
				for (foListViewRefreshIndicator refreshIndicator : listViewRefreshIndicators) {
					refreshIndicator.setRefreshState(1, this, task);
				}
			}

			// An observer that returns true has refreshed the data itself, so the adapter notify
			// is skipped.
			if (null == lvwDataSetChangeObserver || !lvwDataSetChangeObserver.onLVWNotififyDataSetChange((HttpDataTask)task)) {
				listViewAdapter.notifyDataSetChanged();
			}

			setPulldownState(PULL_REFRESH_NORMAL);
			setPullupState(PULL_REFRESH_NORMAL);

			if (null != lvwDataRequestObserver) {
				lvwDataRequestObserver.onLVWRequestSuccess((HttpDataTask)task);
			}
		}
	}

	public void onRequestFailed(DataTask task) {
		if (null != listView) {
			// Unlike success, failure leaves the footer and adapter unchanged and only resets
			// state.
			isRefreshing = false;

			setPulldownState(PULL_REFRESH_NORMAL);
			setPullupState(PULL_REFRESH_NORMAL);

			if (null != listViewRefreshIndicators) {
				for (foListViewRefreshIndicator refreshIndicator : listViewRefreshIndicators) {
					refreshIndicator.setRefreshState(2, this, task);
				}
			}

			if (null != lvwDataRequestObserver) {
				lvwDataRequestObserver.onLVWRequestFailed((HttpDataTask) task);
			}
		}
	}

	public void onRequestCanceled(DataTask task) {
		if (null != listView) {
			isRefreshing = false;

			setPulldownState(PULL_REFRESH_NORMAL);
			setPullupState(PULL_REFRESH_NORMAL);

			if (null != listViewRefreshIndicators) {
				for (foListViewRefreshIndicator refreshIndicator : listViewRefreshIndicators) {
					refreshIndicator.setRefreshState(3, this, task);
				}
			}

			if (null != lvwDataRequestObserver) {
				lvwDataRequestObserver.onLVWRequestCanceled((HttpDataTask) task);
			}
		}
	}

	// interface
	/**
	 * 初始化(或动态初始化) LVW
	 * @param listView
	 * @param model
	 * @param listItemViewHolderClassName
	 * @param listItemViewHolderTag
	 * @param listItemViewHolderListener
	 * @param refreshHeader
	 * @param refreshFooter
	 * @param refreshIndicator
	 */
	public void bind(ListView listView, LVWListModel model, String listItemViewHolderClassName, Object listItemViewHolderTag, ListItemViewListener listItemViewHolderListener, foListViewRefreshHeader refreshHeader, foListViewRefreshFooter refreshFooter, foListViewRefreshIndicator refreshIndicator) {
		// Can be called again to rebind; the header is added before setAdapter, while the footer
		// is only added later by onRequestSuccess or notifyDataSetChanged once the model reports a
		// next page. Indicators build up across binds, and the adapter reads the model's
		// modelItemList using the context kept by the constructor.
		this.listView = listView;
		this.listModel = model;
		this.listViewRefreshHeader = refreshHeader;
		this.listViewRefreshFooter = refreshFooter;

		if (null != refreshIndicator && null == listViewRefreshIndicators) {
			listViewRefreshIndicators = new ArrayList<foListViewRefreshIndicator>();
		}

		if (null != refreshIndicator) {
			listViewRefreshIndicators.add(refreshIndicator);
		}

		if (null != listViewRefreshHeader) {
			listViewRefreshHeader.init();
			listViewRefreshHeader.setPullState(PULL_REFRESH_NORMAL, this);
			listViewRefreshHeader.setOnPullDownViewClickListener(this);

			this.listView.addHeaderView(listViewRefreshHeader.getView());
		}

		if (null != listViewRefreshFooter) {
			listViewRefreshFooter.init();
			listViewRefreshFooter.setPullState(PULL_REFRESH_NORMAL, this);
			listViewRefreshFooter.setOnPullUpViewClickListener(this);
		}

		this.listView.setOnTouchListener(this);

		listViewAdapter = new ListViewAdapter(context, this.listModel.modelItemList, listItemViewHolderClassName, listItemViewHolderTag, listItemViewHolderListener);

		this.listView.setAdapter(listViewAdapter);
	}

	/**
	 * Runs the same footer add or remove as onRequestSuccess; listModel and listView must be set
	 * when a footer exists.
	 */
	public void notifyDataSetChanged() {
		if (null != listViewAdapter) {
			listViewAdapter.notifyDataSetChanged();
		}

		if (null != listViewRefreshFooter) {
			if (listModel.canLVWRequestNextPage() && 0 == listView.getFooterViewsCount()) {
				listView.addFooterView(listViewRefreshFooter.getView());
				listView.setAdapter(listViewAdapter);
			} else if (!listModel.canLVWRequestNextPage() && listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(listViewRefreshFooter.getView());
			}
		}
	}

	/**
	 * 取消本LVW相关的所有Task并移除请求Observer
	 */
	public void removeObserver() {
		// Cancels the provider's tasks whose canceler is this wrapper and stops DataObserver
		// callbacks to it.
		LVWHttpDataProvider.getInstance().cancelTaskByCanceler(this);
		DataObserver.getInstance().removeRequestObserver(this);
	}

	/**
	 * 清理ListView
	 */
	public void destroyListView() {
		// Only children attached at this moment are reached; each child's tag is cast to
		// ListItemViewHolder and destroyed, and children with no tag are skipped. Nulling listView
		// then makes requestData refuse and the callbacks no-ops.
		if (null != listView) {
			listView.setEnabled(false);

			// 移除ListView中所有ListItemView中的所有资源
			for (int i = 0; i < listView.getChildCount(); i++) {
				View itemView = listView.getChildAt(i);
				ListItemViewHolder itemViewHolder = (ListItemViewHolder) itemView.getTag();
				if (null != itemViewHolder) {
					itemViewHolder.destroy();
				}
			}
			listView = null;
		}
	}

	/**
	 * 清理LVWListModel
	 */
	public void destroyListModel() {
		// After this listModel is null, so requestData refuses to start.
		if (null != listModel) {
			listModel.destroy();
			listModel = null;
		}
	}


	/**
	 * Sets the guard directly: true blocks touch pulls and requestData, and false lets them run
	 * again.
	 */
	public void setIsRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * Needs the adapter from bind; it swaps the adapter's item list without notifying it.
	 */
	public void setModel(LVWListModel model) {
		this.listModel = model;

		listViewAdapter.setItemList(listModel.modelItemList);
	}

	public LVWListModel getModel() {
		return listModel;
	}

	/**
	 * Needs listView to be bound.
	 */
	public void setAdapter(ListViewAdapter adapter) {
		this.listViewAdapter = adapter;

		listView.setAdapter(listViewAdapter);
	}

	public ListViewAdapter getAdapter() {
		return listViewAdapter;
	}

	public foListViewRefreshFooter getRefreshFooter() {
		return listViewRefreshFooter;
	}

	/**
	 * A null indicator is not added, but duplicates are, so the same indicator would receive each
	 * state once per entry.
	 */
	public void addRefreshIndicator(foListViewRefreshIndicator refreshIndicator) {
		if (null == listViewRefreshIndicators) {
			listViewRefreshIndicators = new ArrayList<foListViewRefreshIndicator>();
		}

		if (null != refreshIndicator) {
			listViewRefreshIndicators.add(refreshIndicator);
		}
	}

	public void removeRefreshIndicator(foListViewRefreshIndicator refreshIndicator) {
		if (null != listViewRefreshIndicators) {
			listViewRefreshIndicators.remove(refreshIndicator);
		}
	}

	public void setLVWDataObserver(LVWDataRequestObserver lvwDataRequestObserver) {
		this.lvwDataRequestObserver = lvwDataRequestObserver;
	}

	public void setLVWDataSetChangeObserver(LVWDataSetChangeObserver lvwDataSetChangeObserver) {
		this.lvwDataSetChangeObserver = lvwDataSetChangeObserver;
	}

	public void setTrigerRefreshListener(LVWTrigerRefreshListener listener) {
		lvwTrigerRefreshListener = listener;
	}

	public void setLVWListItemGetViewObserver(ListViewAdapter.LVWListItemGetViewObserver lvwListItemGetViewObserver) {
		// Has no effect before bind, because no adapter exists yet.
		if (null != listViewAdapter) {
			listViewAdapter.setLVWListItemGetViewObserver(lvwListItemGetViewObserver);
		}
	}

	/**
	 * One method per DataObserver callback, each passed the task cast to HttpDataTask; each is
	 * called only while listView is bound.
	 */
	public interface LVWDataRequestObserver {
		public void onLVWRequestAdded(HttpDataTask task);
		public void onLVWRequestStart(HttpDataTask task);
		public void onLVWRequestFailed(HttpDataTask task);
		public void onLVWRequestSuccess(HttpDataTask task);
		public void onLVWRequestCanceled(HttpDataTask task);
	}

	/**
	 * Returning true suppresses the wrapper's own notifyDataSetChanged after a successful request.
	 */
	public interface LVWDataSetChangeObserver {
		public boolean onLVWNotififyDataSetChange(HttpDataTask task);
	}

	/**
	 * Returning true means the listener handles the refresh; false leaves the wrapper to call
	 * requestData with 0 or 1.
	 */
	public interface LVWTrigerRefreshListener {
		public boolean onDidTriggerPullDownRefresh();
		public boolean onDidTriggerPullUpRefresh();
	}

	/**
	 * 开始请求LVW相关数据
	 * @param builtInRequestType
	 * @return
	 */
	public HttpDataTask requestData(int builtInRequestType) {
		// Returns null when a refresh is running or bind has not set the list, model and adapter.
		// Earlier tasks are cancelled and the observer is registered again under the new task's
		// index, so callbacks follow the latest task. The model is both builder and parser, and
		// the selector strings name which of its methods are used.
		HttpDataTask httpDataTask = null;
		if (!isRefreshing && null != listView && null != listModel && null != listViewAdapter) {
			isRefreshing = true;

			LVWHttpDataProvider.getInstance().cancelTaskByCanceler(this);
			DataObserver.getInstance().removeRequestObserver(this);

			httpDataTask = new HttpDataTask();
			httpDataTask.canceler = this;
			httpDataTask.requestType = builtInRequestType;
			httpDataTask.builder = listModel;
			httpDataTask.builderSelector = "buildLVWRequestTask";
			httpDataTask.parser = listModel;
			httpDataTask.parserSelector = "parseLVWRequestTask";
			DataObserver.getInstance().addRequestObserver(this, httpDataTask.index);

			LVWHttpDataProvider.getInstance().request(httpDataTask);
		}

		return httpDataTask;
	}

	// setPull-xxx
	public void setPulldownState(int state) {
		// Does nothing without a header or when the state is unchanged. NORMAL clears the
		// pull-down anchor, and REFRESHING jumps to position 0 if the list is scrolled negative.
		if (null != listViewRefreshHeader && listViewRefreshHeader.getPullState() != state && null != listViewRefreshHeader) {
			switch (state) {
			case PULL_REFRESH_NORMAL:
				lastPulldownY = -1;
				break;
			case PULL_REFRESH_REFRESHING:
				if (listView.getScrollY() < 0) {
					listView.setSelection(0);
				}
				break;
			default:
				break;
			}

			listViewRefreshHeader.setPullState(state, this);
		}
	}

	public int getPulldownState() {
		// Reports NORMAL when no header is bound.
		return (null == listViewRefreshHeader) ? PULL_REFRESH_NORMAL : listViewRefreshHeader.getPullState();
	}

	public void setPullupState(int state) {
		// Same as setPulldownState but for the footer, with no scroll adjustment on REFRESHING.
		if (null != listViewRefreshFooter && listViewRefreshFooter.getPullState() != state && null != listViewRefreshFooter) {
			switch (state) {
			case PULL_REFRESH_NORMAL:
				lastPullupY = -1;
				break;
			default:
				break;
			}

			listViewRefreshFooter.setPullState(state, this);
		}
	}

	public int getPullupState() {
		return (null == listViewRefreshFooter) ? PULL_REFRESH_NORMAL : listViewRefreshFooter.getPullState();
	}

	private boolean resizeRefreshHeader(int dY) {
		boolean touched = false;
		if (null != listViewRefreshHeader) {
			// The state follows the expansion threshold: with a size of 80, dY 100 gives EXPAN and
			// dY 60 gives FOLD. setPullOffset's result becomes onTouch's consumed flag.
			if (dY > listViewRefreshHeader.getPullExpanSize()) {
				setPulldownState(PULL_REFRESH_PULLING_EXPAN);
			} else {
				setPulldownState(PULL_REFRESH_PULLING_FOLD);
			}

			touched = listViewRefreshHeader.setPullOffset(dY);
		}

		return touched;
	}

	private boolean resizeRefreshFooter(int dY) {
		boolean touched = false;
		if (null != listViewRefreshFooter) {
			// Uses the same threshold rule as the header: a dY above the footer's expansion size
			// arms a pull-up refresh on release.
			if (dY > listViewRefreshFooter.getPullExpanSize()) {
				setPullupState(PULL_REFRESH_PULLING_EXPAN);
			} else {
				setPullupState(PULL_REFRESH_PULLING_FOLD);
			}

			touched = listViewRefreshFooter.setPullOffset(dY);
		}

		return touched;
	}
}
