/*
 * Runs one lesson's pre-class exam end to end against the stub backend. A lesson is seeded for a
 * logged-in user and the exam is opened from the class list. The test is blocked once on Next,
 * answers question 1, submits question 2, then checks the stored score, the review screen, and
 * that the lesson now leads to the result.
 */
package com.dalberen.qinzhou.classedu.exam;

import static com.dalberen.qinzhou.classedu.Screens.click;
import static com.dalberen.qinzhou.classedu.Screens.find;
import static com.dalberen.qinzhou.classedu.Screens.list;
import static com.dalberen.qinzhou.classedu.Screens.next;
import static com.dalberen.qinzhou.classedu.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.MyClassListActivity;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A lesson's exam before class: answering, the score the backend works out, and the review. */
@Config(qualifiers = "h2000dp")
public class ExamTest extends AppTestBase {

	/**
	 * Options are found by their letter text only inside the answer area, so the same letter
	 * elsewhere on screen is not picked up.
	 */
	private static CompoundButton choice(ExamIndexActivity exam, String tag) {
		return (CompoundButton) find(exam.findViewById(R.id.layout_exam_question_result), tag);
	}

	@Test
	public void anExamIsAnsweredScoredAndReviewed() {
		Backend.User user = loggedIn("13900000011", "pw");
		JsonObject r = new JsonObject();
		r.addProperty("lessonId", "L1");
		r.addProperty("lessonTimeId", "101");
		// The seeded lesson entry is what makes the 课前考试 entry appear under category 1 of the
		// class list.
		user.list("lessons").add(r);

		MyClassListActivity mine = list(1);
		await(() -> find(root(mine), "课前考试") != null);
		click(root(mine), "课前考试");
		ExamIndexActivity exam = next(mine, ExamIndexActivity.class);
		await(() -> find(root(exam), "1、孕早期补充叶酸主要预防什么？(单选)") != null);

		// Next with no option chosen must only show the toast and stay on question 1.
		exam.findViewById(R.id.tv_exam_next).performClick();
		assertEquals("请选择了答案，才能下一题哦", ShadowToast.getTextOfLatestToast());
		choice(exam, "B").performClick();
		choice(exam, "A").performClick();
		// Question 1 is single choice, so choosing A must uncheck B.
		assertFalse(choice(exam, "B").isChecked());
		exam.findViewById(R.id.tv_exam_next).performClick();

		assertTrue(find(root(exam), "2、哪些是临产的征兆？(多选)") != null);
		// On the last question the Next button reads 提交 (submit).
		assertEquals("提交", ((TextView) exam.findViewById(R.id.tv_exam_next)).getText().toString());
		choice(exam, "A").performClick();
		choice(exam, "B").performClick();
		exam.findViewById(R.id.tv_exam_next).performClick();
		await(exam::isFinishing);
		// Question 1 (answered A) counts as right and question 2 (A,B where A,B,D is right) as
		// wrong, so one of two right gives a stored score of 50.
		assertEquals(50, user.list("exams").get(0).getAsJsonObject().get("score").getAsInt());

		ExamDetailActvity detail = next(exam, ExamDetailActvity.class);
		await(() -> "50".equals(((TextView) detail.findViewById(R.id.tv_exam_detail_result)).getText().toString()));
		// only the wrong answer shows the right one
		List<View> tips = new ArrayList<>();
		// Collects only the answer tips that are shown; hidden tips for correct answers do not
		// count.
		shown(root(detail), R.id.layout_item_exam_detail_right, tips);
		assertEquals(1, tips.size());
		assertEquals("A,B,D", ((TextView) tips.get(0).findViewById(R.id.tv_item_exam_detail_right_answer)).getText().toString());

		// the lesson now opens the result instead of the exam
		MyClassListActivity again = list(1);
		await(() -> find(root(again), "课前考试") != null);
		click(root(again), "课前考试");
		// next asserts the started class, so if the lesson opened the exam again this call would
		// fail.
		next(again, ExamDetailActvity.class);
	}

	/** The views with id under v that are shown on screen. */
	private static void shown(View v, int id, List<View> out) {
		// isShown also requires every ancestor to be visible, so tips inside hidden rows are left
		// out.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
