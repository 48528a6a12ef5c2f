/*
 * Tree node carrying text, value, type, an optional icon, and check and expand flags. Parent and
 * child links are set separately: add only appends to children, so callers must also call
 * setParent on the child. Without that, getLevel and isVisible treat the child as a root.
 */
package com.evberia.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：部门或人员
 */
public class Node {

	private String text;
	private String value;
	private String type;
	/**
	 * -1 means no icon, and TreeAdapter skips drawing it.
	 */
	private int icon = -1;
	private boolean checked;
	private boolean expanded;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String text, String value, String type) {
		this.text = text;
		this.value = value;
		this.type = type;
	}

	public void add(Node node) {
		children.add(node);
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * 层次，根节点为0
	 */
	public int getLevel() {
		// Walks up the parent chain, so a node two links below a root returns 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * 所有上级节点都展开时可见
	 */
	public boolean isVisible() {
		return parent == null || (parent.isExpanded() && parent.isVisible());
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}
}
