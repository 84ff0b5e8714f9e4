/*
 * Builds the about screen by inflating its layout and filling two text views: the installed
 * package's version name prefixed with "V", and the BUILD_ID string from the application's
 * manifest meta-data. Each lookup has its own try block, so a failure in the first still lets the
 * second run.
 */
package com.welrazo.comicpi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends BaseEventFragment {
    static final String TAG = AboutFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, so no parent layout params are applied to the root.
        View v = inflater.inflate(R.layout.fragment_about, null);
        try {
            //加载版本信息
            TextView txtVersion = (TextView) v.findViewById(R.id.txt_version);
            // Any exception in this block is caught and printed, which leaves the version view
            // showing its layout text.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).versionName;
            txtVersion.setText("V" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            TextView txtBuild = (TextView) v.findViewById(R.id.txt_build);
            // Bundle.getString returns null when there is no BUILD_ID key, and the view is then
            // left empty.
            txtBuild.setText(applicationInfo.metaData.getString("BUILD_ID"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    protected boolean goBack() {
        return false;
    }

}
