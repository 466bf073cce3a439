/*
 * Shows a two-level expandable list. The groups are the ChildrenModel entries of an
 * ExpandListModel, and the children are their StrategyModel items. Tapping a child opens a web
 * page for that item. onCreate must run before loadData, because it inflates the layout, finds the
 * list view and creates the lists that loadData fills. loadData copies the model into groupArray
 * and childArray, attaches the inner adapter that reads them, and wires expand and collapse
 * listeners that keep isOpen in step so getGroupView can pick the arrow icon.
 */
package com.calterio.mfwapp.activity.strategy;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.activity.BaseNavigator;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开列表Navigator
 */
public class ExpandListNavigator extends BaseNavigator {

    private ExpandableListView expandableListView;

    /**
     * One entry per group in model order. Index i here matches index i of childArray and of
     * isOpen.
     */
    private List<ChildrenModel> groupArray;

    /**
     * Child items per group, copied from each group's list so the adapter can read them by group
     * and child position.
     */
    private List<List<StrategyModel>> childArray;
    private Activity activity;
    private FinalBitmap fb;
    /**
     * Expanded state per group position, sized in loadData to the model's group count. The
     * listeners write it and getGroupView reads it, so it must exist before the adapter draws any
     * group.
     */
    private boolean[] isOpen;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        setContentView(R.layout.stg_list_navigator);
        groupArray = new ArrayList<ChildrenModel>();
        childArray = new ArrayList<List<StrategyModel>>();
        this.activity = activity;
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Removes the default group arrow, because getGroupView sets its own expanded or collapsed
        // icon.
        expandableListView.setGroupIndicator(null);

        fb = FinalBitmap.create(activity);
    }

    public void loadData(final ExpandListModel model) {
        if (model != null) {
            // The loop relies on getChildrenSize matching the list. For a model parsed from an
            // empty array the size is 0, so no groups are added and getChildrenList is never
            // called.
            int size = model.getChildrenSize();
            isOpen = new boolean[size];
            for (int i = 0; i < size; i++) {
                ChildrenModel cm = new ChildrenModel();
                ChildrenModel item = model.getChildrenList().get(i);
                groupArray.add(item);

                // Copies the first count items of the group's list. For a group reporting 3
                // children, items 0 to 2 go into smList, and a count of 0 gives an empty child
                // list.
                int count = item.getChildrenSize();
                List<StrategyModel> smList = new ArrayList<StrategyModel>();
                for (int j = 0; j < count; j++) {
                    StrategyModel sm = new StrategyModel();
                    smList.add(item.getsList().get(j));
                }
                childArray.add(smList);
            }

            // Attached only after both lists are filled, because the adapter reads groupArray and
            // childArray directly for its counts and rows.
            ExpandableAdapter adapter = new ExpandableAdapter(activity);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    // Looks up the id through the model rather than childArray. Both hold the same
                    // items at the same positions, because childArray was copied from the model
                    // above.
                    String url = "http://m.travelsite.example/mdd/" + model.getChildrenList().get(groupPosition).getsList().get(childPosition).getId();
                    Html5Activity.launch(activity, "旅游攻略", url, true, "");
                    // Returning false leaves the click not marked as handled by this listener.
                    return false;
                }
            });
            ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    // Only the flag changes here. getGroupView reads it the next time this group's
                    // row is drawn, which picks the collapsed icon.
                    isOpen[groupPosition] = false;
                }
            };
            ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    isOpen[groupPosition] = true;
                }
            };
            expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);
            expandableListView.setOnGroupExpandListener(onGroupExpandListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView pre_title;
        TextView des;
    }

    /**
     * Caches the group row's title and count views in the row's tag.
     */
    static class GroupViewHolder {
        TextView text;
        TextView num;
    }

    /**
     * Non-static inner class, so it can read the enclosing navigator's groupArray, childArray,
     * isOpen and fb.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        Activity activity;
        LayoutInflater mInflater;

        public ExpandableAdapter(Activity context) {
            activity = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which fits hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            ChildrenModel group = groupArray.get(groupPosition);

            // Inflates and tags a new row only when no recycled view is passed in. Otherwise it
            // reuses the holder stored in the recycled view's tag.
            if (convertView == null) {
                holder = new GroupViewHolder();

                convertView = mInflater.inflate(R.layout.stg_item_title, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.stg_item_title);
                holder.num = (TextView) convertView.findViewById(R.id.stg_item_num);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.text.setText(group.getName());
            // Concatenating with an empty string turns the int into text. Passing the int alone
            // would make setText treat it as a string resource id.
            holder.num.setText("" + group.getChildrenSize());

            // Chooses the icon from isOpen, the array kept by the listeners in loadData, rather
            // than from the isExpanded argument.
            if (isOpen[groupPosition]) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.expanded);
                // setCompoundDrawables draws a drawable within its own bounds, so they are set
                // first to its minimum size. A 24 by 24 drawable, for example, gets bounds 0, 0,
                // 24, 24.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.text.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.expand);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.text.setCompoundDrawables(drawable, null, null, null);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            final StrategyModel child = childArray.get(groupPosition).get(childPosition);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.strategy_item_layout, parent, false);

                holder.imageView = (ImageView) convertView.findViewById(R.id.stg_image);
                holder.title = (TextView) convertView.findViewById(R.id.stg_title);
                holder.pre_title = (TextView) convertView.findViewById(R.id.stg_parent_title);
                holder.des = (TextView) convertView.findViewById(R.id.stg_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Skips only the thumbnail when fb is null. The text fields below are still filled.
            if (fb != null) {
                fb.display(holder.imageView, child.getThumbnail());
            }
            holder.title.setText(child.getName());
            // Each child row also shows the name of its group, taken from groupArray at the same
            // group position.
            holder.pre_title.setText(groupArray.get(groupPosition).getName());
            holder.des.setText(child.getDesc());

            return convertView;
        }
    }
}
