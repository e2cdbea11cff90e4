/*
 * Tests the partner records list. A paid record can be ended from its confirm dialog, while a
 * pending record opens no dialog. The list pages ten at a time. A screen left stale after another
 * screen ended the record gets an error, and it shows the new state only after a refresh.
 */
package com.dc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.dc.mode.DcManager;
import com.dc.yatudc.AppTestBase;
import com.dc.yatudc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner records, opened from the form's "明细"; ending an active one. */
public class JiaMengLogActivityTest extends AppTestBase {

	@Test
	public void endActiveRecordFromForm() throws Exception {
		login(MOBILE, PASSWORD);
		JiaMeng form = JiaMengTest.openForm();
		tap(form.findViewById(R.id.rdo_weixin));
		// One WeChat order is paid before the second is placed, so the list holds a paid record
		// below a pending one.
		JiaMengTest.submit(form, 1);
		notifyPaid(DcManager.getOrder_no());
		JiaMengTest.submit(form, 1);
		tap(form, R.id.page_skip_button);
		JiaMengLogActivity records = start(JiaMengLogActivity.class, shadowOf(form).getNextStartedActivity());
		runHeldTasks();
		ListView list = records.findViewById(R.id.listview);
		assertEquals("待支付", row(records, R.id.listview, 0, R.id.state));
		assertEquals("加盟中", row(records, R.id.listview, 1, R.id.state));
		assertEquals("加盟金额: ¥7500.00", row(records, R.id.listview, 1, R.id.people));

		// Tapping the pending row must show no dialog, which the unchanged count of shown dialogs
		// proves.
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
		tap(form.findViewById(R.id.rdo_weixin));
		// Eleven orders fill more than the first page of ten.
		JiaMengTest.submit(form, 11);
		notifyPaid(DcManager.getOrder_no());
		JiaMengLogActivity stale = start(JiaMengLogActivity.class);
		runHeldTasks();
		ListView list = stale.findViewById(R.id.listview);
		assertEquals(10, list.getCount());
		pull(stale, -200);
		runHeldTasks();
		assertTrue(list.getCount() > 10);

		JiaMengLogActivity other = start(JiaMengLogActivity.class);
		runHeldTasks();
		// A second screen ends record 0 first, which leaves the first screen's row out of date.
		endRecord(other.findViewById(R.id.listview), 0);
		assertEquals("已提交退出加盟申请", ShadowToast.getTextOfLatestToast());
		// The list was paged and may be scrolled, so selecting row 0 and idling the looper lays
		// that row out as a visible child before it is tapped.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		endRecord(list, 0);
		assertEquals("错误,请重试", ShadowToast.getTextOfLatestToast());
		pull(stale, 200);
		runHeldTasks();
		assertEquals(10, list.getCount());
		assertEquals("退出审核中", row(stale, R.id.listview, 0, R.id.state));
	}

	private static void endRecord(ListView list, int position) {
		// Child views exist only for visible rows, so the adapter position is offset by the first
		// visible position: position 5 with row 3 at the top is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出加盟", text(dialog.findViewById(R.id.dlg_tv_title)));
		tap(dialog.findViewById(R.id.dlg_ok));
		runHeldTasks();
	}
}
