/*
 * Walks the case report screen from a logged-in zf01 session. A planted GPS fix and a Geocoder
 * shadow that answers every lookup with one address line fill the address field. The validation
 * dialogs are checked in order, recipients are picked through the tree screen, and two camera
 * photos are produced by writing JPEGs to the camera's output path. The submitted case is read
 * back from the server and found again through the search, list and detail screens. The second
 * test checks that cancelled camera results add no photo, that a typed address survives later
 * position updates, and that nothing writes the field after the screen is destroyed.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.tree.TreeTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 事件上报 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaseReportActivityTest.Street.class)
public class CaseReportActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
		// The fix is planted after login and before any screen opens, so the report screen's first
		// position read sees it.
		position();
	}

	/** The phone's last known position. */
	static void position() {
		// The application context is used because no activity exists yet when setUp runs.
		Context ctx = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Android's Geocoder on this phone: every fix is on 滨江路8号 */
	@Implements(Geocoder.class)
	public static class Street {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "滨江路8号");
			return Collections.singletonList(a);
		}
	}

	static void photo(Activity screen, int button) throws Exception {
		Env.click(screen, button);
		// The click is expected to start an image-capture intent whose EXTRA_OUTPUT is a file Uri.
		// Its path is where the photo has to be saved.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a real 20 x 20 JPEG at quality 80, so a file exists at the output path when the
		// result arrives.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// A RESULT_OK with null data is returned, so the screen has to read the photo from the
		// path it chose itself.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void reportSendsTheCaseWithItsPhotosAndRecipients() throws Exception {
		CaseReportActivity report = Env.open(CaseReportActivity.class, null);
		assertEquals("滨江路8号", text(report, R.id.address));
		// The spinner counts come from type data loaded over the network during Env.open.
		assertEquals(3, ((Spinner) report.findViewById(R.id.bigSpinner)).getCount());
		Spinner small = (Spinner) report.findViewById(R.id.smallSpinner);
		assertEquals(2, small.getCount());
		((Spinner) report.findViewById(R.id.typeSpinner)).setSelection(1);
		small.setSelection(1);
		// Changing the type selections can start new loads, and waitNet lets them finish before
		// the first submit.
		Env.waitNet();

		Env.click(report, R.id.mButtonSubmit);
		// Party information is validated before recipients, so a submit with nothing typed shows
		// the party message first.
		assertEquals("当事人信息不能为空", Env.dialogMessage());
		Env.type(report, R.id.relativePerson, "宏达化工");
		Env.type(report, R.id.caseDesc, "仓库堆放杂物");
		Env.type(report, R.id.punishMeasure, "责令整改");
		Env.click(report, R.id.mButtonSubmit);
		assertEquals("送达人不能为空", Env.dialogMessage());

		// 送达人: the 增加 button opens the tree; a department's box checks its people
		((ViewGroup) report.findViewById(R.id.processor)).getChildAt(1).performClick();
		// Child 1 of the processor group is the add button; child 0 is the text view that later
		// shows the chosen names.
		TreeTypeActivity tree = (TreeTypeActivity) Env.follow(report);
		ListView nodes = (ListView) tree.findViewById(R.id.code_list);
		// The tree loads its nodes over the network. Up to 400 rounds of waitNet plus 10 ms are
		// allowed before the first row is used.
		for (int i = 0; i < 400 && (nodes.getAdapter() == null || nodes.getAdapter().getCount() == 0); i++) {
			Env.waitNet();
			Thread.sleep(10);
		}
		((ViewGroup) nodes.getAdapter().getView(0, null, nodes)).getChildAt(1).performClick();
		((GridView) ((ViewGroup) tree.findViewById(R.id.toolBar)).getChildAt(0)).performItemClick(null, 0, 0);
		// Child 1 of the first row is its checkbox. Checking that department row selects its two
		// people, with codes 20001,20002. Item 0 of the toolbar grid then confirms, and the tree
		// finishes with result code 19.
		assertEquals(19, shadowOf(tree).getResultCode());
		// The tree's result is fed to the report by hand, with the tree's own intent as the
		// request.
		shadowOf(report).receiveResult(tree.getIntent(), 19, shadowOf(tree).getResultIntent());
		assertEquals("李强,王芳", ((TextView) ((ViewGroup) report.findViewById(R.id.processor)).getChildAt(0)).getText().toString());

		photo(report, R.id.mphotoBtn);
		photo(report, R.id.punishTakingPictures);
		// With both photos taken and every field filled, the third submit passes validation.
		Env.click(report, R.id.mButtonSubmit);
		assertEquals("提交成功", Env.dialogMessage());
		Map<String, String> c = Env.server.records("case").get(0);
		// Position 1 was selected on the type spinner above, and the server records it as
		// caseTypeId 0.
		assertEquals("0", c.get("caseTypeId"));
		assertEquals("隐患未整改", c.get("caseSmallType"));
		assertEquals("滨江路8号", c.get("address"));
		assertEquals("20001,20002", c.get("dealPerson"));
		assertEquals("李强,王芳", c.get("processor"));
		// fileName and pfileName name the two uploads from the two photo buttons, and the server
		// must hold a file under each.
		assertNotNull(Env.server.file(c.get("fileName")));
		assertNotNull(Env.server.file(c.get("pfileName")));

		// the saved case is found by the search and its detail shows both photos
		CaseSearchActivity search = Env.open(CaseSearchActivity.class, null);
		((Spinner) search.findViewById(R.id.typeSpinner)).setSelection(1);
		((Spinner) search.findViewById(R.id.smallSpinner)).setSelection(1);
		// The search filters match the report's type and small type, so exactly one row comes
		// back; waitNet lets the filter reloads finish first.
		Env.waitNet();
		Env.click(search, R.id.searchButton);
		Activity list = Env.follow(search);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Activity detail = Env.follow(list);
		assertEquals("仓库堆放杂物", text(detail, R.id.caseDesc));
		for (int id : new int[] { R.id.galley, R.id.publishGalley }) {
			ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(id)).getChildAt(0);
			// A TransitionDrawable in the first thumbnail of each gallery is taken as proof that
			// its photo was loaded.
			assertTrue(((ImageView) strip.getChildAt(0).findViewById(R.id.gallery_image)).getDrawable() instanceof TransitionDrawable);
		}
	}

	static int photos(Activity a, int galley) {
		// Each gallery wraps its thumbnails in one inner ViewGroup at child 0, and that group's
		// child count is the photo count.
		return ((ViewGroup) ((ViewGroup) a.findViewById(galley)).getChildAt(0)).getChildCount();
	}

	/** The next fixes, five seconds apart. */
	static void later() {
		// Eleven seconds covers updates at 5 s and 10 s, so at least two position updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	@Test
	public void aCancelledCameraAddsNoPhotoAndATypedAddressStaysTillTheScreenCloses() throws Exception {
		// A controller is kept rather than using Env.open, so the test can later pause, stop and
		// destroy the screen.
		ActivityController<CaseReportActivity> screen = Robolectric.buildActivity(CaseReportActivity.class).setup();
		CaseReportActivity report = screen.get();
		Env.waitNet();
		for (int button : new int[] { R.id.mphotoBtn, R.id.punishTakingPictures }) {
			Env.click(report, button);
			// Each camera intent gets RESULT_CANCELED and no file is written, so neither gallery
			// may gain a thumbnail.
			shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		}
		assertEquals(0, photos(report, R.id.galley));
		assertEquals(0, photos(report, R.id.publishGalley));

		Env.type(report, R.id.address, "城西路1号");
		later();
		// The typed address survives two updates; the geocoded street does not replace it.
		assertEquals("城西路1号", text(report, R.id.address));
		screen.pause().stop().destroy();
		// After destroy, a field set to empty stays empty, which shows that no update writes to
		// the view once the screen is gone.
		Env.type(report, R.id.address, "");
		later();
		assertEquals("", text(report, R.id.address));
	}
}
