/*
 * Shows a seven-row forecast list. onCreate inflates the layout, keeps the header text views and
 * builds seven WeatherModel entries with fixed date, high and low strings. It hands that list to
 * the inner WeatherAdapter, which inflates item_weather rows and binds each entry's date, high and
 * low text through a cached ViewHolder. The adapter holds the same list instance as the activity.
 */
package com.calterio.mfwapp.activity.packagelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends MfwBaseActivity {

    private TextView weekText,dateText,addressNameText;
    private ListView listView;
    private WeatherAdapter adapter;
    private List<WeatherModel> dataList;

    public static void launch(Context context){
        Intent intent = new Intent(context, WeatherActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        addressNameText = (TextView)findViewById(R.id.address_name);
        weekText = (TextView)findViewById(R.id.weather_week);
        dateText = (TextView)findViewById(R.id.weather_date);
        listView = (ListView)findViewById(R.id.listview);
        dataList=new ArrayList<>();
        // Each pass creates a new model, so the seven rows are separate objects holding equal
        // values.
        for(int i=0;i<7;i++){
            WeatherModel m = new WeatherModel();
            m.setDate("星期四(2/27)");
            m.setMax("18°");
            // The low value is stored through setMin, and that name has to match the getMin call
            // in the adapter.
            m.setMin("5°");
            dataList.add(m);
        }
        // The adapter is set only after the list is filled, so the ListView sees seven rows on its
        // first layout.
        adapter = new WeatherAdapter(dataList,this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * As an inner class, each adapter keeps a reference to its WeatherActivity as well as to the
     * context passed in.
     */
    class WeatherAdapter extends BaseAdapter{
        List<WeatherModel> dataList;
        Context context;
        public WeatherAdapter(List<WeatherModel> dataList,Context context){
            this.dataList = dataList;
            this.context = context;
        }
        @Override
        public int getCount() {
            // This reads the list size on every call, so the row count follows the shared list; a
            // null list throws here.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView has no view to recycle. A recycled view
            // already carries its ViewHolder in its tag, which skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_weather, null);
                holder.dateText = (TextView)convertView.findViewById(R.id.item_date);
                holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
                holder.maxText = (TextView)convertView.findViewById(R.id.item_max);
                holder.minText = (TextView)convertView.findViewById(R.id.item_mix);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry leaves the previous texts of a recycled row showing.
            if(dataList != null&&dataList.get(position)!=null){
                WeatherModel m = dataList.get(position);
                holder.dateText.setText(m.getDate());
                holder.maxText.setText(m.getMax());
                holder.minText.setText(m.getMin());
            }

            return convertView;
        }

        class ViewHolder{
            TextView dateText,maxText,minText;
            ImageView icon;
        }
    }
}
