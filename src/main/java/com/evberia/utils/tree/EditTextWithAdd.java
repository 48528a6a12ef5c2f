/*
 * Horizontal row holding a text field and an Add button. The button forwards clicks to the
 * callback setActivity last stored, and does nothing until one is set.
 */
package com.evberia.utils.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 带增加按钮的输入框：点击“增加”回调所在界面的addButtonListener()
 */
public class EditTextWithAdd extends LinearLayout {

	private EditText editText;
	private EditTextWithAddInterFace activity;

	public EditTextWithAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		// Zero width with weight 1 lets the field fill whatever space the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button addButton = new Button(context);
		addButton.setText("增加");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.addButtonListener();
				}
			}
		});
		addView(addButton);
	}

	public void setActivity(EditTextWithAddInterFace activity) {
		this.activity = activity;
	}

	/**
	 * Writes into the inner EditText; no getter for its text is declared here.
	 */
	public void setText(String text) {
		editText.setText(text);
	}
}
