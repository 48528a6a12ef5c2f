/*
 * Logs in on the government login screen as zf01 and follows it to MainActivity, whose first tab
 * has tag "1". Clicking each radio button must switch the TabHost to the matching tag and the
 * screen class behind it. content reads that class from the intent of the current tab spec through
 * Robolectric shadows.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 政府首页：四个标签 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
	}

	private String content(TabHost tabs) {
		// Tab content is an intent, so the check compares class names, not activity instances.
		return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void governmentLoginOpensTheTabsAndRadioButtonsSwitchThem() {
		zftActivity login = Env.open(zftActivity.class, null);
		Env.type(login, R.id.EditTextUsernm, "zf01");
		Env.type(login, R.id.EditTextPwd, "123456");
		Env.click(login, R.id.loginbutton);
		Activity main = Env.follow(login);
		assertEquals(MainActivity.class, main.getClass());
		TabHost tabs = ((MainActivity) main).getTabHost();
		assertEquals("1", tabs.getCurrentTabTag());
		assertEquals(DailyWorkActivity.class.getName(), content(tabs));
		// The order ends on the first button, so switching back to tab "1" is checked too.
		int[] buttons = { R.id.tab_item_2, R.id.tab_item_3, R.id.tab_item_4, R.id.tab_item_1 };
		String[] tags = { "2", "3", "4", "1" };
		Class<?>[] screens = { SpecialInspectActivity.class, QueryMainActivity.class, SystemSetActivity.class, DailyWorkActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Env.click(main, buttons[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(screens[i].getName(), content(tabs));
		}
	}
}
