/*
 * Toolbar adapter over parallel arrays. names sets the item count, the optional icons array gives
 * a drawable above the text for each index, and positions lists the only indexes that accept
 * clicks.
 */
package com.evberia.utils.tree;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 底部工具栏：每项一个文字按钮，可带图标
 */
public class ToolbarAdapter extends BaseAdapter {

	private Context context;
	private String[] names;
	private int[] icons;
	private int[] positions;

	public ToolbarAdapter(Context context, String[] names, int[] icons, int[] positions) {
		this.context = context;
		this.names = names;
		this.icons = icons;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 只有positions中的项可点击
	 */
	@Override
	public boolean isEnabled(int position) {
		// Linear scan of positions, so an empty array disables every item.
		for (int p : positions) {
			if (p == position) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call, and convertView is never reused.
		TextView item = new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, 16, 0, 16);
		item.setText(names[position]);
		if (icons != null) {
			// icons must be at least as long as names. A 0 entry means no drawable above the text.
			item.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		}
		return item;
	}
}
