package com.dc.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.yatudc.AppTestBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** NetMemManager's paging (skip, rows, has-got-all, refresh). */
public class NetMemManagerTest extends AppTestBase {

	/** A list of total rows r0, r1, ... as a server pages it. */
	static class Rows extends NetMemManager<String> {
		int total;
		boolean down;
		JSONObject asked;

		@Override
		public String parseMember(JSONObject json) {
			return json.optString("n");
		}

		@Override
		protected JSONArray requestNexts(JSONObject params) throws Exception {
			asked = params;
			JSONArray page = new JSONArray();
			for (int i = params.getInt("skip"); !down && i < Math.min(total, params.getInt("skip") + params.getInt("rows")); i++) {
				page.put(new JSONObject().put("n", "r" + i));
			}
			return down ? null : page;
		}
	}

	@Test
	public void pagesUntilAllAreGotAndRefreshes() throws Exception {
		Rows rows = new Rows();
		rows.total = 5;
		rows.setPageRows(2);
		assertTrue(rows.loadNexts());
		assertEquals("{\"skip\":0,\"rows\":2}", rows.asked.toString());
		assertTrue(rows.getAllMembers().isEmpty());
		assertFalse(rows.loadNexts()); // the page is not taken in yet
		rows.addNexts();
		assertEquals(Arrays.asList("r0", "r1"), rows.getAllMembers());
		rows.loadNexts();
		rows.addNexts();
		assertTrue(rows.loadNexts());
		assertEquals(4, rows.asked.getInt("skip"));
		assertTrue(rows.hasGotAll()); // a short page is the last
		rows.addNexts();
		assertEquals(5, rows.getAllMembers().size());
		rows.asked = null;
		assertFalse(rows.loadNexts());
		assertNull(rows.asked);

		rows.total = 3;
		assertTrue(rows.startRefresh());
		assertEquals(0, rows.asked.getInt("skip"));
		assertFalse(rows.hasGotAll());
		assertEquals(5, rows.getAllMembers().size()); // shown until the new page is taken in
		rows.addNexts();
		assertEquals(Arrays.asList("r0", "r1"), rows.getAllMembers());

		rows.loadNexts(); // a next page is waiting when a refresh starts: the refresh asks again from the top
		assertTrue(rows.startRefresh());
		assertEquals(0, rows.asked.getInt("skip"));
		rows.addNexts();
		assertEquals(Arrays.asList("r0", "r1"), rows.getAllMembers());

		rows.down = true;
		assertFalse(rows.loadNexts());
		rows.clear();
		assertTrue(rows.getAllMembers().isEmpty());
		try {
			rows.setPageRows(0);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
