/*
 * Stand-in for the phone: runs the app from its launcher under Robolectric for a person, with the server stand-in on
 * 127.0.0.1. Reads commands from standard input and after each prints the screen (see HELP); between commands the
 * app's main thread keeps running, and a dialog that shows up then is printed. The services the app starts run, the
 * phone has a position (with its address) and a network connection that can be switched off.
 */
package com.evberia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.FileUtil;
import com.evberia.zbajqy.Env;
import com.evberia.zbajqy.R;
import com.evberia.zbajqy.zftActivity;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Phone {

	static final String HELP = "commands: tap <id|text> | type <id> <text> | choose <id> <n> (a list, a spinner, or a view in row n) | press <button text> | back | network off|on | shot <file.png> | quit";
	/** where the phone is, and the address its Geocoder gives for that place */
	static final double LATITUDE = 30.2745, LONGITUDE = 120.1556;
	static final String ADDRESS = "浙江省杭州市上城区宏达路88号";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The phone's Geocoder: it knows the address of the place where the phone is, and no other. */
	@Implements(Geocoder.class)
	public static class Place {
		@Implementation
		protected static boolean isPresent() {
			// Always true here, whereas Android's Geocoder reports present only when the device
			// has a geocoding backend.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// A point counts as the phone's place if both latitude and longitude lie within 0.001
			// degrees of it, so 30.2750 passes and 30.2760 does not. maxResults is ignored, and at
			// most one address comes back.
			if (Math.abs(latitude - LATITUDE) > 0.001 || Math.abs(longitude - LONGITUDE) > 0.001) {
				return Collections.emptyList();
			}
			Address address = new Address(Locale.CHINA);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setAddressLine(0, ADDRESS);
			return Collections.singletonList(address);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = Place.class)
	public static class Session {

		private final List<Activity> stack = new ArrayList<Activity>();
		private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
		private final Map<String, Activity> tabs = new HashMap<String, Activity>();
		private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
		private String shownTab;
		private NetworkInfo network;
		private Dialog printedDialog;

		@Test
		public void run() throws Exception {
			Env.start();
			// the phone's storage: a picture in its gallery and the two files the upload demo sends
			picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg"));
			picture(new File(FileUtil.ROOT_FOLDER, "图片.jpg"));
			new FileOutputStream(new File(FileUtil.ROOT_FOLDER, "111.apk")).close();
			// a real spinner hands the selected row's view to its listener (Robolectric's shadow passes null)
			System.setProperty("robolectric.useRealSpinnerSelection", "true");
			// the phone's last known position, from its GPS and from the network
			LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				Location here = new Location(provider);
				here.setLatitude(LATITUDE);
				here.setLongitude(LONGITUDE);
				here.setAccuracy(20);
				here.setTime(System.currentTimeMillis());
				shadowOf(locations).setLastKnownLocation(provider, here);
			}
			System.out.println("server stand-in on " + Env.server.address() + "\n" + HELP);
			open(zftActivity.class, null);
			Env.waitNet();
			print();
			final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
						for (String line; (line = in.readLine()) != null;) {
							lines.add(line.trim());
						}
					} catch (Exception e) {
						System.out.println("! " + e);
					}
					lines.add("quit");
				}
			});
			reader.setDaemon(true);
			reader.start();
			while (true) {
				String line = lines.poll(200, TimeUnit.MILLISECONDS);
				if (line == null) { // no command: the app's main thread runs on, and a dialog it shows is printed
					shadowOf(Looper.getMainLooper()).idle();
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing() && dialog != printedDialog) {
						settle();
						print();
					}
					continue;
				}
				if (line.equals("quit")) {
					break;
				}
				try {
					command(line);
				} catch (Exception e) {
					System.out.println("! " + e);
				}
				settle();
				// the phone draws a frame and its clock moves on a second, so timed work (fade-ins, delayed posts) completes
				draw(root());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				settle();
				print();
			}
			Env.server.stop();
		}

		/** Starts a screen over the top one, which stops as on a phone (and restarts when it is on top again). */
		private void open(Class<? extends Activity> screen, Intent intent) {
			if (!stack.isEmpty()) {
				controllers.get(top()).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			controllers.put(controller.get(), controller);
			stack.add(controller.get());
		}

		/** The screen on top; for a TabActivity its current tab's content, started once per tab (Robolectric's TabHost hosts none). */
		private Activity top() {
			Activity top = stack.get(stack.size() - 1);
			if (!(top instanceof TabActivity) || top.isFinishing()) {
				return top;
			}
			TabHost host = ((TabActivity) top).getTabHost();
			String tag = host.getCurrentTabTag();
			// the tab host (one screen at a time) stops the screen of the tab it leaves and restarts the one it shows again
			if (!tag.equals(shownTab) && tabs.containsKey(shownTab)) {
				controllers.get(tabs.get(shownTab)).pause().stop();
			}
			if (!tag.equals(shownTab) && tabs.containsKey(tag)) {
				controllers.get(tabs.get(tag)).restart().resume();
			}
			shownTab = tag;
			if (!tabs.containsKey(host.getCurrentTabTag())) {
				Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Session.<Activity>classOf(content), content);
				shadowOf(controller.get()).setParent(top); // a tab's screen has the TabActivity as its parent
				controller.setup();
				controllers.put(controller.get(), controller);
				tabs.put(host.getCurrentTabTag(), controller.get());
				Env.waitNet();
			}
			return tabs.get(host.getCurrentTabTag());
		}

		@SuppressWarnings("unchecked")
		private static <T> Class<? extends T> classOf(Intent intent) {
			try {
				return (Class<? extends T>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Runs the services the app starts (created once, then a start command with the intent) and destroys those it stops. */
		private void services() {
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			for (Intent intent; (intent = app.getNextStartedService()) != null;) {
				String name = intent.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Session.<Service>classOf(intent), intent).create());
				}
				services.get(name).startCommand(0, services.size());
				System.out.println("service: started " + name);
			}
			for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					service.destroy();
					System.out.println("service: stopped " + intent.getComponent().getClassName());
				}
			}
		}

		private View root() {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		}

		private void command(String line) throws Exception {
			String[] w = line.split(" ", 3);
			if (w[0].equals("tap")) {
				View view = find(root(), w[1]);
				View row = view;
				while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
					row = (View) row.getParent();
				}
				if (row.getParent() instanceof AdapterView && !(view != row && view.isClickable())) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int n = list.getPositionForView(row);
					list.performItemClick(row, n, list.getItemIdAtPosition(n));
				} else if (!clickableParent(view).isEnabled()) {
					System.out.println(w[1] + " is disabled");
				} else {
					clickableParent(view).performClick();
				}
			} else if (w[0].equals("type")) {
				((TextView) find(root(), w[1])).setText(w.length > 2 ? w[2] : "");
			} else if (w[0].equals("choose")) {
				View view = find(root(), w[1]);
				int n = Integer.parseInt(w[2]);
				if (!(view instanceof AdapterView)) { // a view in a list row: the same view in row n
					View row = view;
					while (!(row.getParent() instanceof AdapterView)) {
						row = (View) row.getParent();
					}
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(view.getId()).performClick();
					return;
				}
				AdapterView<?> list = (AdapterView<?>) view;
				if (list instanceof Spinner) {
					list.setSelection(n);
				} else {
					list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
				}
			} else if (w[0].equals("press")) {
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button b = dialog.getButton(which);
					if (b != null && b.getText().toString().equals(line.substring(6).trim())) {
						b.performClick();
					}
				}
			} else if (w[0].equals("back")) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				} else {
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			} else if (w[0].equals("network")) {
				ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (network == null) {
					network = cm.getActiveNetworkInfo();
				}
				shadowOf(cm).setActiveNetworkInfo(w[1].equals("off") ? null : network);
				System.out.println("network " + w[1]);
			} else if (w[0].equals("shot")) {
				Bitmap bitmap = draw(root());
				FileOutputStream out = new FileOutputStream(w[1]);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("saved " + w[1]);
			} else {
				System.out.println(HELP);
			}
		}

		/** The view with that id name, else the visible view showing that text (then the same on a TabActivity's own views). */
		private View find(View root, String key) {
			int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
			View view = id == 0 ? null : root.findViewById(id);
			if (view == null) {
				view = byText(root, key);
			}
			View host = stack.get(stack.size() - 1).getWindow().getDecorView();
			if (view == null && root != host && root == top().getWindow().getDecorView()) { // not through a dialog
				return find(host, key);
			}
			if (view == null) {
				throw new IllegalArgumentException("no view " + key);
			}
			return view;
		}

		private View byText(View view, String text) {
			if (view.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
				return view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View found = byText(((ViewGroup) view).getChildAt(i), text);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private View clickableParent(View view) {
			View v = view;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v.isClickable() ? v : view;
		}

		/** Waits for the network, then opens what the app started, answers the camera and delivers results. */
		private void settle() throws Exception {
			// Settling stops after ten rounds. A longer chain of started or finishing screens is
			// left for the settle after the next command.
			for (int round = 0; round < 10; round++) {
				services();
				Env.waitNet();
				// the tree loads in an AsyncTask, which waitNet does not see
				for (int i = 0; i < 400 && top() instanceof TreeTypeActivity && ((ListView) top().findViewById(R.id.code_list)).getAdapter() == null; i++) {
					Thread.sleep(50);
					Env.waitNet();
				}
				Activity top = top();
				Intent next = shadowOf(top).getNextStartedActivity();
				if (top.isFinishing() && stack.size() > 1) {
					stack.remove(top);
					shadowOf(top()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
					if (!top().isFinishing()) {
						controllers.get(top()).restart().resume();
					}
				}
				if (next == null) {
					if (!top.isFinishing()) {
						return;
					}
					// Finishing the last screen ends the whole program, where a phone would go
					// back to its launcher.
					if (stack.size() == 1 && stack.get(0) == top) {
						System.out.println("the app has closed");
						System.exit(0);
					}
					continue;
				}
				// The camera is answered here without a camera app. It writes a 320 by 240 solid
				// green JPEG to the requested output path and returns RESULT_OK with no data.
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
					Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
					Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
					picture.eraseColor(0xFF4CAF50);
					FileOutputStream out = new FileOutputStream(output.getPath());
					picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					shadowOf(top()).receiveResult(next, Activity.RESULT_OK, null);
					System.out.println("camera: wrote " + output.getPath());
				} else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(next.getAction())) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_" + System.currentTimeMillis() + ".3gp");
					Uri media = top().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
					Cursor row = top().getContentResolver().query(media, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					row.moveToFirst();
					File video = new File(row.getString(0));
					row.close();
					video.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(video);
					out.write(new byte[4096]);
					out.close();
					shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(media));
					System.out.println("camera: recorded " + video.getPath());
				} else if (next.getComponent() == null) {
					System.out.println("system: " + next);
				} else {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					open(screen, next);
				}
			}
		}

		private Bitmap draw(View view) {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return bitmap;
		}

		private void picture(File file) throws Exception {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}

		private void print() {
			System.out.println("== " + top().getClass().getSimpleName());
			printViews(top().getWindow().getDecorView(), "");
			if (top() != stack.get(stack.size() - 1)) {
				printViews(stack.get(stack.size() - 1).getWindow().getDecorView(), "");
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				printedDialog = dialog;
				System.out.println("-- dialog" + (dialog instanceof AlertDialog ? ": " + shadowOf((AlertDialog) dialog).getTitle() : ""));
				printViews(dialog.getWindow().getDecorView(), "");
			}
		}

		private void printViews(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
			String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
			if (!id.isEmpty() || !text.isEmpty()) {
				System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\"")
						+ (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " [x]" : "")
						+ (view.isEnabled() ? "" : " (disabled)"));
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printViews(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "  [" + i + "] " : indent);
				}
			}
		}
	}
}
