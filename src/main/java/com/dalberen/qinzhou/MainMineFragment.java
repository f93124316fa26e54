/*
 * Shows the "mine" tab: the user's avatar and name, entries that open the reservation, doctor,
 * device, info, collection, consultation, medical card and about screens, and a logout action. The
 * name is filled in layers: first from the MyInfoModel singleton, then from the stored account,
 * then from the server reply if that reply has a non-empty name. onResume copies the model's name
 * again. The avatar comes from a cached file in the external cache directory and, when the server
 * returns an image path, from the attachment URL. A true update flag returned by the head-image
 * screen (request code 4001) reloads the cached file.
 */
package com.dalberen.qinzhou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.mine.about.AboutActivity;
import com.dalberen.qinzhou.mine.advisory.MyAdvisoryIndexActivity;
import com.dalberen.qinzhou.mine.card.MyMedicalCardsActivity;
import com.dalberen.qinzhou.mine.collect.MyCollectIndexActivity;
import com.dalberen.qinzhou.mine.device.MyDeviceActivity;
import com.dalberen.qinzhou.mine.info.MyHeadImageActivity;
import com.dalberen.qinzhou.mine.info.MyInfoActivity;
import com.dalberen.qinzhou.mine.info.MyInfoEntity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.mine.mydoctor.MyDoctorIndexActivity;
import com.dalberen.qinzhou.mine.reserve.MyReserveActivity;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.BitmapUtil;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 我的fragment
 *
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = MainMineFragment.class.getSimpleName();

    //主界面
    private View view = null;

    //头像
    private ImageView mineImg = null;
    //姓名
    private TextView mineNameText = null;

    //基本信息model
    private MyInfoModel mineInfoModel = null;

    /**
     * Server-relative avatar path, set from the server reply and again from the model in onResume,
     * then handed to the head-image screen. It is empty until either source fills it.
     */
    private String userImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Model init, view setup and data loading happen only with the first inflation. Later
        // calls reuse the view, so the server request in initData is not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_mine, container, false);
            mineInfoModel = MyInfoModel.getInstance();
            // init must come before initView, which reads the user name from the model.
            mineInfoModel.init(getActivity());
            initView();
            initData();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView() {
        view.findViewById(R.id.hospital_logout).setOnClickListener(this);
        view.findViewById(R.id.deer_title_back).setVisibility(View.GONE);

        //显示标题
        ((TextView) view.findViewById(R.id.deer_title_text)).setText(R.string.main_tab_mine_txt);

        mineImg = (ImageView) view.findViewById(R.id.mine_img);
        mineNameText = (TextView) view.findViewById(R.id.mine_name_text);
        // First value for the name; initData may overwrite it right after.
        mineNameText.setText(mineInfoModel.getUserName());

        view.findViewById(R.id.mine_item_reserve).setOnClickListener(this);
        view.findViewById(R.id.mine_item_doctor).setOnClickListener(this);
        view.findViewById(R.id.mine_item_device).setOnClickListener(this);
        view.findViewById(R.id.mine_item_information).setOnClickListener(this);
        view.findViewById(R.id.mine_item_collect).setOnClickListener(this);
        view.findViewById(R.id.mine_item_about_us).setOnClickListener(this);
        view.findViewById(R.id.mine_img_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_item_advisory).setOnClickListener(this);
        view.findViewById(R.id.mine_medical_cards).setOnClickListener(this);
    }

    private void initData() {
        //获取保存的用户信息
        AccountLogic logic = new AccountLogic();
        AccountEntity entity = logic.getAccount(getActivity());
        if (entity != null) {
            // Applied even when the stored name is empty, unlike the server and onResume paths,
            // which skip empty names.
            mineNameText.setText(entity.getName());
        }

        //从本地获取头像信息
        setUserImageFromLocal();

        //从服务器获取用户信息
        mineInfoModel.mineInfoData(getActivity(), new MyInfoModel.MineInfoGetCallback() {
            @Override
            public void onSuccess(MyInfoEntity entity) {
                if (entity != null) {
                    // An empty server name keeps whatever the stored account put there.
                    if (!TextUtils.isEmpty(entity.getUserName())) {
                        mineNameText.setText(entity.getUserName());
                    }
                    // The path is stored even when empty, but only a non-empty one triggers the
                    // network load. An empty reply therefore leaves the cached-file avatar
                    // showing.
                    userImageUrl = entity.getImgUrl();
                    if (!TextUtils.isEmpty(userImageUrl)) {
                        setUserImageFromNet();
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
    }

    /**
     * 从网上获取头像-初始化
     */
    private void setUserImageFromNet() {
        // The stored path is relative and is appended to GET_ATTACH_URL to form the full address.
        String tempUrl = DeerConfig.GET_ATTACH_URL + userImageUrl;
        DisplayImageOptions option = ImageLoaderUtil.getCustomCircleOptions(R.drawable.icon_user_default,
                R.drawable.icon_user_default);
        ImageLoaderUtil.getUrlImageWithOption(tempUrl, mineImg, option);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed from the model on every resume; an empty model name leaves the current text.
        if (!TextUtils.isEmpty(mineInfoModel.getUserName())) {
            mineNameText.setText(mineInfoModel.getUserName());
        }

        // Overwrites the path from the server with the model's photo URL, even when that URL is
        // empty. This is the value the head-image screen receives next.
        userImageUrl = mineInfoModel.getPhotoUrl();
    }

    /**
     * 从本地获取头像信息-初始化
     */
    private void setUserImageFromLocal() {
        String path = getUserHeadImageSavePath();
        File file = new File(path);
        // If the file is missing, the current image, whether from the layout or the network, stays
        // untouched.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The circle is cut with the bitmap's own width as its size.
            bitmap = BitmapUtil.createCircleImage(bitmap, bitmap.getWidth());
            mineImg.setImageBitmap(bitmap);
        }

    }

    private String getUserHeadImageSavePath() {
        // Fixed file name author_icon.jpg in the app's external cache directory. The same path is
        // read again after the head-image screen reports an update.
        return getActivity().getExternalCacheDir().getPath() + "/" + "author_icon.jpg";
    }

    @Override
    public void onClick(View v) {
        // Maps each registered view id to its screen; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.mine_img_layout:
                startHeadImageDetailActivity();
                break;
            case R.id.mine_item_reserve:
                startReserveActivity();
                break;
            case R.id.mine_item_doctor:
                startMyDoctoryActivity();
                break;
            case R.id.mine_medical_cards: //就诊卡
                starMyMedicalCardsActivity();
                break;
            case R.id.mine_item_device:
                startMyDeviceActivity();
                break;
            case R.id.mine_item_advisory: //我的咨询
                startAdvisoryActivity();
                break;
            case R.id.mine_item_information:
                startInformationActivity();
                break;
            case R.id.mine_item_collect:
                startMyCollectActivity();
                break;
            case R.id.mine_item_about_us:
                startAboutActivity();
                break;
            case R.id.hospital_logout:
                // The local account is cleared first, then the IM session is ended. logout()
                // finishes the host activity, so it comes last.
                AccountLogic logic = new AccountLogic();
                logic.logout(getActivity());
                LoginIMLogic.getInstance().imLogout();
                logout();
                break;
        }
    }

    private void starMyMedicalCardsActivity() {
        Intent intent = new Intent(getActivity(), MyMedicalCardsActivity.class);
        getActivity().startActivity(intent);
    }

    private void startAdvisoryActivity() {
        Intent intent = new Intent(getActivity(), MyAdvisoryIndexActivity.class);
        getActivity().startActivity(intent);
    }

    private void startHeadImageDetailActivity() {
        Intent intent = new Intent(getActivity(), MyHeadImageActivity.class);

        Bundle bundle = new Bundle();
        // Passes the current avatar path, which onResume may have replaced with the model's photo
        // URL.
        bundle.putString("user_head_image_url", userImageUrl);
        intent.putExtras(bundle);

        // Started from the host activity with request code 4001, the code onActivityResult below
        // checks. The result goes to the host activity's onActivityResult.
        getActivity().startActivityForResult(intent, 4001);
    }

    private void startAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }

    private void startInformationActivity() {
        Intent intent = new Intent(getActivity(), MyInfoActivity.class);
        getActivity().startActivity(intent);
    }

    //预约
    private void startReserveActivity() {
        Intent intent = new Intent(getActivity(), MyReserveActivity.class);
        getActivity().startActivity(intent);
    }

    private void startMyCollectActivity() {
        Intent intent = new Intent(getActivity(), MyCollectIndexActivity.class);
        getActivity().startActivity(intent);
    }

    private void startMyDoctoryActivity() {
        Intent intent = new Intent(getActivity(), MyDoctorIndexActivity.class);
        getActivity().startActivity(intent);
    }

    private void startMyDeviceActivity() {
        Intent intent = new Intent(getActivity(), MyDeviceActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 退出登录
     */
    private void logout() {
        //启动登录页，并清除其上的界面
        Intent intent = new Intent(getActivity(), LoginIndexActivity.class);
        // CLEAR_TOP clears any activities above an existing login screen in the task. Finishing
        // the host then also removes the activity holding this tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /** 该方法是子页面传过来的结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 4001 with RESULT_OK is handled; a cancelled result or a null intent leaves the
        // avatar as it is.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra counts as false, so nothing is reloaded.
                boolean isUpdate = data.getBooleanExtra("user_head_image_set_status", false);
                LogUtil.d(TAG, "isUpdate=" + isUpdate);
                if (isUpdate) {
                    // 本地更新用户头像
                    setUserImageFromLocal();
                }
            }
        }
        // super is called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }
}
