/*
 * Tests the followed-doctor list and a doctor's detail page against the stub backend. The detail
 * page is opened with a MyDoctorInfoEntity in its intent. Following from it stores the doctor id
 * in the user's followedDoctors list, and the index screen then lists that doctor and opens the
 * page again on a tap. Views.settle(backend) runs after a screen starts and before its views are
 * read. The page's time list books through a confirm screen whose RESULT_OK finishes the page. The
 * last test checks that picking another date empties the times until that date's times arrive.
 */
package com.dalberen.qinzhou.mine.mydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.Views;
import com.dalberen.qinzhou.reserve.prenatal.PrenatalReserveDoctorConfirmActivity;
import com.dalberen.stub.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MyDoctorTest extends AppTestBase {

	@Test
	public void noFollowedDoctorShowsTheEmptyList() {
		loggedIn("13800000020", "pw");
		MyDoctorIndexActivity index = Robolectric.buildActivity(MyDoctorIndexActivity.class).setup().get();
		Views.settle(backend);
		// With nothing followed, the loading layout shows the no-content text and the list itself
		// is hidden.
		assertTrue(Views.shows(index.findViewById(R.id.my_doctor_loading_layout), "暂无内容"));
		assertEquals(View.GONE, index.findViewById(R.id.my_doctor_list).getVisibility());
	}

	@Test
	public void aFollowedDoctorIsListedAndATimeIsBookedFromHisPage() {
		Backend.User user = loggedIn("13800000021", "pw");
		MyDoctorInfoEntity doctor = new MyDoctorInfoEntity();
		doctor.setDoctorId("d1");
		doctor.setDoctorName("李敏");
		doctor.setHospitalId("10000");
		// Only id, name and hospital are set on the entity passed to the page.
		Intent open = new Intent().putExtra(MyDoctorDetailActivity.KEY_MY_DOCTOR_ENTITY, doctor);
		MyDoctorDetailActivity page = Robolectric.buildActivity(MyDoctorDetailActivity.class, open).setup().get();
		Views.settle(backend);
		page.findViewById(R.id.tv_my_doctor_detail_focus_on).performClick();
		// The follow-off view turning visible marks that the follow request has answered.
		await(() -> page.findViewById(R.id.tv_my_doctor_detail_focus_off).getVisibility() == View.VISIBLE);
		assertEquals("[\"d1\"]", user.list("followedDoctors").toString());

		MyDoctorIndexActivity index = Robolectric.buildActivity(MyDoctorIndexActivity.class).setup().get();
		await(() -> Views.shows(index.findViewById(R.id.my_doctor_list), "李敏"));
		Views.settle(backend);
		RecyclerView list = (RecyclerView) index.findViewById(R.id.my_doctor_list);
		// Clicks every child that holds a doctor-name view; other children of the recycler are
		// skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.item_my_doc_name) != null) {
				list.getChildAt(i).performClick();
			}
		}
		// The index opens the detail page with a plain start, not for result, so
		// getNextStartedActivity is used.
		Intent detail = shadowOf(index).getNextStartedActivity();
		MyDoctorDetailActivity shown = Robolectric.buildActivity(MyDoctorDetailActivity.class, detail).setup().get();
		Views.settle(backend);
		assertTrue(Views.shows(shown.findViewById(R.id.tv_my_doctor_detail_name), "李敏"));
		// The reopened page shows the doctor as already followed, which it reads back from the
		// backend.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_my_doctor_detail_focus_off).getVisibility());

		// the first work day's times are listed; tapping one books it through the confirm screen
		RecyclerView times = (RecyclerView) shown.findViewById(R.id.lv_my_doctor_detail_times);
		await(() -> times.getChildCount() > 0);
		times.getChildAt(0).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(shown).getNextStartedActivityForResult();
		assertEquals(PrenatalReserveDoctorConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
		// A RESULT_OK from the confirm screen finishes the detail page too.
		shadowOf(shown).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertTrue(shown.isFinishing());

		// unfollowing empties the list again
		shown.findViewById(R.id.tv_my_doctor_detail_focus_off).performClick();
		// Unfollowing removes the id, leaving the stored list empty.
		await(() -> user.list("followedDoctors").size() == 0);
	}

	@Test
	public void anotherDateKeepsNoTimeOfTheFormerOne() {
		loggedIn("13800000022", "pw");
		MyDoctorInfoEntity doctor = new MyDoctorInfoEntity();
		doctor.setDoctorId("d1");
		doctor.setHospitalId("10000");
		Intent open = new Intent().putExtra(MyDoctorDetailActivity.KEY_MY_DOCTOR_ENTITY, doctor);
		MyDoctorDetailActivity page = Robolectric.buildActivity(MyDoctorDetailActivity.class, open).setup().get();
		RecyclerView times = (RecyclerView) page.findViewById(R.id.lv_my_doctor_detail_times);
		await(() -> times.getChildCount() > 0);
		// until the second date's times come, no time of the first can be booked under it
		((RecyclerView) page.findViewById(R.id.lv_my_doctor_detail_dates)).getChildAt(1).performClick();
		// The count is read right after the click with no wait, so the click itself must clear the
		// former date's times.
		assertEquals(0, times.getAdapter().getItemCount());
		await(() -> times.getAdapter().getItemCount() > 0);
	}
}
