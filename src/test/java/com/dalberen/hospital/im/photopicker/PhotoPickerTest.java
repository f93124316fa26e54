package com.dalberen.hospital.im.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.qinzhou.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class PhotoPickerTest extends AppTestBase {

	private static File photo(File dir, String name, long time) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		f.setLastModified(time);
		return f;
	}

	@Test
	public void picksAtMostMaxNumOfTheAlbumsPhotosNewestFirst() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		new File(dcim, "Camera").mkdirs();
		photo(dcim, "old.png", 1000000L);
		File newest = photo(new File(dcim, "Camera"), "new.jpg", 2000000L);
		photo(dcim, "notes.txt", 3000000L);
		Intent intent = new Intent().putExtra("is_show_camera", true).putExtra("select_mode", 1).putExtra("max_num", 1);
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		TextView commit = (TextView) picker.findViewById(R.id.btn_right);
		assertEquals(3, grid.getCount());
		assertFalse(commit.isEnabled());

		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", commit.getText().toString());
		commit.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Collections.singletonList(newest.getAbsolutePath()),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));
	}
}
