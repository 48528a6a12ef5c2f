/*
 * Pins how JsonParserUtil reads the reply envelope. msg, data, page and selectData are read only
 * when result is boolean true, and values come back as strings. A row holding a nested value ends
 * the data list, and malformed envelopes throw. isJson accepts only a complete object, and
 * isJSONArray only an array.
 */
package com.evberia.utils.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The reply envelope every screen reads. */
public class JsonParserUtilTest {

	@Test
	public void trueReplyGivesDataPageAndSelectData() {
		JsonParserUtil parser = new JsonParserUtil("{\"result\":true,\"msg\":\"成功\",\"data\":[{\"id\":\"1\",\"n\":2}],"
				+ "\"page\":{\"pageNo\":1,\"last\":3},\"selectData\":{\"big\":[{\"id\":\"b1\",\"name\":\"火灾\"}]}}");
		assertEquals("true", parser.getResult());
		// msg is returned with its JSON quotes still around it.
		assertEquals("\"成功\"", parser.getMsg());
		// The number 2 is read back as the string "2".
		assertEquals("2", parser.getData().get(0).get("n"));
		assertEquals("3", parser.getPage().get("last"));
		assertEquals("火灾", parser.getSelectData().get("big").get(0).get("name"));
	}

	@Test
	public void onlyBooleanTrueReadsTheRest() {
		JsonParserUtil asString = new JsonParserUtil("{\"result\":\"true\",\"msg\":\"\",\"data\":[{\"id\":\"1\"}]}");
		// A result sent as the string "true" stays quoted, does not count as true, and leaves data
		// unread.
		assertEquals("\"true\"", asString.getResult());
		assertTrue(asString.getData().isEmpty());
		JsonParserUtil refused = new JsonParserUtil("{\"result\":false,\"msg\":\"密码错误\",\"page\":{\"last\":1}}");
		assertEquals("false", refused.getResult());
		assertTrue(refused.getPage().isEmpty());
	}

	@Test
	public void nestedRowStopsTheList() {
		JsonParserUtil parser = new JsonParserUtil("{\"result\":true,\"msg\":\"\",\"data\":[{\"id\":\"1\"},{\"id\":{\"x\":1}},{\"id\":\"3\"}]}");
		// The second row's id is an object, so reading stops there and the third row is dropped as
		// well.
		assertEquals(1, parser.getData().size());
	}

	@Test(expected = NullPointerException.class)
	public void missingMsgThrows() {
		new JsonParserUtil("{\"result\":true}");
	}

	@Test(expected = IllegalStateException.class)
	public void arrayRootThrows() {
		new JsonParserUtil("[{\"result\":true,\"msg\":\"\"}]");
	}

	@Test
	public void recognisesObjectsAndArrays() {
		assertTrue(JsonParserUtil.isJson("{\"result\":true}"));
		assertFalse(JsonParserUtil.isJson("[1]"));
		// Whitespace, null and a truncated object all count as not JSON.
		assertFalse(JsonParserUtil.isJson(" "));
		assertFalse(JsonParserUtil.isJson(null));
		assertFalse(JsonParserUtil.isJson("{\"a\":"));
		assertTrue(JsonParserUtil.isJSONArray("[{\"id\":\"1\"}]"));
		assertFalse(JsonParserUtil.isJSONArray("{}"));
		assertFalse(JsonParserUtil.isJSONArray(""));
	}
}
