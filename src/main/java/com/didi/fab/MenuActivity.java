/*
 * Shows FABManager's menu items as a list over a frame. Picking an item forwards the click to the
 * listener given to FABManager.init and closes the activity, and tapping the frame just closes it.
 */
package com.didi.fab;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MenuActivity extends Activity {
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The forwarded parent and view belong to this activity's list, and the activity
            // finishes whether or not a listener is set.
            if(FABManager.getInstance().itemClickListener != null)
                FABManager.getInstance().itemClickListener.onItemClick(parent, view, position, id);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        ListView listView = (ListView) findViewById(R.id.menu);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.menu_item, FABManager.getInstance().menuItems);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        findViewById(R.id.frame).setOnClickListener(closeListener);
    }
}
