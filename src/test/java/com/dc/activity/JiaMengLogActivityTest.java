package com.dc.activity;

import static com.dc.activity.JiaMengTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** P2: the partner records, opened from the form's "明细"; ending an active one. */
public class JiaMengLogActivityTest extends AppTestBase {

	@Test
	public void endActiveRecordFromForm() throws Exception {
		login(MOBILE, PASSWORD);
		JiaMeng form = JiaMengTest.openForm();
		form.findViewById(R.id.rdo_weixin).performClick();
		JiaMengTest.submit(form, 1);
		notifyPaid(DcManager.getOrder_no());
		JiaMengTest.submit(form, 1);
		tap(form, R.id.page_skip_button);
		JiaMengLogActivity records = start(JiaMengLogActivity.class, shadowOf(form).getNextStartedActivity());
		settle();
		ListView list = records.findViewById(R.id.listview);
		assertEquals("待支付", state(list, 0));
		assertEquals("加盟中", state(list, 1));
		assertEquals("加盟金额: ¥7500.00", text(list, 1, R.id.people));

		int dialogs = ShadowDialog.getShownDialogs().size();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		endRecord(list, 1);
		assertEquals("已提交退出加盟申请", ShadowToast.getTextOfLatestToast());
		assertTrue(records.isFinishing());
	}

	@Test
	public void pagesRefreshesAndRefusesEndingStaleRecord() throws Exception {
		login(MOBILE, PASSWORD);
		JiaMeng form = JiaMengTest.openForm();
		form.findViewById(R.id.rdo_weixin).performClick();
		JiaMengTest.submit(form, 11);
		notifyPaid(DcManager.getOrder_no());
		JiaMengLogActivity stale = start(JiaMengLogActivity.class);
		settle();
		ListView list = stale.findViewById(R.id.listview);
		assertEquals(10, list.getCount());
		list.setSelection(9);
		pull(stale, -200);
		assertTrue(list.getCount() > 10);

		JiaMengLogActivity other = start(JiaMengLogActivity.class);
		settle();
		endRecord((ListView) other.findViewById(R.id.listview), 0);
		assertEquals("已提交退出加盟申请", ShadowToast.getTextOfLatestToast());
		list.setSelection(0);
		endRecord(list, 0);
		assertEquals("错误,请重试", ShadowToast.getTextOfLatestToast());
		pull(stale, 200);
		assertEquals(10, list.getCount());
		assertEquals("退出审核中", state(list, 0));
	}

	private static void endRecord(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出加盟", ((TextView) dialog.findViewById(R.id.dlg_tv_title)).getText().toString());
		dialog.findViewById(R.id.dlg_ok).performClick();
		settle();
	}

	private static String state(ListView list, int position) {
		return text(list, position, R.id.state);
	}

	private static String text(ListView list, int position, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pull(JiaMengLogActivity a, float dy) {
		shadowOf(Looper.getMainLooper()).idle();
		View layout = a.findViewById(R.id.activity_list);
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		settle();
	}
}
