/*
 * Reads each switch's saved state from the app's private preferences when the view is built, and
 * writes it back on every toggle, with no save button. The defaults, false for the shortcut
 * notification and true for downloads, must match those used where the values are read. Otherwise
 * an untouched switch would show a state the app does not act on.
 */
package com.drasavik.freevideomate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

/**
 * The two settings the app reads: the shortcut notification at start (pref_notification) and the
 * download notification (pref_notificationdownloader), saved as soon as they are switched.
 */
public class Settings_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_data_settings, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE);
        bind(view.findViewById(R.id.switch_notification), preferences, getString(R.string.pref_notification), false);
        bind(view.findViewById(R.id.switch_notificationdownloader), preferences, getString(R.string.pref_notificationdownloader), true);
        return view;
    }

    /**
     * The checked state is set before the listener is added, so loading the saved value does not
     * write it straight back.
     */
    private void bind(View view, final SharedPreferences preferences, final String key, boolean byDefault) {
        // The cast needs both layout views to be Switch widgets; any other type throws
        // ClassCastException.
        Switch setting = (Switch) view;
        setting.setChecked(preferences.getBoolean(key, byDefault));
        setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply saves in the background and returns at once, and later reads in this
                // process already see the new value.
                preferences.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
