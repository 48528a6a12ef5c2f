/*
 * Lists a JSONArray of objects as rows showing "num" and "name", each with a checkbox. Checked
 * rows are kept in selectedhm, keyed by each object's "id" string. The map is the one the caller
 * passed in and is returned again by getSelectedhm, so every toggle is visible to the caller at
 * once. Because each bound row takes its checkbox state from the map, selections survive scrolling
 * and view recycling.
 */
package com.evberia.utils.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.zbajqy.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondTypeListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private JSONArray list = null;

	private String num;
	private String name = null;
	final int TAKE_PICTURE = 10;
	
	private Context context;
	/**
	 * The caller's map, changed in place. It maps an id string to the JSONObject of the checked
	 * row.
	 */
	private HashMap<String, JSONObject> selectedhm;
	public SecondTypeListAdapter(Context context, JSONArray list, HashMap<String, JSONObject> selectedhm) {
		this.context = context;
		this.list = list;
		this.selectedhm = selectedhm;
		inflater = LayoutInflater.from(context);
		init();
	}

	public void init() {
	}

	@Override
	public int getCount() {
		// The count follows the array's current length.
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// An index the array cannot supply raises JSONException, which is logged, and null is
		// returned.
		Object json = null;
		try {
			json = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.secondtype_listdb_row, null);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setTag(holder);

		// use xutils inject
		ViewUtils.inject(holder, convertView);
		
		try {
			// Every element must be a JSONObject; any other type throws ClassCastException, which
			// this catch does not handle.
			final JSONObject json = (JSONObject) list.get(position);
			if (json != null) {
				// A row needs an "id". Without one, getString throws and the checkbox is left
				// untouched, and the text views below show whatever num and name last held.
				final String id = json.getString("id");
				// num and name are adapter fields; a missing key shows as "" rather than the
				// previous row's value.
				num = json.optString("num");
				name = json.optString("name");
				
				// The checkbox state is set from selectedhm only after this listener is replaced,
				// since setChecked before it would fire the old row's listener.
				holder.ckselected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking the row with id "7" stores "7" -> json, and unchecking removes
						// it. The containsKey test means an id already present keeps its first
						// stored object.
						if(isChecked){
							if(!selectedhm.containsKey(id)){
								selectedhm.put(id,json);
							}
						}else{
							if(selectedhm.containsKey(id)){
								selectedhm.remove(id);
							}
						}
					}
				});
				holder.ckselected.setChecked(selectedhm.containsKey(id));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// These calls sit outside the try, so they run even when parsing failed.
		holder.numTv.setText(num);
		holder.nameTv.setText(name);
		return convertView;
	}
	
	public class ViewHolder {
		@ViewInject(R.id.num)
		public TextView numTv = null;

		@ViewInject(R.id.name)
		public TextView nameTv = null;
		
		@ViewInject(R.id.ckselected)
		public CheckBox ckselected = null;
	}

	/**
	 * Returns the same map object the constructor received.
	 */
	public HashMap<String, JSONObject> getSelectedhm() {
		return selectedhm;
	}
	
	/**
	 * TransitionDrawable cross-fades from transparent to the bitmap over 500 ms; only
	 * CustomBitmapLoadCallBack calls this.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE,
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	public void display(ImageView container, String url) {
	}
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);;
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

		}
	}
}
