/*
 * Shows the user's avatar and lets the user replace it with a camera shot or a picked picture,
 * which is cropped to 640x640 and uploaded. A tap on the more row opens DialogHeadImage, whose
 * callbacks start the camera or the picker. onActivityResult records the chosen path in mFilePath
 * and starts the crop into userImagetempFile. When the crop returns, uploadFile sends that file.
 * On success the temp file becomes author_icon.jpg in the external cache, which is shown on the
 * next start, and the activity finishes with the isUpdateImage flag. On start the cached file is
 * shown first, and the server image replaces it when a URL extra is present.
 */
package com.dalberen.qinzhou.mine.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.dalberen.hospital.im.common.utils.FileAccessor;
import com.dalberen.hospital.im.photopicker.PhotoPickerActivity;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.BitmapUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.ImageLoaderChooseAndCamera;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHeadImageActivity extends BaseActivity implements View.OnClickListener {
	private DialogHeadImage dialogHeadImage = null;
	/**
	 * Extra keys: the first carries the relative image path into this activity, the second carries
	 * the success flag back out.
	 */
	public static final String KEY_USER_HEAD_IAMGE_URL = "user_head_image_url";
	public static final String KEY_USER_HEAD_IAMGE_SET_STATUS = "user_head_image_set_status";
	/**
	 * Holds the relative path from the intent, then the full URL once initLoadImageView adds the
	 * attach prefix.
	 */
	private String imageUrl = "";
	public final static int REQUEST_CODE_TAKE_PICTURE = 1;
	public static final int REQUEST_CODE_LOAD_IMAGE = 2;
	public final static int REQUEST_CODE_IMAGE_CROP = 3;
	/**
	 * Used as both crop width and crop height, so the uploaded avatar is square.
	 */
	public final int USER_ICON_SIZE = 640;
	/**
	 * Set before the camera starts, as the capture target path, or from the picker result.
	 * onActivityResult reads it to find the picture to crop.
	 */
	private String mFilePath;
	private File userImagetempFile = null;
	private ImageLoaderChooseAndCamera chooseAndCamera = null;
	private ImageView headImageView = null;
	/**
	 * Becomes true only after the server returns a usable path, and is sent back in the result
	 * extra.
	 */
	private boolean isUpdateImage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_head_image);
		initIntent();
		initView();
		initLoadImageView();
		initDialogHeadImage();
	}
	
	private void initIntent(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			imageUrl = bundle.getString(KEY_USER_HEAD_IAMGE_URL, "");
		}
	}
	
	private void initView(){
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		TextView titleTV = (TextView) findViewById(R.id.deer_title_text);
		titleTV.setText(R.string.my_image_title_txt);
		findViewById(R.id.my_head_more_layout).setOnClickListener(this);
		headImageView = (ImageView) findViewById(R.id.my_head_image);
	    ViewGroup.LayoutParams params = headImageView.getLayoutParams();
	    // The height is set to the screen width in pixels, for example 1080 on a 1080-pixel-wide
	    // screen, so the avatar shows large.
	    params.height = DeviceInfo.getScreenWidth(this);
	    headImageView.setLayoutParams(params);
	}
	
	private void initLoadImageView(){
		String savePath = getUserHeadImageSavePath();
		File headFile = new File(savePath);
		// The cached file is shown at once. If a URL is present, the remote load then overwrites
		// it, and a failed load replaces even the cached image with the default drawable.
		if(headFile.exists()){
			setLocalImage(savePath);
		}
		if(!TextUtils.isEmpty(imageUrl)){
			imageUrl = DeerConfig.GET_ATTACH_URL + imageUrl;
			ImageLoaderUtil.getUrlImageWidthCallback(imageUrl, headImageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					headImageView.setImageResource(R.drawable.icon_user_default_big);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					headImageView.setImageBitmap(bitmap);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}
	}
	
	private String getUserHeadImageSavePath() {
		return getExternalCacheDir().getPath() + "/" + "author_icon.jpg";
	}

	private void initDialogHeadImage(){
		chooseAndCamera = new ImageLoaderChooseAndCamera(this);
		dialogHeadImage = new DialogHeadImage(this, new DialogHeadImage.Callback() {
			@Override
			public void takeFromCamera() {
				handleTackPicture();
			}
			@Override
			public void choosePhotoFromAlbum() {
				handleSelectImageIntent();
			}
		});
	}
	
	private void handleSelectImageIntent(){
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		// Asks the picker for at most one picture. The chosen paths come back under picker_result
		// with REQUEST_CODE_LOAD_IMAGE.
		intent.putExtra("is_show_camera", true);
		intent.putExtra("select_mode", 0);
		intent.putExtra("max_num", 1);
		startActivityForResult(intent, REQUEST_CODE_LOAD_IMAGE);
	}
	
	private void handleTackPicture() {
		// Without external storage nothing happens. When a target file is available, its path is
		// kept so the result handler can open the shot photo.
		if (FileAccessor.isExistExternalStore()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = FileAccessor.getTackPicFilePath();
			if (file != null) {
				Uri uri = Uri.fromFile(file);
				if (uri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				mFilePath = file.getAbsolutePath();
			}
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	}
	
	private void uploadFile(){
		// Reached only after a crop result. A missing output file reports failure without any
		// network call.
		if(userImagetempFile == null || !userImagetempFile.exists()){
			setUploadFailed();
			return;
		}
		// The loading dialog stays up until one of the two callbacks cancels it.
		DeerLoadingDialog.create(this);
		MyHeadImageLogic.getInstance().uploadUserHeadImage(this, userImagetempFile, new NetCallBack<String>() {
			
			@Override
			public void onSuccess(String rst) {
				// Stays false unless the response holds a non-empty paths array. An empty string
				// or malformed JSON throws into the catch and ends as a failure.
				boolean isUpdated = false;
				try {
					JSONObject obj = new JSONObject(rst);
					if(obj.has("paths")){
						JSONArray pathArray = obj.getJSONArray("paths");
						if(pathArray != null && pathArray.length() > 0){
							String photoPath = pathArray.getString(0);
							CCPAppManager.getClientUser().setUserAvatar(DeerConfig.GET_ATTACH_URL + photoPath); //更新容联头像
							MyHeadImageLogic.getInstance().updateImContact(MyHeadImageActivity.this, photoPath); //更新容联联系人头像
							MyInfoModel.getInstance().syncInfoToLocal("uPhoto", photoPath); //更新本地头像
							isUpdated = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a response with a usable "paths" entry replaces the local avatar and
				// finishes the activity.
				if(!isUpdated){
					DeerLoadingDialog.cancel();
					setUploadFailed();
					return;
				}
				isUpdateImage = true;
				DeerLoadingDialog.cancel();
				TipsUtil.showTips(MyHeadImageActivity.this, "头像设置成功");
				tempFileToLocal();
				setLocalImage(getUserHeadImageSavePath());
				end();
			}
			
			@Override
			public void onFailed(int errorCode, String errorString) {
				DeerLoadingDialog.cancel();
				setUploadFailed();
			}
		});
	}
	
	/**
	 * Replaces the previous cached avatar with the new one by deleting it and then renaming the
	 * temp file onto its path. The next onCreate then shows the new picture without a network
	 * call.
	 */
	private void tempFileToLocal(){
		String localPathStr = getUserHeadImageSavePath();
		File localPath = new File(localPathStr);
		if(localPath.exists()){
			localPath.delete();
		}
		if(userImagetempFile.exists()){
			boolean isRename = userImagetempFile.renameTo(localPath);
			if(isRename)
				userImagetempFile.delete();
		}
	}
	
	private void setUploadFailed(){
		TipsUtil.showTips(this, "头像设置失败");
	}
	
	private void setLocalImage(String path){
		// BitmapFactory returns null for a missing or undecodable file, which clears the image
		// view.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		headImageView.setImageBitmap(bitmap);
	}
	
	private void end(){
		MyInfoModel.getInstance().init(this);
		Intent resultIntent = new Intent();
		// isUpdateImage is always true by the time end runs from the upload success path.
		resultIntent.putExtra(KEY_USER_HEAD_IAMGE_SET_STATUS, isUpdateImage);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// chooseAndCamera sees every result, whatever its result code, before this activity's own
		// handling.
		if(chooseAndCamera != null){
			chooseAndCamera.onActivityResult(requestCode, resultCode, data);
		}
		// Any non-OK result, such as a cancelled camera or picker, is ignored here and is not
		// passed to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOAD_IMAGE:
			case REQUEST_CODE_TAKE_PICTURE:
				// The picker's first selected path is used, and the intent data is resolved only
				// as a fallback. For the camera, mFilePath already holds the path set before
				// capture.
				if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
					ArrayList<String> results = data.getStringArrayListExtra("picker_result");
					if(results != null && !results.isEmpty()){
						mFilePath  = results.get(0);
					}else{
						mFilePath = DemoUtils.resolvePhotoFromIntent(this, data, FileAccessor.IMESSAGE_IMAGE);
					}
				}
				if (TextUtils.isEmpty(mFilePath)) {
					TipsUtil.showTips(this, "选择图片失败");
				} else {
					File picFile = new File(mFilePath);
					if (picFile != null && picFile.exists()) {
						// The crop output always goes to this fixed path, so each new crop
						// overwrites the last. The File returned by openCrop is what uploadFile
						// later checks and sends.
						String outPath = getExternalCacheDir() + "/user_image_temp.jpg";
						userImagetempFile = BitmapUtil.openCrop(this, picFile.getPath(), USER_ICON_SIZE,
								USER_ICON_SIZE, outPath);
					} else {
						TipsUtil.showTips(this, "选择图片失败");
					}
				}
				break;
			// result of the crop started by BitmapUtil.openCrop
			case 4099:
				// The upload starts only after the crop returns RESULT_OK.
				uploadFile();
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_head_more_layout:
			dialogHeadImage.showDialog();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
