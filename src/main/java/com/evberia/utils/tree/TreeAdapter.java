/*
 * Flattens a forest of Node objects into a ListView. The constructor walks each root depth-first
 * into allNodes, parents before children. filterVisible then copies the nodes whose ancestors are
 * all expanded into visibleNodes, which backs getCount, getItem and row positions. Every change to
 * expansion must be followed by filterVisible and notifyDataSetChanged, as setExpandLevel and
 * ExpandOrCollapse do, or positions point at stale rows.
 */
package com.evberia.utils.tree;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：可展开、收起，勾选节点时连同下级一起勾选
 */
public class TreeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Built once in the constructor, so nodes added to the tree later are not picked up.
	 */
	private List<Node> allNodes = new ArrayList<Node>();
	/**
	 * Subset of allNodes in the same order; list positions index into this list.
	 */
	private List<Node> visibleNodes = new ArrayList<Node>();
	private boolean hasCheckBox = true;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;

	public TreeAdapter(Context context, List<Node> rootNodes) {
		this.context = context;
		for (Node node : rootNodes) {
			addNode(node);
		}
		filterVisible();
	}

	private void addNode(Node node) {
		allNodes.add(node);
		for (Node child : node.getChildren()) {
			addNode(child);
		}
	}

	private void filterVisible() {
		visibleNodes.clear();
		for (Node node : allNodes) {
			if (node.isVisible()) {
				visibleNodes.add(node);
			}
		}
	}

	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * 展开到第level层
	 */
	public void setExpandLevel(int level) {
		for (Node node : allNodes) {
			// Roots are level 0, so level 1 collapses everything and shows only roots, and level 2
			// expands the roots so their children show.
			node.setExpanded(node.getLevel() < level - 1);
		}
		filterVisible();
		notifyDataSetChanged();
	}

	/**
	 * position is a visible row index; leaves are ignored.
	 */
	public void ExpandOrCollapse(int position) {
		Node node = visibleNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			filterVisible();
			notifyDataSetChanged();
		}
	}

	/**
	 * Walks allNodes, so checked nodes come back in depth-first order, parents before children.
	 */
	public List<Node> getSelectedNodes() {
		List<Node> selected = new ArrayList<Node>();
		for (Node node : allNodes) {
			if (node.isChecked()) {
				selected.add(node);
			}
		}
		return selected;
	}

	/**
	 * Applies the state to the node and all its descendants; ancestors keep their own state.
	 */
	private void setChecked(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			setChecked(child, checked);
		}
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Node node = visibleNodes.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The indent grows by 40 px per level, e.g. a level 2 row starts at 80 px.
		row.setPadding(node.getLevel() * 40, 8, 8, 8);
		ImageView expand = new ImageView(context);
		if (!node.isLeaf()) {
			int icon = node.isExpanded() ? expandedIcon : collapsedIcon;
			if (icon != -1) {
				expand.setImageResource(icon);
			}
		}
		row.addView(expand, new LinearLayout.LayoutParams(40, 40));
		if (hasCheckBox) {
			CheckBox checkBox = new CheckBox(context);
			checkBox.setText(node.getText());
			// The checked state is set before the listener is attached, so filling the row does
			// not fire the listener.
			checkBox.setChecked(node.isChecked());
			// 列表项可点击展开，勾选框不抢焦点
			checkBox.setFocusable(false);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setChecked(node, isChecked);
					// Redraws the rows so the descendants' boxes show the cascaded state.
					notifyDataSetChanged();
				}
			});
			row.addView(checkBox);
		}
		if (node.getIcon() != -1) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(node.getIcon());
			row.addView(icon, new LinearLayout.LayoutParams(40, 40));
		}
		// Without a check box, the text goes in its own TextView after the icon.
		if (!hasCheckBox) {
			TextView text = new TextView(context);
			text.setText(node.getText());
			row.addView(text);
		}
		return row;
	}
}
