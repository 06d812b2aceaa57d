/*
 * Fragment that lists the URL mappings held by NetworkDebugSetting and lets the user add a mapping
 * or delete one by tapping it. It also exposes an on/off checkbox. onAttach initializes the shared
 * setting, the list adapter wraps its live UrlMappingCache, and the checkbox starts checked when
 * NetEngine currently has a transform interceptor. When the view is destroyed, the checkbox state
 * goes to NetworkDebugSetting.save, which persists the data and installs or clears the
 * interceptor. The adapter and the delete action work on the same cache object, so a change only
 * needs notifyDataSetChanged.
 */
package com.didi.sdk.developermode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.didi.passenger.sdk.R;

import jalmevia.NetEngine;

import java.util.Map;

public class NetworkDebugFragment extends Fragment implements DialogInterface.OnDismissListener,
        View.OnClickListener, AdapterView.OnItemClickListener {


    private ListView listView;
    private CheckBox checkBox;
    private UrlMappingAdapter adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onViewCreated reads getMappings; repeated attaches are harmless because
        // init runs only once.
        NetworkDebugSetting.getInstance().init(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_netdebug, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
        // The adapter is kept in a field so that onDismiss and deletions can refresh the list.
        listView.setAdapter(adapter = new UrlMappingAdapter(
                NetworkDebugSetting.getInstance().getMappings()
        ));
        listView.setOnItemClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.switcher);
        NetEngine instance = NetEngine.getInstance();
        // Reflects the engine's current state rather than the stored preference.
        checkBox.setChecked(instance.getTransformInterceptor() != null);

        // events
        View add = view.findViewById(R.id.add);
        add.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The switch takes effect only here, so toggling the checkbox changes nothing until the
        // view is destroyed.
        NetworkDebugSetting.getInstance().save(checkBox.isChecked());

        listView = null;
        checkBox = null;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.add) {
            NetworkDebugSetting instance = NetworkDebugSetting.getInstance();
            // This fragment, as an OnDismissListener, is passed in, and its onDismiss refreshes
            // the list.
            new EditUrlDialog(getActivity(), instance.getMappings(), instance.getCache(), this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null until onViewCreated has built the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final UrlMappingCache cache = NetworkDebugSetting.getInstance().getMappings();
        // The entry is read at tap time so the dialog can show it as key => value.
        final Map.Entry entry = cache.getEntry(position);
        new AlertDialog.Builder(parent.getContext()).setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Removes whatever entry is at the captured position when the user confirms.
                cache.removeEntry(position);
                adapter.notifyDataSetChanged();
            }
        }).setNegativeButton("算了", null)
          .setTitle("删除")
          .setMessage(String.format("删除 %s \n\t=>\n\t%s", entry.getKey(), entry.getValue()))
          .show();
    }
}
