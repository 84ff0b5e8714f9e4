/*
 * Lets the user pick a gender from a fixed three-row list. The current choice is kept as a value
 * code in selectedGender, and the inner SexAdapter reads that field to put a check mark on the
 * matching row. The field comes from the stored account, with "SECRET" when the account or its
 * gender is missing. Tapping a row sends the code through ApiClient.updateProfile with a
 * SexEditCallback and moves the check mark at once.
 */
package com.welrazo.comicpi.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.comicpi.BaseEventFragment;
import com.welrazo.comicpi.MainActivity;
import com.welrazo.comicpi.R;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户的性别
 */
public class EditSexFragment extends BaseEventFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private SexAdapter adapter;
    /**
     * Holds a value code, not a label, because getView compares it with SexOption.value.
     */
    private String selectedGender;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_sex, null);
        View backView = view.findViewById(R.id.lbl_back);
        backView.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // A missing account and an empty gender both fall back to "SECRET", so the third row is
        // checked.
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            selectedGender = user.gender;
            if (AppUtils.isNullOrEmpty(selectedGender)) {
                selectedGender = "SECRET";
            }
        } else {
            selectedGender = "SECRET";
        }
        adapter = new SexAdapter(activity, buildOptions());
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds the rows in a fixed order: MALE, FEMALE, SECRET. Each label shown is paired with the
     * code that is sent to the server.
     */
    private List<SexOption> buildOptions() {
        List<SexOption> options = new ArrayList<SexOption>();
        options.add(new SexOption("男", "MALE"));
        options.add(new SexOption("女", "FEMALE"));
        options.add(new SexOption("保密", "SECRET"));
        return options;
    }

    @Override
    public void onClick(View v) {
        goBack();
    }

    @Override
    protected boolean startLoading() {
        // Repeats the lookup from onCreateView and redraws the rows, so the check mark follows an
        // account that changed while this screen was hidden.
        User user = AccountManager.getLoginAccount();
        if (user != null) {
            selectedGender = user.gender;
            if (AppUtils.isNullOrEmpty(selectedGender)) {
                selectedGender = "SECRET";
            }
        } else {
            selectedGender = "SECRET";
        }
        // The adapter is null only if this runs before onCreateView has built it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return super.startLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The request carries option.value, and the callback also receives the whole option.
        SexOption option = adapter.getItem(position);
        activity.showProgress();
        ApiClient.updateProfile("gender", option.value, new SexEditCallback(this, option));
        // The check mark moves as soon as the request is sent, without waiting for the server's
        // reply.
        selectedGender = option.value;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean goBack() {
        activity.openFragmentExit(PersonEditFragment.class, true);
        return true;
    }

    class SexOption {
        /**
         * These defaults are always overwritten, because the only constructor assigns both fields.
         */
        String label = "男";
        String value = "MALE";

        public SexOption(String label, String value) {
            super();
            this.label = label;
            this.value = value;
        }

    }

    /**
     * Inner class, so getView reads the enclosing fragment's selectedGender and activity.
     */
    public class SexAdapter extends ArrayAdapter<EditSexFragment.SexOption> {

        public SexAdapter(MainActivity activity, List<EditSexFragment.SexOption> objects) {
            // The resource id is 0 because getView inflates its own row layout and never uses the
            // one ArrayAdapter would.
            super(activity, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SexItemHolder holder;
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored as the view's tag for later reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_edit_sex, null);
                holder = new SexItemHolder();
                holder.keyView = (TextView) convertView.findViewById(R.id.tv_editsexitem_key);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_editsexitem_value);
                convertView.setTag(holder);
            } else {
                holder = (SexItemHolder) convertView.getTag();
            }
            EditSexFragment.SexOption item = getItem(position);
            holder.keyView.setText(item.label);
            // Every row is set one way or the other, so a recycled row never keeps a stale check
            // mark.
            if (item.value.equals(selectedGender)) {
                holder.valueView.setText("√");
            } else {
                holder.valueView.setText("");
            }
            return convertView;
        }


        class SexItemHolder {
            TextView keyView;
            TextView valueView;
        }
    }

}
