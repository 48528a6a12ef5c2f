/*
 * Drives InformationService through its start commands. With a userCode extra it runs a thread,
 * and the unread count then appears on the badge that MyApp holds. Without that extra, as on a
 * sticky restart with a null intent, the thread does not run until a start that carries one. A
 * repeated start keeps the same thread object, and each test destroys the service and interrupts
 * that thread.
 */
package com.evberia.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evberia.utils.gridAdapter.BadgeView;
import com.evberia.utils.util.MyApp;
import com.evberia.zbajqy.Env;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/** 未读消息数量 */
@RunWith(RobolectricTestRunner.class)
public class InformationServiceTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
	}

	@Test
	public void showsTheUsersUnreadCountOnTheBadge() throws Exception {
		MyApp myApp = Env.login("qy01");
		Map<String, String> read = new HashMap<String, String>();
		read.put("userCode", "10001");
		read.put("informationId", "N001");
		// Marks notice N001 as viewed by user 10001. Of the three notices the daily-work screen
		// lists, that leaves the 2 unread that the badge must show.
		Env.server.add("view", read);
		BadgeView badge = new BadgeView(myApp, new TextView(myApp));
		// The badge is registered on MyApp before the service starts, so the first fetched count
		// has a view to land in.
		myApp.setInformationBadge(badge);
		ServiceController<InformationService> info = Robolectric.buildService(InformationService.class,
				new Intent(myApp, InformationService.class).putExtra("userCode", "10001")).create().startCommand(0, 1);
		// An empty badge text means no count has arrived yet. Polling gives up after 200 rounds of
		// waitNet plus 20 ms.
		for (int i = 0; i < 200 && badge.getText().length() == 0; i++) {
			Env.waitNet();
			Thread.sleep(20);
		}
		assertEquals("2", badge.getText().toString());
		info.destroy();
		info.get().thread.interrupt();
	}

	@Test
	public void aRestartWithoutTheUserWaitsForTheNextLogin() throws Exception {
		MyApp myApp = Env.login("qy01");
		ServiceController<InformationService> info = Robolectric.buildService(InformationService.class).create();
		// The controller passes its own intent, so a null intent can only be delivered by calling
		// onStartCommand directly.
		info.get().onStartCommand(null, 0, 1); // the system restarts the sticky service
		info.startCommand(0, 2); // an intent without extras
		// The thread field is non-null here but not alive: neither a null intent nor an intent
		// without userCode may start it.
		assertFalse(info.get().thread.isAlive());
		info.get().onStartCommand(new Intent(myApp, InformationService.class).putExtra("userCode", "10001"), 0, 3);
		// Only a start that carries the userCode extra brings the existing thread to life.
		assertTrue(info.get().thread.isAlive());
		info.destroy();
		info.get().thread.interrupt();
	}

	@Test
	public void aSecondLoginKeepsTheRunningThread() throws Exception {
		MyApp myApp = Env.login("qy01");
		ServiceController<InformationService> info = Robolectric.buildService(InformationService.class,
				new Intent(myApp, InformationService.class).putExtra("userCode", "10001")).create().startCommand(0, 1);
		Thread thread = info.get().thread;
		info.startCommand(0, 2);
		// assertSame proves the second start kept the field rather than assigning a new thread.
		assertSame(thread, info.get().thread);
		assertTrue(thread.isAlive());
		info.destroy();
		thread.interrupt();
	}
}
