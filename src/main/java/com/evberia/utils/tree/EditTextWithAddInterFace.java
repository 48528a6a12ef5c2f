/*
 * Implemented by the screen that hosts EditTextWithAdd and registered through its setActivity.
 */
package com.evberia.utils.tree;

/**
 * EditTextWithAdd的增加按钮回调
 */
public interface EditTextWithAddInterFace {

	public void addButtonListener();
}
