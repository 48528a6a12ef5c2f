/*
 * Horizontal strip that lays out every adapter item inside one LinearLayout held by a
 * HorizontalScrollView. setAdapter must come before notifyDataSetChanged. That method drops all
 * child views and asks the adapter for a fresh view for each position, passing no convertView, so
 * no item view is recycled.
 */
package com.evberia.utils.cameraAdapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向图片条：由适配器的各项View排成一行
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private BaseAdapter mAdapter;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView accepts one direct child, so all items go into this container
		// rather than into the scroll view itself.
		addView(mContainer);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		// 适配器自己的notifyDataSetChanged也会重建各项
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 按适配器当前的数据重建各项
	 */
	public void notifyDataSetChanged() {
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}
}
