/*
 * Lets the user choose the city filter in one of two modes: a single city or the whole country
 * picked from a full region list, or a list of favorite cities plus an optional GPS city. Saved
 * filter state is loaded before the views are built. The region list shows from the cached "citys"
 * preference, or comes from the server behind a progress indicator. Favorites are added in
 * SelectCollectActivity, and the two screens share them through the "collect_city" preference. The
 * back button saves the state and returns the chosen city or comma-joined cities as the "city"
 * result extra.
 */
package com.welrazo.comicpi.view.cityview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.welrazo.comicpi.ProgressActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.CityPreference;
import com.welrazo.comicpi.models.Region;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.models.json.RegionJson;
import com.welrazo.comicpi.models.json.UserCityFilterJson;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.view.DialogHelper;
import com.welrazo.comicpi.view.GpsHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCityActivity extends ProgressActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Full region list for the all-cities tab; applyCities replaces it, and CityAdapter keeps its
     * own copy.
     */
    List<Region> cityList;
    private ListView cityListView;
    View allCitiesLayout;
    View collectLayout;
    ImageView addButton;
    ImageView editButton;
    private ListView collectListView;
    CheckBox autoLocateCheckBox;
    private boolean editMode;// 收藏城市的编辑模式
    /**
     * Request code that onActivityResult matches to reload favorites after SelectCollectActivity
     * returns.
     */
    private static final int REQUEST_COLLECT = 0;
    boolean favoriteMode;// 是否是收藏模式
    boolean autoLocate;// 是否自动定位当前城市
    CityAdapter cityAdapter;
    CollectAdapter collectAdapter;
    GpsHeaderView gpsHeaderView;
    String gpsCity;// gps定位信息
    String selectedCity;// 当前选择结果
    /**
     * Favorite cities for the collect tab; collectAdapter holds a separate copy, so changes reach
     * the screen only through replaceItems.
     */
    List<Region> favoriteCities;
    private BDLocationListener locationListener;
    boolean locating;
    TextView eventCountView;

    /**
     * Creates the lists up front so loadFilterState, the adapters and the click handlers never see
     * a null list before onCreate fills them.
     */
    public SelectCityActivity() {
        cityList = new ArrayList<Region>();
        gpsCity = "";
        favoriteCities = new ArrayList<Region>();
        editMode = false;
        favoriteMode = false;
        locating = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the views read favoriteMode, autoLocate, selectedCity
        // and favoriteCities when they are built.
        loadFilterState();
        initViews();

        // Kept in a field so onDestroy can unregister this same listener instance.
        locationListener = new LocationListener(this);
        App.getInstance().requestLocation(locationListener);

        String citys = App.getInstance().getStringPref("citys", "");
        // With no cached list, the server path shows progress; with a cached list, it is shown at
        // once and refreshed in the background.
        if (TextUtils.isEmpty(citys)) {
            loadCitiesFromServer();
        } else {
            // A malformed cache leaves array null, which applyCities ignores, so the list stays
            // empty until the background refresh runs.
            JSONArray array = null;
            try {
                array = new JSONArray(citys);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            applyCities(array);
            new CityLoaderThread().start();
        }
    }

    /**
     * Reads the stored filter for the logged-in user, or for no user, from the "user_filter_citys"
     * preference into the mode, auto-locate, selection and favorite fields.
     */
    private void loadFilterState() {
        User user = AccountManager.getLoginAccount();
        // CityPreference.INVALID_ID stands for no logged-in user, here and in saveFilterState.
        int userId = user == null ? CityPreference.INVALID_ID : user.userId;
        CityPreference pref = UserCityFilterJson.findByUserId(userId,
                App.getInstance().getStringPref("user_filter_citys", ""));
        if (pref == null) {
            // Without a stored filter the defaults are the all-cities tab, auto-locate on and the
            // whole country selected.
            favoriteMode = false;
            autoLocate = true;
            selectedCity = "全国地区";
        } else {
            favoriteMode = pref.favorite;
            autoLocate = pref.openGps;
            selectedCity = pref.selectCity;
            String collectCity = pref.collectCity;
            // An empty or malformed favorite array leaves favoriteCities as the empty list made in
            // the constructor.
            if (!TextUtils.isEmpty(collectCity)) {
                try {
                    favoriteCities = RegionJson.fromJsonArray(new JSONArray(collectCity));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the current mode, auto-locate flag, selection and favorites as one CityPreference
     * keyed by user id, the counterpart of loadFilterState.
     */
    private void saveFilterState() {
        CityPreference pref = new CityPreference();
        User user = AccountManager.getLoginAccount();
        if (user == null) {
            pref.userId = CityPreference.INVALID_ID;
        } else {
            pref.userId = user.userId;
        }
        pref.favorite = favoriteMode;
        pref.openGps = autoLocate;
        pref.selectCity = selectedCity;
        String collectCity;
        try {
            collectCity = RegionJson.toJsonArray(favoriteCities).toString();
        } catch (JSONException e1) {
            // If the favorites cannot be serialized, an empty string is stored, which
            // loadFilterState reads back as no favorites.
            collectCity = "";
            e1.printStackTrace();
        }
        pref.collectCity = collectCity;
        UserCityFilterJson.saveFilterCity(pref.userId, pref);
    }

    /**
     * Init all view
     */
    private void initViews() {
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.b_city_list_back).setOnClickListener(this);

        // This header becomes the first row of the collect list and shows the GPS city or a locate
        // hint.
        gpsHeaderView = new GpsHeaderView(getApplicationContext());

        // Read before CityAdapter is built, because its constructor orders the regions by gpsCity.
        gpsCity = App.getInstance().getStringPref("gps_city", "");
        TextView lblLocateCity = (TextView) findViewById(R.id.lbl_locate_city);
        lblLocateCity.setText(gpsCity);

        addButton = (ImageView) findViewById(R.id.img_add);
        editButton = (ImageView) findViewById(R.id.img_edit_or_ok);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new FilterModeListener(this));

        allCitiesLayout = findViewById(R.id.lyt_all);
        collectLayout = findViewById(R.id.lyt_collect);
        View selectAllView = findViewById(R.id.lyt_select_all);
        selectAllView.setOnClickListener(this);
        eventCountView = (TextView) findViewById(R.id.event_count);

        eventCountView.setText(App.getInstance().getStringPref("event_count", ""));

        cityListView = (ListView) this.findViewById(R.id.city_list);
        cityListView.setOnItemClickListener(this);
        cityAdapter = new CityAdapter(this, cityList, selectedCity);
        cityListView.setAdapter(cityAdapter);

        // Must be assigned before CollectAdapter is built below, because that constructor reads
        // autoLocateCheckBox.isChecked().
        autoLocateCheckBox = (CheckBox) this.findViewById(R.id.check_auto);
        autoLocateCheckBox.setChecked(autoLocate);
        autoLocateCheckBox.setOnCheckedChangeListener(new AutoLocateListener(this));

        collectListView = (ListView) this.findViewById(R.id.collect_list);
        collectListView.setOnItemClickListener(this);
        collectListView.addHeaderView(gpsHeaderView);
        // The header shows, for example, "上海(GPS)" only when a GPS city is known and auto-locate
        // is ticked.
        if (!TextUtils.isEmpty(gpsCity) && autoLocateCheckBox.isChecked()) {
            gpsHeaderView.setText(gpsCity + "(GPS)");
        } else {
            gpsHeaderView.clearLocation();
            gpsHeaderView.showLocateHint();
        }
        collectAdapter = new CollectAdapter(this, favoriteCities);
        collectListView.setAdapter(collectAdapter);
        // 按模式更新界面
        if (favoriteMode) {
            ((RadioButton) findViewById(R.id.radio_all)).setChecked(false);
            ((RadioButton) findViewById(R.id.radio_collect)).setChecked(true);
            // The underline sits under the active tab: right for favorites, left for all cities.
            findViewById(R.id.left_bottom_line).setVisibility(View.INVISIBLE);
            findViewById(R.id.right_bottom_line).setVisibility(View.VISIBLE);

            allCitiesLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            ((RadioButton) findViewById(R.id.radio_all)).setChecked(true);
            ((RadioButton) findViewById(R.id.radio_collect)).setChecked(false);
            findViewById(R.id.left_bottom_line).setVisibility(View.VISIBLE);
            findViewById(R.id.right_bottom_line).setVisibility(View.INVISIBLE);

            allCitiesLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }
        // The "all regions" row has no adapter position, so its selected look is applied by hand
        // here, in onClick and in onItemClick.
        if ("全国地区".equals(selectedCity)) {
            findViewById(R.id.city_select_all_flag).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_select_all).setBackgroundColor(0xFFF8F8F8);
            eventCountView.setBackgroundResource(R.drawable.bg_select_city_num_checked);
            eventCountView.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_city_list_back:
                // State is saved before the limit check, so it is kept even when the dialog below
                // stops the screen from closing.
                saveFilterState();
                if (favoriteMode) { // 收藏模式下检测城市数量
                    // More than 30 favorites, for example 31, blocks leaving; adding is already
                    // refused at 30 in the img_add case.
                    if (favoriteCities.size() > 30) {
                        // 收藏超限提示
                        DialogHelper.show(this, getString(R.string.favorite_city_limit_tip),
                                getString(R.string.favorite_city_limited_content));
                        return;
                    }

                    // The GPS entry goes into a copy, so it is never stored among favoriteCities.
                    List<Region> citys = new ArrayList<Region>();
                    citys.addAll(favoriteCities);
                    if (autoLocateCheckBox.isChecked() && !TextUtils.isEmpty(gpsCity)) {
                        Region gpsRegion = new Region();
                        gpsRegion.name = gpsCity;
                        citys.add(gpsRegion);
                    }
                    // Exactly one city clears "isFavorite"; any other count, zero included, sets
                    // it.
                    if (citys.size() == 1) {
                        App.getInstance().putBooleanPref("isFavorite", false);
                    } else {
                        App.getInstance().putBooleanPref("isFavorite", true);
                    }
                    finishWithCity(joinCityNames(citys));
                } else {
                    App.getInstance().putBooleanPref("isFavorite", false);
                    // In the all-cities mode the single selected name is returned, which may be
                    // "全国地区".
                    finishWithCity(selectedCity);
                }
                break;
            case R.id.lyt_select_all:
                // Selecting the whole country clears the adapter highlight, since no region
                // carries that name, and restyles the fixed row as selected.
                cityAdapter.setSelectedName("全国地区");
                findViewById(R.id.city_select_all_flag).setVisibility(View.VISIBLE);
                findViewById(R.id.lyt_select_all).setBackgroundColor(0xFFF8F8F8);
                eventCountView.setBackgroundResource(R.drawable.bg_select_city_num_checked);
                eventCountView.setTextColor(0xFFFFFFFF);
                selectedCity = "全国地区";
                // Saved at once, unlike a single-city tap in onItemClick, which is saved only when
                // the back button is pressed.
                saveFilterState();
                App.getInstance().putBooleanPref("isFavorite", false);
                break;
            case R.id.img_add:
                // 收藏数量限制
                if (favoriteCities.size() >= 30) {
                    DialogHelper.show(this, getString(R.string.favorite_city_limit_tip),
                            getString(R.string.favorite_city_limited_content));
                    return;
                }

                // The result is handled in onActivityResult, which reloads favorites from
                // "collect_city".
                Intent intent = new Intent(this, SelectCollectActivity.class);
                startActivityForResult(intent, REQUEST_COLLECT);
                break;
            case R.id.img_edit_or_ok:
                // The same button toggles edit mode. Leaving edit mode commits the adapter's
                // current rows as the favorites and writes them to "collect_city".
                if (editMode) {
                    editMode = false;
                    if (collectAdapter != null && collectAdapter.getItems() != null) {
                        favoriteCities.clear();
                        favoriteCities.addAll(collectAdapter.getItems());
                        try {
                            App.getInstance().putStringPref(
                                    "collect_city",
                                    RegionJson.toJsonArray(collectAdapter.getItems()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    editButton.setImageResource(R.drawable.ic_edit_selector);
                } else {
                    editMode = true;
                    editButton.setImageResource(R.drawable.ic_confirm_selector);
                }
                // Runs in both branches so the rows are redrawn with or without delete icons,
                // because CollectAdapter.getView reads editMode.
                collectAdapter.replaceItems(favoriteCities);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SelectCollectActivity writes the merged favorites to "collect_city" before it returns
        // RESULT_OK. Other results leave the favorites unchanged.
        if (requestCode == REQUEST_COLLECT && Activity.RESULT_OK == resultCode) {
            String collectCity = App.getInstance().getStringPref("collect_city", "");
            if (!TextUtils.isEmpty(collectCity)) {
                try {
                    // favoriteCities becomes a new list, and the adapter copies it into its own
                    // list.
                    favoriteCities = RegionJson.fromJsonArray(new JSONArray(collectCity));
                    collectAdapter.replaceItems(favoriteCities);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location request started in onCreate and removes its listener.
        App.getInstance().stopLocation();
        App.getInstance().unregisterLocationListener(locationListener);
    }

    /**
     * 查询城市列表
     */
    private void loadCitiesFromServer() {
        // Starts only the event-count request, with EventCountCallback; reloadCities is the method
        // that requests the regions.
        showProgress();
        ApiClient.fetchEventCount(null, new EventCountCallback(this), true);
    }

    /**
     * Fetches the region list from the server behind the progress indicator, with CitiesCallback
     * handling the reply.
     */
    final void reloadCities() {
        showProgress();
        ApiClient.fetchRegions(null, new CitiesCallback(this), true);
    }

    /**
     * Turns a region JSON array into cityList and hands it to the adapter together with the
     * current selection. A null array changes nothing.
     */
    void applyCities(JSONArray array) {
        if (array != null) {
            cityList = RegionJson.fromJsonArray(array);
            cityAdapter.setCities(cityList, selectedCity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the all-cities list selects here; the collect list's rows are disabled by
        // CollectAdapter.isEnabled anyway.
        if (favoriteMode) {
            // 在收藏城市的模式下，点击无效果
        } else {
            Region region = (Region) parent.getAdapter().getItem(position);
            findViewById(R.id.city_select_all_flag).setVisibility(View.INVISIBLE);
            findViewById(R.id.lyt_select_all).setBackgroundColor(0xFFFFFFFF);
            eventCountView.setBackgroundResource(R.drawable.bg_select_city_num);
            eventCountView.setTextColor(0xFFA8A8A8);
            // The selection is saved only when the back button is pressed, through
            // saveFilterState.
            selectedCity = region.name;
            cityAdapter.setSelectedName(region.name);
        }
    }

    /**
     * Joins non-empty names with commas and strips "(GPS自动)". For example, ["北京", "", "上海(GPS自动)"]
     * gives "北京,上海". A null or empty list gives null.
     */
    private String joinCityNames(List<Region> citys) {
        if (citys == null || citys.size() < 1) {
            return null;
        }
        String result = "";
        int size = citys.size();
        for (int i = 0; i < size; i++) {
            String city = citys.get(i).name;
            if (!TextUtils.isEmpty(city)) {
                if (city.contains("(GPS自动)")) {
                    city = city.replaceAll("\\(GPS自动\\)", "");
                }
                result += city + ",";
            }
        }
        if (!TextUtils.isEmpty(result)) {
            // Drops the trailing comma; if every name was empty, the result stays empty.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Stores the city under "cityname", returns it as the "city" extra with RESULT_OK and closes.
     * A null or empty city shows a toast and keeps the screen open.
     */
    private void finishWithCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            App.getInstance().putStringPref("cityname", city);
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("city", city);
            result.putExtras(bundle);
            setResult(Activity.RESULT_OK, result);
            finish();
            overridePendingTransition(0, R.anim.out_to_up);
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_favorite_citys, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Background refresh used when a cached list was shown; each request gets a refresh callback
     * built with this thread.
     */
    public class CityLoaderThread extends Thread {
        /**
         * Gives code that holds the thread a way to reach the enclosing activity.
         */
        SelectCityActivity getActivity() {
            return SelectCityActivity.this;
        }

        @Override
        public void run() {
            ApiClient.fetchEventCount(null, new EventCountRefreshCallback(this), true);
            ApiClient.fetchRegions(null, new CitiesRefreshCallback(this), true);
        }
    }

    /**
     * Keeps its own cities list and overrides getCount and getItem, so the list passed to
     * ArrayAdapter is not the one displayed.
     */
    class CityAdapter extends ArrayAdapter {
        private List<Region> cities;
        private String selectedName;

        public CityAdapter(Context context, List<Region> objects, String cityName) {
            super(context, 0, objects);
            cities = new ArrayList<Region>();
            selectedName = "";
            List<Region> items = new ArrayList<Region>();
            selectedName = cityName;
            for (Region item : objects) {
                // Regions whose name contains the GPS city, or is contained in it, are moved to
                // the front of the list.
                if (item.name.contains(gpsCity) || gpsCity.contains(item.name)) {
                    items.add(0, item);
                } else {
                    items.add(item);
                }
            }
            cities = items;
        }

        @Override
        public Object getItem(int position) {
            return getRegion(position);
        }

        public void setSelectedName(String name) {
            selectedName = name;
            notifyDataSetChanged();
        }
        
        /**
         * Copies the given regions into the adapter's own list and sets the selection in one
         * redraw; a null list empties the view.
         */
        public void setCities(List<Region> objects, String cityName) {
            cities.clear();
            if (objects != null) {
                cities.addAll(objects);
            }
            selectedName = cityName;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        public Region getRegion(int position) {
            // Expects a position from 0 to getCount() - 1; the list is not bounds-checked here.
            return cities == null ? null : cities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, null);
                holder = new CityViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
                holder.eventView = (TextView) convertView.findViewById(R.id.event_num);
                holder.flagView = convertView.findViewById(R.id.city_select_flag);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            Region region = getRegion(position);
            if (region != null && !TextUtils.isEmpty(region.name)) {
                // A GPS match adds a suffix. For example, gpsCity "上海" and region "上海市" are shown
                // as "上海市(GPS)".
                if (!TextUtils.isEmpty(gpsCity)
                        && (region.name.contains(gpsCity) || gpsCity.contains(region.name))) {
                    holder.nameView.setText(region.name + "(GPS)");
                } else {
                    holder.nameView.setText(region.name);
                }
            } else {
                holder.nameView.setText("");
            }
            if (region != null) {
                holder.eventView.setText(region.eventCount);
            }
            // The row whose name matches selectedName, ignoring case, gets the flag, a grey
            // background and a filled count badge; every other row gets the plain style.
            if (!TextUtils.isEmpty(selectedName) && selectedName.equalsIgnoreCase(region.name)) {
                holder.flagView.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(0xFFF8F8F8);
                holder.eventView.setBackgroundResource(R.drawable.bg_select_city_num_checked);
                holder.nameView.setTextColor(0xFF333333);
                holder.eventView.setTextColor(0xFFFFFFFF);
            } else {
                convertView.setBackgroundColor(0xFFFFFFFF);
                holder.eventView.setBackgroundResource(R.drawable.bg_select_city_num);
                holder.nameView.setTextColor(0xFF707070);
                holder.eventView.setTextColor(0xFFA8A8A8);
                holder.flagView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class CityViewHolder {
            // 城市名称
            TextView nameView;
            // 活动数量
            TextView eventView;
            // 选中标志View
            View flagView;
        }
    }

    /**
     * Shows the favorite cities in its own copied items list, with delete icons in edit mode. The
     * activity reads that live list when edit mode ends.
     */
    public class CollectAdapter extends ArrayAdapter {
        List<Region> items;

        public CollectAdapter(Context context, List<Region> objects) {
            super(context, 0, objects);
            items = new ArrayList<Region>();
            if (objects != null) {
                items.addAll(objects);
            }
            // Seeds "collect_city" when the adapter is built, which SelectCollectActivity reads to
            // hide cities already collected. With auto-locate ticked, the stored array is built
            // from a separate regions copy.
            try {
                if (!autoLocateCheckBox.isChecked()) {
                    App.getInstance().putStringPref("collect_city",
                            RegionJson.toJsonArray(items).toString());
                } else {
                    List<Region> regions = new ArrayList<Region>();
                    regions.addAll(objects);
                    if (TextUtils.isEmpty(gpsCity)) {
                        Region gpsRegion = new Region();
                        gpsRegion.name = gpsCity;
                        regions.add(gpsRegion);
                    }
                    App.getInstance().putStringPref("collect_city",
                            RegionJson.toJsonArray(regions).toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public Object getItem(int position) {
            return getRegion(position);
        }

        /**
         * Copies the given list into items and redraws; a null list empties the view.
         */
        public void replaceItems(List<Region> objects) {
            items.clear();
            if (objects != null) {
                items.addAll(objects);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy; the activity copies it into favoriteCities.
         */
        public List<Region> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Region getRegion(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CollectViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_city_collect, null);
                holder = new CollectViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
                holder.deleteView = convertView.findViewById(R.id.tag_delete);
                convertView.setTag(holder);
            } else {
                holder = (CollectViewHolder) convertView.getTag();
            }
            Region region = getRegion(position);
            // The delete listener gets this row's position each time the row is bound, because
            // rows are recycled.
            if (editMode) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new DeleteCityListener(this, position));
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(region.name);
            return convertView;
        }

        private class CollectViewHolder {
            TextView nameView;
            View deleteView;
        }
    }

}
