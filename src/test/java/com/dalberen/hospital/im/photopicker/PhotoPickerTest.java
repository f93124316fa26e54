/*
 * Robolectric tests of PhotoPickerActivity. The first test writes image and non-image files to
 * storage and checks grid order, the selection limit and the returned paths. The second starts a
 * camera shot, recreates the activity before the result arrives, and checks that the shot still
 * comes back.
 */
package com.dalberen.hospital.im.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.qinzhou.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class PhotoPickerTest extends AppTestBase {

	/**
	 * Writes a three-byte file and sets its modification time, which the newest-first order is
	 * checked against.
	 */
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
		// Not an image, so it must stay out of the grid even though it is the newest file.
		photo(dcim, "notes.txt", 3000000L);
		Intent intent = new Intent().putExtra("is_show_camera", true).putExtra("select_mode", 1).putExtra("max_num", 1);
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		TextView commit = (TextView) picker.findViewById(R.id.btn_right);
		// The camera cell plus the two images; the camera cell takes position 0 because
		// is_show_camera is set.
		assertEquals(3, grid.getCount());
		assertFalse(commit.isEnabled());

		// Position 1 is new.jpg, the newest image, and gets selected. Position 2, old.png, would
		// exceed max_num 1 and is refused with a toast.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", commit.getText().toString());
		commit.performClick();
		// The result holds only the selected file's absolute path.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Collections.singletonList(newest.getAbsolutePath()),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));
	}

	/** The media store's scan, which the camera intent's file URI goes through: it keeps the file URI. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aPhotoTakenWhileThePickerWasRecreatedIsHandedBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the media store authority, so media store calls made by the picker
		// reach MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Intent intent = new Intent().putExtra("is_show_camera", true).putExtra("select_mode", 0);
		ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup();
		((GridView) controller.get().findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		// Clicking the camera cell must have started an activity for result. Its EXTRA_OUTPUT URI
		// names the shot file, which the test writes itself.
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), new byte[] {1, 2, 3});

		// Recreation replaces the activity instance, so the new picker must still know the output
		// path when the result arrives.
		PhotoPickerActivity picker = controller.recreate().get();
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		// The returned list holds exactly the shot's absolute path.
		assertEquals(Collections.singletonList(shot.getAbsolutePath()),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));
	}
}
