/*
 * Shows incoming messages as a list: onCreateView builds a ListView over a new ArrayAdapter,
 * onStart registers a local-broadcast receiver for NOTIFICATION_LOCAL_BROADCAST and onStop removes
 * it, and each broadcast received in between appends one row. Rows live only in the adapter, so a
 * recreated view starts empty.
 */
package com.velvino.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists each push message that MyFirebaseMessagingService broadcasts while this screen is shown.
 */
public class NotificationFragment extends Fragment {

    private ArrayAdapter<String> messages;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The row text is the message, a newline, then the datetime; a missing extra shows as
            // the text null.
            messages.add(intent.getStringExtra("message") + "\n" + intent.getStringExtra("datetime"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        messages = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(messages);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so broadcasts sent while the screen is stopped or not yet
        // shown are not listed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("NOTIFICATION_LOCAL_BROADCAST"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }
}
