/*
 * Shows a grid of scene items passed in the starting Intent and returns the user's choice to the
 * caller. Tapping a cell finishes with RESULT_OK and the tapped position under
 * EXTRA_SCENE_SELECT_INDEX. The close view finishes with RESULT_CANCELED. The caller starts it for
 * a result, with a parcelable list under EXTRA_SCENE_MORE_DATA.
 */
package com.didi.onecar.component.form.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

import java.util.ArrayList;

public class SceneMoreActivity extends Activity {
	public static final String EXTRA_SCENE_MORE_DATA = "SCENE_MORE_DATA";
	public static final String EXTRA_SCENE_SELECT_INDEX = "SCENE_SELECT_INDEX";

	public SceneMoreActivity() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oc_form_more_activity_layout);
		GridView gv = (GridView) findViewById(R.id.oc_form_scene_more_contents);
		// A missing extra gives a null list, which the adapter shows as an empty grid.
		gv.setAdapter(new SceneAdapter(getBaseContext(), getIntent().getParcelableArrayListExtra(EXTRA_SCENE_MORE_DATA)));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The grid position equals the index in the list passed in, because the adapter
				// shows items in list order.
				intent.putExtra(EXTRA_SCENE_SELECT_INDEX, position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.oc_form_scene_more_close).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private class SceneAdapter extends BaseAdapter {
		private ArrayList<SceneView.SceneItem> data;
		private LayoutInflater mInflater;

		public SceneAdapter(Context c, ArrayList<SceneView.SceneItem> data) {
			this.data = data;
			mInflater = LayoutInflater.from(c);
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		@Override
		public int getCount() {
			// Null data counts as zero items.
			return data == null ? 0 : data.size();
		}

		public SceneView.SceneItem getSceneItem(int position) {
			// Positions at or past the end give null, which getView handles by leaving the cell's
			// text and image untouched.
			if (data != null && position < data.size()) {
				return data.get(position);
			}

			return null;
		}

		@Override
		public Object getItem(int position) {
			return getSceneItem(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell and inflates a new one only when none is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.oc_form_scene_more_item, null);
			}

			TextView txt = (TextView) convertView.findViewById(R.id.oc_form_scene_more_item_txt);
			final SceneView.SceneItem item = getSceneItem(position);
			if (item != null) {
				txt.setText(item.sceneId);
				ImageView img = (ImageView) convertView.findViewById(R.id.oc_form_scene_more_item_img);
				// Only positive values are set as the image resource; otherwise the image view is
				// left unchanged.
				if (item.sceneCode > 0)
					img.setImageResource(item.sceneCode);
			}
			return convertView;
		}

	}
}
