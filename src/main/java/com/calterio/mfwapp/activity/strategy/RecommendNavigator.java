/*
 * Fills up to six horizontal rows of thumbnail images from a RecommendModel. Each child of the
 * model goes to the grid whose title constant equals the child's name. onCreate must run first
 * because it looks up every grid, the scroll view and the bitmap loader. loadData then hands each
 * matching child to grideBindData, which installs an ImageAdapter over that child's entries and a
 * click handler that opens the tapped entry's page in Html5Activity by its id.
 */
package com.calterio.mfwapp.activity.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fo.export.activity.BaseNavigator;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.utility.Utils;

public class RecommendNavigator extends BaseNavigator implements
		View.OnClickListener {

	/**
	 * loadData compares each of these titles with ChildrenModel.getName(). A child whose name
	 * matches none of them is ignored, and if two children share a name, the later one replaces
	 * the earlier one's adapter on the same grid.
	 */
	private static final String TITLE_HONEYMOON = "蜜月度假";// recommend
	private static final String TITLE_ONFOOT = "徒步登山";// recommend
	private static final String TITLE_ISLAND = "最美海岛";// recommend
	private static final String TITLE_TOWN = "魅力古镇";// recommend
	private static final String TITLE_CURRENT = "当季出发";
	private static final String TITLE_HOT = "最热排行";// hot
	private LinearLayout current_layout;
	private GridView current_gridview;
	private GridView hot_gridview;
	private GridView town_gridview;
	private GridView island_gridview;
	private GridView onfoot_gridview;
	private GridView honeymoon_gridview;
	private LinearLayout hot_layout;
	private LinearLayout town_layout;
	private LinearLayout island_layout;
	private LinearLayout onfoot_layout;
	private LinearLayout honeymoon_layout;

	/**
	 * The scroll container around the hot grid; it is moved back to its left edge after that grid
	 * is bound.
	 */
	private HorizontalScrollView scrollView;
	/**
	 * Bitmap loader created in onCreate; ImageAdapter.getView only loads thumbnails when it is
	 * non-null.
	 */
	private FinalBitmap fb;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		setContentView(R.layout.recommend_navigator);
		current_layout = (LinearLayout) findViewById(R.id.stg_current_layout);
		current_gridview = (GridView) findViewById(R.id.current_gridview);
		hot_layout = (LinearLayout) findViewById(R.id.stg_hot_layout);
		hot_gridview = (GridView) findViewById(R.id.hot_gridview);
		honeymoon_layout = (LinearLayout) findViewById(R.id.stg_honeymoon_layout);
		honeymoon_gridview = (GridView) findViewById(R.id.honeymoon_gridview);
		island_layout = (LinearLayout) findViewById(R.id.stg_island_layout);
		island_gridview = (GridView) findViewById(R.id.island_gridview);
		town_layout = (LinearLayout) findViewById(R.id.stg_town_layout);
		town_gridview = (GridView) findViewById(R.id.town_gridview);
		onfoot_layout = (LinearLayout) findViewById(R.id.stg_onfoot_layout);
		onfoot_gridview = (GridView) findViewById(R.id.onfoot_gridview);
		scrollView = (HorizontalScrollView) findViewById(R.id.hot_scrollView);
		fb = FinalBitmap.create(activity);
	}

	/**
	 * Tests every child once against all six titles, and the titles are distinct, so each child
	 * binds to at most one grid. A null model or a null child list leaves every grid as it was.
	 */
	public void loadData(final RecommendModel model) {
		if (model != null && model.getChildrenList() != null) {
			int size = model.getChildrenList().size();
			for (int i = 0; i < size; i++) {
				// 蜜月度假
				if (TITLE_HONEYMOON
						.equals(model.getChildrenList().get(i).getName())) {
					grideBindData(honeymoon_gridview, model, i);
				}

				if (TITLE_ONFOOT.equals(model.getChildrenList().get(i)
						.getName())) {
					grideBindData(onfoot_gridview, model, i);
				}

				if (TITLE_ISLAND
						.equals(model.getChildrenList().get(i).getName())) {
					grideBindData(island_gridview, model, i);
				}

				if (TITLE_TOWN
						.equals(model.getChildrenList().get(i).getName())) {
					grideBindData(town_gridview, model, i);
				}

				if (TITLE_CURRENT.equals(model.getChildrenList().get(i)
						.getName())) {
					grideBindData(current_gridview, model, i);
				}

				if (TITLE_HOT
						.equals(model.getChildrenList().get(i).getName())) {
					grideBindData(hot_gridview, model, i);
					// Posting defers the scroll until after the queued layout pass, so the hot
					// grid, with its new column count, is measured before it scrolls; the negative
					// x is clamped by the scroll view to its leftmost position.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(-100, 0);
						}
					});
				}
			}
		}
	}

	/**
	 * Setting the column count to the item count puts every item in one row: 7 entries give 7
	 * columns and a single row, and the surrounding horizontal scroll makes that row scrollable.
	 * The click handler captures model and index, so the clicked position arg2 picks the same
	 * sList entry that the adapter showed at that position.
	 */
	private void grideBindData(GridView gridView, final RecommendModel model,
			final int index) {

		ImageAdapter adapter = new ImageAdapter(activity, model
				.getChildrenList().get(index));
		gridView.setAdapter(adapter);
		// Raw pixels, not dip, so the gap looks narrower on denser screens.
		gridView.setHorizontalSpacing(10);
		gridView.setNumColumns(adapter.getCount());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 跳到攻略详情页
				Html5Activity.launch(activity, "旅游攻略",
						"http://m.travelguide.example/mdd/"+model.getChildrenList().get(index).getsList().get(arg2).getId(), true, "");
			}
		});
	}

	@Override
	public void onSwitchIn() {
		super.onSwitchIn();
	}

	@Override
	public void onSwitchOut() {
		super.onSwitchOut();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void refreshWhenNone() {
		super.refreshWhenNone();
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		}
	}

	/**
	 * Shows one ImageView per entry in the child's sList. getItem and getItemId both return the
	 * position, so the click handler reads entry data from the model rather than from the adapter.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context myContext;
		private ChildrenModel model;

		ImageAdapter(Context c, ChildrenModel model) {
			myContext = c;
			this.model = model;
		}

		@Override
		public int getCount() {
			return model.getsList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;

			// New views get a fixed 85×120 dip size converted to pixels and are stretched to fit
			// it with FIT_XY; recycled views keep that size and are only given a new image.
			if (convertView == null) {
				i = new ImageView(myContext);
				int w = (int) Utils.dip2px(activity, 85);
				int h = (int) Utils.dip2px(activity, 120);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
				i.setLayoutParams(lp);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				i = (ImageView) convertView;
			}
			// With a model, fb loads the thumbnail URL of the entry at this position into the
			// view; without one, the default drawable is shown.
			if(model!=null){
			if (fb != null) {
				fb.display(i, model.getsList().get(position).getThumbnail());
			}
			}else{
				i.setImageResource(R.drawable.stg_defult);
			}
			return i;
		}
	}
}
