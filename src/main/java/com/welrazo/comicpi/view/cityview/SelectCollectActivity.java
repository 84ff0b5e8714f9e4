/*
 * Lists the regions that are not already favorites, each with a checkbox, so several can be added
 * at once. initViews loads the current favorites from "collect_city", and applyCities then removes
 * them from the region list, whether it comes from the cached "citys" preference or from the
 * server. The back button gathers the ticked positions and appends those regions to the favorites
 * if the total stays within 30. It writes the result back to "collect_city" and returns RESULT_OK,
 * which makes SelectCityActivity reload its favorites.
 */
package com.welrazo.comicpi.view.cityview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.models.Region;
import com.welrazo.comicpi.models.json.RegionJson;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.view.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCollectActivity extends ProgressActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    CollectAddAdapter adapter;
    List<Region> cities;
    List<Region> collectedCities;
    /**
     * Tick state per list position (key equals position), reset to false whenever the adapter gets
     * new items.
     */
    SparseBooleanArray checkedStates;
    private List<Region> selectedRegions;
    
    public SelectCollectActivity() {
        cities = new ArrayList<Region>();
        collectedCities = new ArrayList<Region>();
        selectedRegions = new ArrayList<Region>();
        checkedStates = new SparseBooleanArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first: it creates the adapter and loads collectedCities, which
        // applyCities needs for filtering.
        super.onCreate(savedInstanceState);
        initViews();
        String citys = App.getInstance().getStringPref("citys", "");
        if (!TextUtils.isEmpty(citys)) {
            JSONArray array = null;
            try {
                array = new JSONArray(citys);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            applyCities(array);
        } else {
            loadCitiesFromServer();
        }
    }

    /**
     * A null array, from a malformed cache, leaves the list as it is; a null result from
     * removeCollected, meaning no regions, also skips the update.
     */
    void applyCities(JSONArray array) {
        if (array != null) {
            cities = RegionJson.fromJsonArray(array);
            cities = removeCollected(cities, collectedCities);
            if (cities != null) {
                adapter.setItems(cities);
            }
        }
    }

    /**
     * Init all views
     */
    private void initViews() {
        setContentView(R.layout.activity_select_collect);
        findViewById(R.id.b_city_list_back).setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.city_list);
        listView.setOnItemClickListener(this);
        adapter = new CollectAddAdapter(this, cities);
        listView.setAdapter(adapter);
        
        // Favorites are read here, so they are in place before onCreate calls applyCities.
        String collectCity = App.getInstance().getStringPref("collect_city", "");
        if (!TextUtils.isEmpty(collectCity)) {
            try {
                collectedCities = RegionJson.fromJsonArray(new JSONArray(collectCity));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_city_list_back:
                try {
                    if (selectedRegions != null && selectedRegions.size() > 0) {
                        selectedRegions.clear();
                    }
                    // Ticks are keyed by position, so each ticked index maps back to cities. For
                    // example, ticks at 0 and 2 in [A, B, C] select [A, C].
                    for (int i = 0; i < checkedStates.size(); i++) {
                        if (checkedStates.get(i)) {
                            if (i < cities.size()) {
                                selectedRegions.add(cities.get(i));
                            }
                        }
                    }
                    // 收藏超限提示
                    if (selectedRegions != null
                            && collectedCities.size() + selectedRegions.size() > 30) {
                        DialogHelper.show(this, getString(R.string.favorite_city_limit_tip),
                                getString(R.string.favorite_city_limit_content));
                        break;

                    } else if (selectedRegions != null) {
                        collectedCities.addAll(selectedRegions);
                    }

                    // If serialization throws, the preference keeps its old value but the screen
                    // still returns RESULT_OK below.
                    App.getInstance().putStringPref("collect_city",
                            RegionJson.toJsonArray(collectedCities).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * Removes each collected region from source in place with List.remove, so matching relies on
     * Region equality. An empty or null source gives null; no favorites returns source unchanged.
     */
    final List<Region> removeCollected(List<Region> source, List<Region> collected) {
        if (source == null || source.size() == 0) {
            return null;
        } else if (collected == null || collected.size() == 0) {
            return source;
        }
        for (int i = 0; i < collected.size(); i++) {
            source.remove(collected.get(i));
        }
        return source;
    }

    /**
     * 查询城市列表
     */
    private void loadCitiesFromServer() {
        showProgress();
        // Fetches the regions behind the progress indicator, with CollectCityCallback handling the
        // reply.
        ApiClient.fetchRegions(null, new CollectCityCallback(this), true);
    }

    /**
     * Displays the regions left after filtering; each row's checkbox position indexes
     * checkedStates.
     */
    class CollectAddAdapter extends ArrayAdapter {
        private List<Region> items;

        public CollectAddAdapter(Context context, List<Region> objects) {
            super(context, 0, objects);
            items = new ArrayList<Region>();
            // items starts as the activity's own cities list, not a copy.
            items = objects;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                checkedStates.put(i, false);
            }
        }

        @Override
        public Object getItem(int position) {
            return getRegion(position);
        }

        /**
         * Refills items in place and resets a false tick for every new position before redrawing;
         * a null list clears the rows.
         */
        public void setItems(List<Region> objects) {
            items.clear();
            if (objects != null) {
                items.addAll(objects);
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    checkedStates.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Region getRegion(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_city_collect_add, null);
                holder = new AddViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
                holder.eventView = (TextView) convertView.findViewById(R.id.event_num);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.image_add);
                convertView.setTag(holder);
            } else {
                holder = (AddViewHolder) convertView.getTag();
            }
            Region region = getRegion(position);
            holder.nameView.setText(region.name);
            holder.eventView.setText(region.eventCount);
            // Rebound on each bind because rows are recycled: the old listener is dropped before
            // the row takes this position's tick.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.checkBox.setOnCheckedChangeListener(new CollectCheckListener(this, position));
            return convertView;
        }

        private class AddViewHolder {
            // 城市名称
            TextView nameView;
            // 活动数量
            TextView eventView;
            // 选中标志View
            CheckBox checkBox;
        }
    }

    /**
     * Row taps do nothing; selection happens only through each row's checkbox listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
