/*
 * Lets the user pick photos from the device's DCIM and Pictures folders, or take a new photo.
 * onCreate scans both folders recursively, sorts the results newest first, and sets up a grid
 * whose click handler changes the shared `selected` list. updateCommit then refreshes the commit
 * button and the checkmarks. Results go back through finishWith as a list of paths. A camera shot
 * goes through takePicture and onActivityResult, with cameraPath saved across recreation of the
 * activity.
 */
package com.dalberen.hospital.im.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.dalberen.hospital.im.common.utils.FileAccessor;
import com.dalberen.qinzhou.util.TipsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选图：列出设备相册（DCIM、Pictures）中的图片；select_mode 为 0 时点一张即返回，否则最多选 max_num 张；
 * is_show_camera 时第一格为拍照。
 * 结果为 picker_result（所选图片路径的列表）。
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
	public static final String EXTRA_MAX_NUM = "max_num";
	public static final String EXTRA_SELECT_MODE = "select_mode";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	public static final String KEY_RESULT = "picker_result";

	private static final int REQUEST_CAMERA = 1;
	private static final String KEY_CAMERA_PATH = "camera_path";

	private boolean showCamera;
	private boolean single;
	private int maxNum;
	/**
	 * This holds the path that the camera app was asked to write, so onActivityResult can check
	 * for the file and return it.
	 */
	private String cameraPath;
	private final List<String> photos = new ArrayList<String>();
	/**
	 * This is an ArrayList because it goes directly into putStringArrayListExtra. It keeps the
	 * order in which items were tapped.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private final PhotoAdapter adapter = new PhotoAdapter();
	private TextView commitView;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is restored first because the activity may be recreated while the camera app is in
		// front. Without it, the photo just taken would be lost.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
		}
		setContentView(R.layout.picker_activity_photo_picker);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		// Any mode other than 0, including a missing extra, means multiple selection.
		single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;
		// In multi mode a missing max_num also allows only one photo, but through the commit
		// button rather than returning on the first tap.
		maxNum = single ? 1 : getIntent().getIntExtra(EXTRA_MAX_NUM, 1);
		options = DemoUtils.getChatDisplayImageOptionsBuilder().showImageOnLoading(R.drawable.picker_ic_photo_loading).build();
		findViewById(R.id.btn_left).setOnClickListener(this);
		commitView = (TextView) findViewById(R.id.btn_right);
		commitView.setOnClickListener(this);
		// An unmounted or missing folder makes listFiles return null, which collect skips.
		for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
			collect(Environment.getExternalStoragePublicDirectory(dir));
		}
		// Sorts by last-modified time, newest first. A file modified at 200 comes before one
		// modified at 100, because b is compared with a.
		Collections.sort(photos, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});
		GridView grid = (GridView) findViewById(R.id.photo_gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				// Only the camera cell has a null path.
				if (path == null) {
					takePicture();
				} else if (single) {
					selected.add(path);
					finishWith(selected);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxNum) {
					TipsUtil.showTips(PhotoPickerActivity.this, getString(R.string.picker_msg_maxi_capacity, maxNum));
				} else {
					selected.add(path);
				}
				// This refreshes the counter and redraws the grid, so the checkmarks and masks
				// follow the list.
				updateCommit();
			}
		});
		updateCommit();
	}

	private void collect(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(f.getAbsolutePath());
			}
		}
	}

	private void updateCommit() {
		// Committing is possible only with at least one photo selected. The label gets the count
		// and the maximum, for example 2 and 9.
		commitView.setEnabled(!selected.isEmpty());
		commitView.setText(getString(R.string.picker_commit_num, selected.size(), maxNum));
		adapter.notifyDataSetChanged();
	}

	private void takePicture() {
		File file = FileAccessor.getTackPicFilePath();
		// Null covers both missing external storage and a folder that could not be created, and
		// both show the same tip.
		if (file == null) {
			TipsUtil.showTips(this, getString(R.string.picker_msg_no_camera));
			return;
		}
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes to this file. That is why the result is checked by
		// the file existing rather than by the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void finishWith(ArrayList<String> result) {
		// In single mode this list holds exactly the tapped path.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_RESULT, result));
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CAMERA_PATH, cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as a cancelled shot or a missing file, leaves the picker open.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null && new File(cameraPath).exists()) {
			ArrayList<String> result = new ArrayList<String>();
			result.add(cameraPath);
			finishWith(result);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
		} else if (v.getId() == R.id.btn_right) {
			finishWith(selected);
		}
	}

	/** 照片网格；显示拍照时第一格（路径为 null）是拍照 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With the camera shown, one extra cell comes before the photos.
			return photos.size() + (showCamera ? 1 : 0);
		}

		@Override
		public String getItem(int position) {
			// For example, with the camera shown, position 3 maps to photos[2]. Without the
			// camera, positions map directly.
			return showCamera ? (position == 0 ? null : photos.get(position - 1)) : photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled camera cell from being reused for a photo, whose
			// layout has imageview_photo, checkmark and mask. getView depends on this because it
			// inflates only when convertView is null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) == null ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = getItem(position);
			// A recycled view already has the right layout for this position's type, so inflating
			// is skipped.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(
						path == null ? R.layout.picker_item_camera_layout : R.layout.picker_item_photo_layout, parent, false);
			}
			if (path != null) {
				ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(),
						(ImageView) convertView.findViewById(R.id.imageview_photo), options);
				// The checkmark and the mask both follow the `selected` list on every bind, so
				// recycled cells never keep an earlier state.
				boolean checked = selected.contains(path);
				((ImageView) convertView.findViewById(R.id.checkmark)).setImageResource(
						checked ? R.drawable.picker_btn_selected : R.drawable.picker_btn_unselected);
				convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
