/*
 * Caches child lookups per row view in a SparseArray stored as the row's tag, so repeated get
 * calls with the same id skip findViewById.
 */
package com.evberia.utils.desktop;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项中按id缓存子View
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or this same cache; any other tag object makes this cast
		// fail.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
