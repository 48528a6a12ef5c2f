/*
 * Robolectric tests for enterprise problem reporting as user qy01; setUp clears "questionManage"
 * so size checks and get(0) see only what a test saved. Submitting with yesButton unticked saves a
 * single fixed "enterprise safety report" record. Ticking yesButton leads through a list of four
 * problem types to a list of items, and the ticked items become one record. The last test opens
 * the item list directly and checks that a tick follows its item when a row view is reused.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** 企业问题上报 */
@RunWith(RobolectricTestRunner.class)
public class QuestionManageUpActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		// Without this clear, records left from other tests would break the exact counts below.
		Env.server.clear("questionManage");
	}

	@Test
	public void noProblemIsSavedAndCounted() {
		QuestionManageUpActivity up = Env.open(QuestionManageUpActivity.class, null);
		// Submitting straight away with nothing ticked is allowed and stands for "no problem".
		Env.click(up, R.id.btn_submit);
		assertEquals("提交成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(up.isFinishing());
		List<Map<String, String>> saved = Env.server.records("questionManage");
		assertEquals(1, saved.size());
		// The problem text is fixed, and the record is tied to E001, the enterprise the qy01 login
		// belongs to in these tests.
		assertEquals("企业安全上报", saved.get(0).get("problem"));
		assertEquals("E001", saved.get(0).get("enterpriseId"));
		// After one report the home screen counts it both as reported (ysbNum) and as not yet
		// reviewed (wshNum).
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		assertEquals("1", ((TextView) desktop.findViewById(R.id.ysbNum)).getText().toString());
		assertEquals("1", ((TextView) desktop.findViewById(R.id.wshNum)).getText().toString());
	}

	@Test
	public void problemTypesAreChosenAndSubmitted() {
		QuestionManageUpActivity up = Env.open(QuestionManageUpActivity.class, null);
		((CheckBox) up.findViewById(R.id.yesButton)).setChecked(true);
		// Ticking the box alone starts the type list, so no button press is needed.
		Activity first = Env.follow(up);
		ListView types = (ListView) first.findViewById(R.id.lvList);
		// Position 1 of the four types opens the items titled 设备设施, which are saved under parentId
		// "2".
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(types.getChildAt(1), 1, 1);
		Activity second = Env.follow(first);
		assertEquals("设备设施", ((TextView) second.findViewById(R.id.titleText)).getText().toString());

		Env.click(second, R.id.btn_submit);
		// With no item ticked the submit is refused and nothing reaches the server.
		assertEquals("请选择上报事项", Env.dialogMessage());
		assertEquals(0, Env.server.records("questionManage").size());

		ListView items = (ListView) second.findViewById(R.id.lvList);
		assertEquals(3, items.getAdapter().getCount());
		((CheckBox) items.getChildAt(0).findViewById(R.id.ckselected)).setChecked(true);
		((CheckBox) items.getChildAt(2).findViewById(R.id.ckselected)).setChecked(true);
		// Items 0 and 2 of the three are ticked, which should give two ids and two names in the
		// record.
		Env.click(second, R.id.btn_submit);
		assertEquals("提交成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		// A successful submit closes the whole chain: the report screen, the type list and the
		// item list.
		assertTrue(up.isFinishing() && first.isFinishing() && second.isFinishing());

		Map<String, String> saved = Env.server.records("questionManage").get(0);
		// The ids of the ticked items are joined with commas, so splitting gives 2. typeNme holds
		// both item names.
		assertEquals("2", saved.get("parentId"));
		assertEquals("0", saved.get("is_weifa"));
		assertEquals(2, saved.get("typeId").split(",").length);
		assertTrue(saved.get("typeNme").contains("设备防护装置缺失") && saved.get("typeNme").contains("电气线路老化"));
	}

	@Test
	public void aRecycledRowShowsItsOwnTick() {
		// The parentId and name extras let the item list open without going through the type list.
		Bundle extras = new Bundle();
		extras.putString("parentId", "2");
		extras.putString("name", "设备设施");
		SecondTypeListActivity second = Env.open(SecondTypeListActivity.class, extras);
		ListView items = (ListView) second.findViewById(R.id.lvList);
		View row = items.getChildAt(0);
		CheckBox tick = (CheckBox) row.findViewById(R.id.ckselected);
		tick.setChecked(true);
		// scrolled: the list binds the same row view to another item, then back
		items.getAdapter().getView(1, row, items);
		// Binding the row to item 1, which was never ticked, must clear the box.
		assertFalse(tick.isChecked());
		items.getAdapter().getView(0, row, items);
		// Binding it back to item 0 must show the tick again.
		assertTrue(tick.isChecked());
		Env.click(second, R.id.btn_submit);
		// Only item 0 is saved, proving the rebinding did not tick item 1 along the way.
		assertEquals("设备防护装置缺失", Env.server.records("questionManage").get(0).get("typeNme"));
	}
}
