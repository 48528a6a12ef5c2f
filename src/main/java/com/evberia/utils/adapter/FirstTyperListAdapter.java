/*
 * Adapts a JSONArray to a list of single text rows. The count, the items and the row text all read
 * the array live, so changes to it appear after notifyDataSetChanged.
 */
package com.evberia.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * 一级上报事项列表：每行显示事项名称
 */
public class FirstTyperListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray list;

	public FirstTyperListAdapter(Context context, JSONArray list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null instead of throwing when the entry is not an object or the
		// index is out of range.
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list hands one back. The row text is the entry's name, and
		// optString yields an empty string when that key is missing.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.optJSONObject(position).optString("name"));
		return convertView;
	}
}
