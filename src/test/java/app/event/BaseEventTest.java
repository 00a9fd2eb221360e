/*
 * Checks what an event's JSON carries: a session id that only type 2 renews, extra data merged
 * from SdkState and the event, the transaction list, and milliseconds since the session began.
 * Each test builds events through a small subclass and reads the result with toJson.
 */
package app.event;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseEventTest {
	static class Event extends BaseEvent {
		Event(int type, HashMap<String, Object> extra) {
			super((byte) type, extra);
		}
	}

	static JSONObject json(int type, HashMap<String, Object> extra) {
		return new Event(type, extra).toJson();
	}

	/**
	 * SdkState fields are static, so values set in one test would leak into later tests without
	 * this reset.
	 */
	@After
	public void reset() {
		SdkState.customData = null;
		SdkState.transactions = null;
	}

	@Test
	public void type2StartsNewSessionOthersKeepIt() throws Exception {
		String first = json(2, null).getString("session_id");
		assertEquals(first, json(1, null).getString("session_id"));
		String second = json(2, null).getString("session_id");
		assertNotEquals(first, second);
		assertEquals(second, json(0, null).getString("session_id"));
	}

	@Test
	public void extraDataMergesStateAndEventWithNullAsText() throws Exception {
		SdkState.customData = new CustomData();
		SdkState.customData.put("s", 1);
		SdkState.customData.put("n", null);
		HashMap<String, Object> extra = new HashMap<>();
		extra.put("e", "x");
		extra.put("m", null);
		JSONObject data = json(1, extra).getJSONObject("extraData");
		assertEquals(4, data.length());
		assertEquals(1, data.get("s"));
		assertEquals("x", data.get("e"));
		assertEquals("null", data.get("n"));
		assertEquals("null", data.get("m"));
	}

	@Test
	public void transactionsAndMsFromSessionStart() throws Exception {
		SdkState.transactions = new StringList();
		SdkState.transactions.add("t1");
		SdkState.transactions.add("t2");
		json(0, null);
		Thread.sleep(20);
		long t0 = System.currentTimeMillis();
		JSONObject start = json(2, null);
		assertEquals("[\"t1\",\"t2\"]", start.getJSONArray("transactions").toString());
		Thread.sleep(20);
		long ms = json(1, null).getLong("msFromStart");
		// The clock restarts with the type 2 event, after t0 was read, and 20 ms pass before the
		// next event, so msFromStart must lie between 20 and the time since t0.
		assertTrue(ms + "", ms >= 20 && ms <= System.currentTimeMillis() - t0);
	}
}
