package com.dc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.android.util.HashUtils;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.HttpProxy;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Replies kept by hash, and HttpProxy answering a kept reply when the server can't be reached. */
public class HttpCacheManagerTest extends AppTestBase {

	private static final String VERSION = "act=appbike&op=version";

	@Test
	public void keepsRepliesByHashAndAnswersThemWhenServerIsDown() throws Exception {
		final HttpCacheManager cache = new HttpCacheManager(RuntimeEnvironment.getApplication());
		// the app's start asks for the version with cache=true: the reply is kept under the request's hash
		waitUntil(() -> cache.findCacheModeByHash(HashUtils.getMD5(HttpProxy.BASE_URL + VERSION + "?")) != null);
		cache.clear();
		assertEquals(0, cache.getCount());
		assertNull(cache.findCacheModeByHash("h1"));
		long now = System.currentTimeMillis();
		cache.replace("h1", "first");
		cache.replace("h2", "other");
		cache.replace("h1", "second");
		assertEquals(2, cache.getCount());
		HttpCacheManager.HttpCacheMode kept = cache.findCacheModeByHash("h1");
		assertEquals("second", kept.getContent());
		assertTrue(Math.abs(kept.getTime() - now) < 2000);

		server.setVersion(3, 1);
		assertEquals(3, HttpProxy.excuteRequest(VERSION, null, true).getInt("version"));
		server.setVersion(4, 1);
		assertEquals(4, HttpProxy.excuteRequest(VERSION, null, true).getInt("version")); // replaced
		serverUnreachable();
		assertEquals(4, HttpProxy.excuteRequest(VERSION, null, true).getInt("version"));
		expectFailure(VERSION, false); // not asked to use the kept reply
		expectFailure("site/get-share", true); // nothing kept for that request
	}

	private static void expectFailure(String tag, boolean cache) throws Exception {
		try {
			HttpProxy.excuteRequest(tag, null, cache);
			fail(tag);
		} catch (IOException expected) {
		}
	}
}
