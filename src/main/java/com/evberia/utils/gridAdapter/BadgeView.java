/*
 * Small red TextView badge. On its first show it re-parents its target into a new FrameLayout so
 * the badge and target overlap. setBadgePosition picks the corner through FrameLayout gravity.
 * hide only sets the badge to GONE and leaves the wrapper in place.
 */
package com.evberia.utils.gridAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：叠在目标View上显示数字
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private View target;
	private FrameLayout container;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		// Any value other than the three cases above, including POSITION_TOP_RIGHT itself, ends up
		// here as top right.
		default:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
	}

	public void setBadgeBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void show() {
		// Wrapping happens once; after container is set, later calls only change visibility. If
		// the target has no ViewGroup parent yet, nothing is wrapped and a later show tries again.
		if (container == null && target.getParent() instanceof ViewGroup) {
			// 用FrameLayout替换目标View，把目标和角标叠放在一起
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			// The wrapper takes the target's own layout params and its index, so siblings and the
			// parent's layout see no change.
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			container = new FrameLayout(getContext());
			container.addView(target);
			container.addView(this);
			parent.addView(container, index, params);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
