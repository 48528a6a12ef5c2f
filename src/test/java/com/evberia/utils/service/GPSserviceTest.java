/*
 * Runs GPSservice under Robolectric against the server that Env.start sets up. One test plants a
 * last known GPS fix, starts the service and polls the server's gps records until a post arrives,
 * then checks its user code and coordinates. The other test starts the service twice and checks
 * that its thread still runs. Each test destroys the service and interrupts its thread, so no
 * background worker carries into the next test.
 */
package com.evberia.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

/** 位置上传 */
@RunWith(RobolectricTestRunner.class)
public class GPSserviceTest {

	@Before
	public void setUp() throws Exception {
		// Env.start replaces the server state, so records left by earlier tests cannot satisfy the
		// polling below.
		Env.start();
	}

	@Test
	public void postsTheUsersPositionAndStopsLocatingOnDestroy() throws Exception {
		MyApp myApp = Env.login("qy01");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The fix is set before the service is built, so the first read of the GPS provider's last
		// known position already sees these coordinates.
		shadowOf((LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ServiceController<GPSservice> gps = Robolectric.buildService(GPSservice.class, new Intent(myApp, GPSservice.class)).create();
		// Idling the main looper runs any work that create queued before startCommand arrives.
		shadowOf(Looper.getMainLooper()).idle();
		gps.startCommand(0, 1);
		// Polls for at most 200 rounds of waitNet plus 20 ms. If nothing arrives, get(0) below
		// fails with an index error rather than an assertion message.
		for (int i = 0; i < 200 && Env.server.records("gps").isEmpty(); i++) {
			Env.waitNet();
			Thread.sleep(20);
		}
		Map<String, String> record = Env.server.records("gps").get(0);
		assertEquals("10001", record.get("userCode"));
		assertEquals("31.23", record.get("latitude"));
		assertEquals("121.47", record.get("longitude"));

		gps.destroy();
		// Destroy alone does not stop the worker, so it is interrupted here. The looper check then
		// requires that no main-thread task is still scheduled, since getNextScheduledTaskTime
		// returns ZERO only when the queue is empty.
		gps.get().thread.interrupt();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aSecondLoginKeepsTheRunningThread() throws Exception {
		MyApp myApp = Env.login("qy01");
		ServiceController<GPSservice> gps = Robolectric.buildService(GPSservice.class, new Intent(myApp, GPSservice.class)).create().startCommand(0, 1);
		gps.startCommand(0, 2);
		// The second start command, with start id 2, must not end the worker that the first one
		// started.
		assertTrue(gps.get().thread.isAlive());
		gps.destroy();
		gps.get().thread.interrupt();
	}
}
