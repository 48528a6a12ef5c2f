/*
 * Tests the news list, the detail screen with its gallery and video player, and the audit flow.
 * news seeds one record on the server using the title as both ids, with no audit yet. The list
 * pages eight rows a page, newest first. The player streams the video from the server's upload
 * folder. A passed audit changes the detail status and removes the item from the audit list. An
 * audit list that failed to load keeps paging off but still tries a jump.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.evberia.utils.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** 信息列表 with its detail and video, and 信息审核 */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	/**
	 * isPass is empty and isPassStr reads 未审核, so every seeded item starts out waiting for audit.
	 */
	private void news(String title, String fileNames, String videoNames) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", title);
		m.put("newId", title);
		m.put("newTitle", title);
		m.put("newMenuName", "工作动态");
		m.put("coverTime", "2024-03-05 08:30");
		m.put("gatherer", "20001");
		m.put("gathererName", "李强");
		m.put("address", "城东社区");
		m.put("newContent", title + "的内容");
		m.put("fileNames", fileNames);
		m.put("videoNames", videoNames);
		m.put("isPass", "");
		m.put("isPassStr", "未审核");
		Env.server.add("news", m);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listPagesAndOpensTheNewsWithPhotosAndVideo() throws Exception {
		news("新闻1", "a.jpg;b.jpg", "v.3gp");
		for (int i = 2; i <= 9; i++) {
			news("新闻" + i, "", "");
		}
		// The stored video has a known length, so the stream read below can be checked byte for
		// byte.
		Env.server.addFile("v.3gp", new byte[5000]);
		NewsListActivity list = Env.open(NewsListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		// Nine items at eight a page put the newest eight on page 1 and one on page 2.
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("新闻9", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text1)).getText().toString());
		assertEquals("1 /2  跳转", text(list, R.id.ButtGo));
		Env.click(list, R.id.ButtNxt);
		assertEquals(1, rows.getAdapter().getCount());

		rows.performItemClick(null, 0, 0);
		NewsDetailActivity detail = (NewsDetailActivity) Env.follow(list);
		assertEquals("新闻1", text(detail, R.id.title));
		assertEquals("未审核", text(detail, R.id.isPassStr));
		assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.galley)).getChildAt(0)).getChildCount());
		TableRow video = (TableRow) ((ViewGroup) detail.findViewById(R.id.PatrolNewLayout)).getChildAt(0);
		assertEquals("v.3gp", ((TextView) video.getChildAt(0)).getText().toString());
		video.getChildAt(1).performClick();
		VideoActivity player = (VideoActivity) Env.follow(detail);
		String uri = shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString();
		// The video's address is SERVER_ADDRESS, then /upload/img/, then the file name.
		assertEquals(HttpUtil.SERVER_ADDRESS + "/upload/img/v.3gp", uri);
		InputStream in = new URL(uri).openStream();
		int n = 0;
		// Counts bytes until read returns -1; all 5000 must come through.
		while (in.read() >= 0) {
			n++;
		}
		assertEquals(5000, n);
		// the player closes when the video ends
		shadowOf((VideoView) player.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void auditPassesTheNewsWithAnOpinion() {
		news("新闻1", "", "");
		SpecialInspectActivity menu = Env.open(SpecialInspectActivity.class, null);
		Env.click(menu, R.id.newsAuditList);
		NewsAuditListActivity list = (NewsAuditListActivity) Env.follow(menu);
		((ListView) list.findViewById(R.id.lvList)).performItemClick(null, 0, 0);
		NewsAuditActivity audit = (NewsAuditActivity) Env.follow(list);
		assertEquals("新闻1", text(audit, R.id.title));
		Env.click(audit, R.id.buttSubmit);
		// An empty opinion is refused before anything is sent.
		assertEquals("审核意见不能为空", Env.dialogMessage());

		((Spinner) audit.findViewById(R.id.typeSpinner)).setSelection(1);
		Env.waitNet();
		Env.type(audit, R.id.auditOpinion, "同意发布");
		Env.click(audit, R.id.buttSubmit);
		assertEquals("提交成功", Env.dialogMessage());
		Map<String, String> sent = Env.server.records("audit").get(0);
		assertEquals("新闻1", sent.get("newId"));
		assertEquals("0", sent.get("isPass"));
		assertEquals("同意发布", sent.get("auditOpinion"));
		NewsListActivity news = Env.open(NewsListActivity.class, null);
		((ListView) news.findViewById(R.id.lvList)).performItemClick(null, 0, 0);
		// Once the item is audited, its detail reads 已采用.
		assertEquals("已采用", text(Env.follow(news), R.id.isPassStr));
		Env.click(menu, R.id.newsAuditList);
		list = (NewsAuditListActivity) Env.follow(menu);
		// An audited item no longer appears in the audit list.
		assertEquals(0, ((ListView) list.findViewById(R.id.lvList)).getAdapter().getCount());
	}

	@Test
	public void auditListThatFailedToLoadKeepsItsPagingOffAndStillJumps() {
		Env.server.stop();
		NewsAuditListActivity list = Env.open(NewsAuditListActivity.class, null);
		// With no data loaded, both paging buttons stay disabled.
		assertFalse(list.findViewById(R.id.ButtPre).isEnabled());
		assertFalse(list.findViewById(R.id.ButtNxt).isEnabled());
		Env.click(list, R.id.ButtGo);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("2");
		Env.press(AlertDialog.BUTTON_POSITIVE);
		// The jump still queries the server, and its failure is reported in the dialog.
		assertTrue(Env.dialogMessage().contains("查询数据异常"));
	}
}
