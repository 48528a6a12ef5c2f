/*
 * Logs in as qy02 and checks that the enterprise detail screen shows that account's enterprise
 * name, person in charge and end longitude.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 企业信息 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseDetailActivityTest {

	private String text(EnterpriseDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUsersEnterprise() throws Exception {
		// Env.start runs inside the test because this class has no setup method.
		Env.start();
		Env.login("qy02");
		EnterpriseDetailActivity detail = Env.open(EnterpriseDetailActivity.class, null);
		assertEquals("新华机械制造有限公司", text(detail, R.id.name));
		assertEquals("周新", text(detail, R.id.charge));
		assertEquals("120.2012", text(detail, R.id.endLongitude));
	}
}
