/*
 * Builds and drives the input form at the top of a prenatal check record screen, for a new record
 * (mode 0) or an edited one (mode 1). getInstance must run first: it inflates the layout, binds
 * every widget, puts in the add-image tile and sets up listeners and the photo dialog.
 * setCacheData can then fill the form from a saved entity, which also decides whether a save is an
 * add or an update. On save, reqSave validates and collects the fields, addSubmit or updateSubmit
 * sends them with the local image paths, and saveInfoSuccess pushes the parsed result to the
 * parent CheckingView and the listener. Images come back through onActivityResult into
 * filePathList, the list the grid adapter shows; the last item of that list is always the add
 * tile.
 */
package com.dalberen.qinzhou.checknotify;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.dalberen.hospital.im.common.utils.FileAccessor;
import com.dalberen.hospital.im.photopicker.PhotoPickerActivity;
import com.dalberen.hospital.weight.view.ViewUtil;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.mine.info.DeerDatePickerDialog;
import com.dalberen.qinzhou.mine.info.DialogHeadImage;
import com.dalberen.qinzhou.mine.mydoctor.MyDoctorInfoEntity;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.ActivityUtil;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.ImageLoaderChooseAndCamera;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Not a View itself but a helper that owns an inflated LinearLayout and acts as click listener for
 * the date field, doctor field and save button.
 */
public class CheckingHeaderView implements View.OnClickListener {
    //添加
    public static final int TYPE_ADD_CHECK_NOTIFY = 0;
    /**
     * Update mode shows the date row but hides the not-well and exception groups, and reqSave then
     * stops requiring those two choices.
     */
    public static final int TYPE_UPDATE_CHECK_NOTIFY = 1;
    /**
     * Used for inflation, resources, tips and dialogs; several methods cast it to Activity, so it
     * must be an Activity for save and photo actions to work.
     */
    private Context mContext;
    private int mType;
    /**
     * The check number this form belongs to; reqSave sends it as the entity's check value.
     */
    private String mTimes;
    private LinearLayout mView;
    /**
     * Optional; saveInfoSuccess only calls it when set.
     */
    private CheckingHeaderViewListener mCallBack;

    /**
     * Must be called before any other method, since every widget field and the adapter are only
     * assigned here. The order inside matters: radioButtonSize is set before initRadioButton uses
     * it, and the adapter exists before initListener attaches its item listener.
     */
    public LinearLayout getInstance(Context context, int type, String times, CheckingView parent) {
        this.mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_check_notify_checking_header, null);
        this.mType = type;
        this.mTimes = times;
        this.mParent = parent;
        this.mContext = context;
        radioButtonSize = ViewUtil.dipToPx(mContext, 13);
        mTvQrScan = (TextView) mView.findViewById(R.id.tv_qr_scan);
        mIvQrScan = (ImageView) mView.findViewById(R.id.iv_qr_scan);
        mLinearTime = (LinearLayout) mView.findViewById(R.id.linear_check_notify_checking_time);
        mEtTime = (TextView) mView.findViewById(R.id.et_check_notify_checking_time);
        mEtDoctor = (TextView) mView.findViewById(R.id.et_check_notify_checking_doctor);
        mEtWeight = (EditText) mView.findViewById(R.id.et_check_notify_checking_weight);
        mEtAc = (EditText) mView.findViewById(R.id.et_check_notify_checking_ac);
        mEtHeartRate = (EditText) mView.findViewById(R.id.et_check_notify_checking_heartrate);
        mEtSystolic = (EditText) mView.findViewById(R.id.et_check_notify_checking_systolic);
        mEtDiastolic = (EditText) mView.findViewById(R.id.et_check_notify_checking_diastolic);
        mEtFuh = (EditText) mView.findViewById(R.id.et_check_notify_checking_fuh);
        mLinearNotWell = (LinearLayout) mView.findViewById(R.id.linear_check_notify_checking_not_well);
        mRgNotWell = (RadioGroup) mView.findViewById(R.id.rg_check_notify_checking_not_well);
        mLinearException = (LinearLayout) mView.findViewById(R.id.linear_check_notify_checking_exception);
        mRgException = (RadioGroup) mView.findViewById(R.id.rg_check_notify_checking_exception);
        mLvReceipt = (RecyclerView) mView.findViewById(R.id.lv_check_notify_add_img);
        mBtnSave = (Button) mView.findViewById(R.id.btn_check_notify_checking_save);
        mLinearSave = (LinearLayout) mView.findViewById(R.id.linear_check_notify_checking_save);
        // A new form starts with today's date, even when the date row is hidden in add mode, so
        // reqSave's empty-date check still passes.
        String date = DeerDateUtil.getCurrentDate2();
        mEtTime.setText(date);

        mLvReceipt.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A null-image local item is the add-image tile; it starts as the only entry, and picked
        // images are later inserted in front of it.
        CheckNotifyImageItemData entity = new CheckNotifyImageItemData(null, true);
        filePathList.add(entity);
        adapter = new CheckNotifyImageAdapter(mContext, filePathList);
        mLvReceipt.setAdapter(adapter);

        initRadioButton(R.id.rb_check_notify_checking_exception);
        initRadioButton(R.id.rb_check_notify_checking_no_exception);
        initRadioButton(R.id.rb_check_notify_checking_not_well);
        initRadioButton(R.id.rb_check_notify_checking_well);

        // Must follow the findViewById calls, because it changes the visibility and layout params
        // of the bound views.
        hideViewByType(mType);
        initData();
        initListener();
        initDialogHeadImage();
        return mView;
    }

    /**
     * Any type other than 0 or 1 takes the inner else branch: date row visible, QR views hidden,
     * health-state groups shown.
     */
    private void hideViewByType(int type) {
        if (type == TYPE_UPDATE_CHECK_NOTIFY) {
            mLinearTime.setVisibility(View.VISIBLE);
            mLinearNotWell.setVisibility(View.GONE);
            mLinearException.setVisibility(View.GONE);
            // In update mode the save area takes the page background and the button gets a bottom
            // margin; add mode resets that margin to 0 and uses a white background.
            mLinearSave.setBackgroundColor(mContext.getResources().getColor(R.color.main_background));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnSave.getLayoutParams();
            params.bottomMargin = DeviceInfo.dp2px(mContext, mContext.getResources().getDimension(R.dimen.d12));
            mBtnSave.setLayoutParams(params);

        } else {
            if (type == 0) {
                mLinearTime.setVisibility(View.GONE);
                mTvQrScan.setVisibility(View.GONE);
                mIvQrScan.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnSave.getLayoutParams();
                params.bottomMargin = 0;
                mBtnSave.setLayoutParams(params);
            } else {
                mLinearTime.setVisibility(View.VISIBLE);
                mTvQrScan.setVisibility(View.GONE);
                mIvQrScan.setVisibility(View.GONE);
            }
            mLinearNotWell.setVisibility(View.VISIBLE);
            mLinearException.setVisibility(View.VISIBLE);
            mLinearSave.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    //修改RadioButton样式
    private int radioButtonSize;
    private Drawable radioButtonDraw;

    /**
     * Gives each radio button the pink drawable as its left icon, scaled to a square of 13dp
     * converted to pixels. setCompoundDrawables (not the intrinsic-bounds variant) is used, so the
     * setBounds call is what fixes the size.
     */
    private void initRadioButton(int id) {
        RadioButton button = (RadioButton) mView.findViewById(id);
        Drawable radioButtonDraw = mContext.getResources().getDrawable(R.drawable.radio_pink_button);
        radioButtonDraw.setBounds(0, 0, radioButtonSize, radioButtonSize);
        button.setCompoundDrawables(radioButtonDraw, null, null, null);
    }

    private void initData() {
    }

    /**
     * 回调:保存成功后回调
     */
    public void setCheckingHeaderViewListener(CheckingHeaderViewListener listener) {
        this.mCallBack = listener;
    }

    /**
     * Package-private, so only classes in this package can receive the save-success callback.
     */
    interface CheckingHeaderViewListener {
        void onReqSaveSucessListener(CheckNotifyEntity entity);
    }


    /**
     * Does nothing for a null entity; otherwise it expects getOutpatient() to be non-null, because
     * both helper calls dereference it.
     */
    public void setCacheData(CheckNotifyEntity entity) {
        if (entity != null) {
            initResultData(entity);
            // Called after initResultData so that typeOperate is already set when the images load.
            initDocumentsData(entity.getOutpatient().getAttachment());
        }

    }

    private void initListener() {
        // Same helper for each numeric field, whose hint is also read and stripped by
        // getEditValue.
        ActivityUtil.setHintOnFocusListener(mEtWeight);
        ActivityUtil.setHintOnFocusListener(mEtAc);
        ActivityUtil.setHintOnFocusListener(mEtHeartRate);
        ActivityUtil.setHintOnFocusListener(mEtSystolic);
        ActivityUtil.setHintOnFocusListener(mEtDiastolic);
        ActivityUtil.setHintOnFocusListener(mEtFuh);

        mEtTime.setOnClickListener(this);
        mEtDoctor.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        // Routes add-tile taps, deletes and image taps from the grid to the listener field below.
        adapter.setOnItemClickListener(listener);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_check_notify_checking_time:
                showDateDialog(mEtTime.getText().toString(), mEtTime);
                break;
            case R.id.et_check_notify_checking_doctor:
                reqDoctorListData();
                break;
            case R.id.btn_check_notify_checking_save:
                reqSave();
                break;
        }

    }

    /**
     * 保存数据：主要提交数据，且包含图片
     */
    private void reqSave() {
        //1.提交数据-是否能正常提交
        if(TextUtils.isEmpty(mEtTime.getText())){
            TipsUtil.showTips(mContext, R.string.check_notify_auto_date_null);
            return;
        }
        if(TextUtils.isEmpty(mEtDoctor.getText())){
            TipsUtil.showTips(mContext, R.string.check_notify_auto_doctor_null);
            return;
        }
        int rgNotWellId = mRgNotWell.getCheckedRadioButtonId();
        if(rgNotWellId==-1&&mType==TYPE_ADD_CHECK_NOTIFY){
            TipsUtil.showTips(mContext, R.string.has_check_not_well);
            return;
        }
        if(mRgException.getCheckedRadioButtonId()==-1&&mType==TYPE_ADD_CHECK_NOTIFY){
            TipsUtil.showTips(mContext, R.string.has_check_exception);
            return;
        }

        String weight = getEditValue(mEtWeight);
        String ac = getEditValue(mEtAc);
        String heartRate = getEditValue(mEtHeartRate);
        String systolic = getEditValue(mEtSystolic);
        String diastolic = getEditValue(mEtDiastolic);
        String fuh = getEditValue(mEtFuh);
        String time = mEtTime.getText().toString();
        String doctor = mEtDoctor.getText().toString();
        // A checked "well" button and, in update mode, an unchecked group both give false, so each
        // flag is sent as 0 unless its positive button is checked.
        boolean isNotWell = rgNotWellId == R.id.rb_check_notify_checking_not_well ? true : false;
        boolean isException = mRgException.getCheckedRadioButtonId() == R.id.rb_check_notify_checking_exception ? true : false;
        String hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(mContext);

        CheckNotifyHistoryEntity entity = new CheckNotifyHistoryEntity();
        entity.setWeight(weight);
        entity.setSystolic(systolic);
        entity.setWaist(ac);
        entity.setWomb(fuh);
        entity.setHeart(heartRate);
        entity.setHospitalId(hospitalId);
        // doctorId is only set by choosing from the doctor dialog or by loading cached data;
        // typing is not possible because the doctor field is a TextView opened by click.
        entity.setDoctorId(doctorId);
        entity.setDoctorName(doctor);
        entity.setCheck(mTimes);
        entity.setOutpatientpDate(time);
        entity.setDiastolic(diastolic);
        entity.setNotWell(isNotWell ? 1 : 0);
        entity.setException(isException ? 1 : 0);
        LogUtil.d("CheckingHeaderView", "typeOperate=" + typeOperate);
        // typeOperate is 0 unless setCacheData loaded an entity that has a server id, so a fresh
        // form always posts as an add.
        if (typeOperate == 0) {
            addSubmit(entity);
        } else {
            updateSubmit(entity);
        }
    }

    //日期选择
    private void showDateDialog(String date, final TextView tvCheckDate) {
        // A second tap while the dialog is open is ignored; a closed dialog is reused and only
        // moved to the field's current date.
        if (dateDialog != null && dateDialog.isShowing()) {
            return;
        }
        if (dateDialog != null) {
            updateDatePickDialog(date);
            dateDialog.show();
        } else {
            Calendar currentCalendar = Calendar.getInstance();
            // 传入参数有值，就初始化
            if (!TextUtils.isEmpty(date)) {
                // If the text cannot be parsed, the calendar keeps the current date.
                Date tempDate = DeerDateUtil.getDate(date, null);
                if (tempDate != null) {
                    currentCalendar.setTime(tempDate);
                }
            }
            dateDialog = new DeerDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added and both month and day are
                    // zero-padded: month index 2 and day 5 become "03" and "05", giving
                    // year-03-05.
                    String newDate = new StringBuilder(String.valueOf(year)).append("-")
                            .append(String.format("%02d", (monthOfYear + 1))).append("-")
                            .append(String.format("%02d", dayOfMonth)).toString();
                    tvCheckDate.setText(newDate);
                }
            }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH));

            // Returning false leaves every key event to the dialog's default handling, so back
            // still closes it.
            dateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            dateDialog.show();
        }
    }

    /**
     * Only called for an existing dialog; it moves the picker to the date parsed from the field's
     * text.
     */
    private void updateDatePickDialog(String date) {
        if (dateDialog != null) {
            if (!TextUtils.isEmpty(date)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DeerDateUtil.getDate(date, null));
                dateDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
    }

    /**
     * Shows the doctors' names in a selection dialog; the chosen position indexes back into the
     * same list for both id and name, so the two stay aligned. An empty or null list only shows a
     * tip.
     */
    private void showWheelView(int type, final List<MyDoctorInfoEntity> list) {
        if (list != null && list.size() > 0) {
            List<String> listValue = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                listValue.add(list.get(i).getDoctorName());
            }
            DialogCheckNotifyAdd dialogAdd = new DialogCheckNotifyAdd(mContext, listValue);
            dialogAdd.setItemSelectListener(new DialogCheckNotifyAdd.ItemSelectedListener() {

                public void itemSelected(int position) {
                    // Positions outside the list are ignored, leaving the previous doctor.
                    if (position < list.size()) {
                        doctorId = list.get(position).getDoctorId();
                        mEtDoctor.setText(list.get(position).getDoctorName());
                    }

                }
            });
            dialogAdd.show();
        } else {
            TipsUtil.showTips(mContext, "当前没有可选项目");
        }

    }

    /**
     * Reused between requests: it is cleared and refilled on each success, so the dialog always
     * sees the latest server list.
     */
    private List<MyDoctorInfoEntity> mDoctorList = new ArrayList<MyDoctorInfoEntity>();
    private boolean isReqDoctorList = false;

    /**
     * isReqDoctorList blocks repeat taps while a request is pending; both callbacks clear it, so a
     * failure does not lock the field.
     */
    private void reqDoctorListData() {
        if (isReqDoctorList)
            return;

        isReqDoctorList = true;
        CheckNotifyLogic.getInstance().reqDoctorListData(mContext, null, 0, new NetCallBack<List<MyDoctorInfoEntity>>() {

            public void onSuccess(List<MyDoctorInfoEntity> result) {
                mDoctorList.clear();
                mDoctorList.addAll(result);
                showWheelView(3, mDoctorList);
                isReqDoctorList = false;
            }

            public void onFailed(int ret, String errMsg) {
                String tips = null;
                // A lost connection gets the network error string; any other failure gets a fixed
                // message.
                if (!NetUtil.isConnected(mContext)) {
                    tips = mContext.getResources().getString(R.string.deer_net_err);
                } else {
                    tips = "当前读取医生信息失败";
                }
                TipsUtil.showTips(mContext, tips);
                isReqDoctorList = false;
            }
        });
    }

    /**
     * 数据解析
     */

    private String getEditValue(EditText editText) {
        CharSequence tempValue = editText.getText();
        CharSequence hintValue = editText.getHint();
        String value = null;
        if (TextUtils.isEmpty(tempValue)) {
            value = null;
        } else {
            value = tempValue.toString();
            if (!TextUtils.isEmpty(hintValue)) {
                int index = value.indexOf(hintValue.toString());
                if (index > -1) {
                    value = value.substring(0, index);
                }
            }
        }
        return value;
    }

    /**
     * The detail screen receives the image path or URL plus the local flag, under the keys set
     * here.
     */
    private void startImageDetailActivity(CheckNotifyImageItemData data) {
        Intent intent = new Intent(mContext, CheckNotifyImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_image_url", data.getImage());
        bundle.putBoolean("key_image_type", data.isLocal());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Counts real images; filePathList also holds the add tile, so it can have one more entry than
     * this.
     */
    private final int IMAGE_MAX_SIZE = 3;
    /**
     * 0 means add and 1 means update; set only in initResultData from whether the loaded entity
     * has an id.
     */
    private int typeOperate = 0;
    private RadioGroup mRgNotWell;
    private RadioGroup mRgException;
    /**
     * Shared by the adapter, the delete and add handlers, onActivityResult and both submit paths.
     * Items marked local with a non-empty path are new files to upload; non-local items are server
     * images.
     */
    private List<CheckNotifyImageItemData> filePathList = new ArrayList<CheckNotifyImageItemData>();
    private CheckNotifyImageAdapter adapter = null;
    private RecyclerView mLvReceipt;
    /**
     * Holds the camera output path between handleTackPicture and onActivityResult, because the
     * camera result carries no path.
     */
    private String mFilePath;
    private Button mBtnSave;

    private CheckNotifyImageAdapter.OnCheckAddImgageItemClickListener listener = new CheckNotifyImageAdapter.
            OnCheckAddImgageItemClickListener() {
        public void onItemSelectImageClick() {
            // Because the add tile is counted, three images plus the tile give size 4, which is
            // over 3 and blocks picking; two images plus the tile (3) still open the dialog.
            if (filePathList.size() > IMAGE_MAX_SIZE) {
                TipsUtil.showTips(mContext, "当前选择图片已经到最大值,不能再选择了");
            } else {
                if (null != dialogHeadImage) {
                    dialogHeadImage.showDialog();
                }
            }
        }

        public void onItemDeleteClick(View view, int position, CheckNotifyImageItemData data) {
            String deleteTip = "删除" + position;
            // The adapter position indexes filePathList directly, since the adapter was built over
            // this same list.
            filePathList.remove(position);
            adapter.notifyDataSetChanged();
            // In update mode a removed server image is recorded so updateSubmit can ask the server
            // to delete it; removed local images only need to leave the list.
            if (typeOperate == 1 && !data.isLocal()) {
                updateDeleteFilePaths.add(data.getImage());
            }

        }

        public void onItemClick(View view, int position, CheckNotifyImageItemData data) {
            startImageDetailActivity(data);
        }
    };
    private TextView mEtDoctor;
    private EditText mEtWeight;
    private EditText mEtAc;
    private EditText mEtHeartRate;
    private EditText mEtSystolic;
    private EditText mEtDiastolic;
    private EditText mEtFuh;
    private LinearLayout mLinearException;
    private LinearLayout mLinearNotWell;
    private CheckingView mParent;
    /**
     * Sent with every save; set by the doctor dialog or cached data.
     */
    private String doctorId;
    /**
     * Server id of the record being edited; updateSubmit attaches it.
     */
    private String updateId;
    private TextView mEtTime;
    private LinearLayout mLinearTime;
    private ImageView mIvQrScan;
    private TextView mTvQrScan;
    private LinearLayout mLinearSave;

    //更新 -- 需要删除的网络上的 --
    private List<String> updateDeleteFilePaths = new ArrayList<String>();
    /**
     * Server image paths loaded by initDocumentsData; updateSubmit sends them comma-joined as the
     * full list. The locals of the same name in the save methods are separate new lists and never
     * touch this field.
     */
    private List<String> tempFilePaths = new ArrayList<String>();

    /**
     * Saves a snapshot of the form under the given check number into the "cache_checknotify"
     * DeadList. Only local image paths are cached, not server images.
     */
    public void saveCacheData(String times) {
        CheckNotifyEntity entity = new CheckNotifyEntity();
        entity.setOutpatient(entity.new OutPatient());
        entity.getOutpatient().setOutpatientpDate(mEtTime.getText().toString());
        entity.getOutpatient().setDoctorName(mEtDoctor.getText().toString());
        entity.getOutpatient().setWeight(getEditValue(mEtWeight));
        entity.getOutpatient().setWaist(getEditValue(mEtAc));
        entity.getOutpatient().setHeart(getEditValue(mEtHeartRate));
        entity.getOutpatient().setSystolic(getEditValue(mEtSystolic));
        entity.getOutpatient().setDiastolic(getEditValue(mEtDiastolic));
        entity.getOutpatient().setWomb(getEditValue(mEtFuh));

        int rgNotWellId = mRgNotWell.getCheckedRadioButtonId();
        int rgExceptionId = mRgException.getCheckedRadioButtonId();
        // The radio choices are read only in add mode; in update mode the snapshot keeps whatever
        // default the entity gives.
        if (rgNotWellId != -1 && mType == TYPE_ADD_CHECK_NOTIFY) {
            int i = rgNotWellId == R.id.rb_check_notify_checking_not_well ? 1 : 0;
            entity.getOutpatient().setNotWell(i);
        }
        if (rgExceptionId != -1 && mType == TYPE_ADD_CHECK_NOTIFY) {
            int i = rgExceptionId == R.id.rb_check_notify_checking_exception ? 1 : 0;
            entity.getOutpatient().setException(i);
        }
        // The groups are then checked again from the snapshot values, so the on-screen choice
        // follows what was stored.
        if (entity.getOutpatient().getNotWell() == 1) {
            mRgNotWell.check(R.id.rb_check_notify_checking_not_well);
        } else if (entity.getOutpatient().getNotWell() == 0) {
            mRgNotWell.check(R.id.rb_check_notify_checking_well);
        }

        if (entity.getOutpatient().getException() == 1) {
            mRgException.check(R.id.rb_check_notify_checking_exception);
        } else if (entity.getOutpatient().getException() == 0) {
            mRgException.check(R.id.rb_check_notify_checking_no_exception);
        }
        //图片
        List<String> tempFilePaths = new ArrayList<String>();
        for (int i = 0; i < filePathList.size(); i++) {
            CheckNotifyImageItemData data = filePathList.get(i);
            if (data.isLocal() && !TextUtils.isEmpty(data.getImage())) {
                tempFilePaths.add(data.getImage());
            }
        }
        entity.getOutpatient().setAttachment(tempFilePaths);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("times", times);
        map.put("data", entity);
        DeadList<HashMap<String, Object>> deadlist = new DeadList<HashMap<String, Object>>(mContext, "cache_checknotify", 15, null);
        deadlist.add(map);
    }

    /**
     * Sends three image lists: the comma-joined server paths to delete, the comma-joined server
     * paths first loaded, and the local files to upload. With two deletions a and b the delete
     * string is "a,b"; with none it is empty.
     */
    private void updateSubmit(CheckNotifyHistoryEntity entity) {
        entity.setId(updateId);
        List<String> tempFilePaths = new ArrayList<String>();
        for (int i = 0; i < filePathList.size(); i++) {
            CheckNotifyImageItemData data = filePathList.get(i);
            if (data.isLocal() && !TextUtils.isEmpty(data.getImage())) {
                tempFilePaths.add(data.getImage());
            }
        }
        String[] uploadFilePaths = tempFilePaths.toArray(new String[tempFilePaths.size()]);
        StringBuffer deleteFilePaths = new StringBuffer();
        for (int i = 0; i < updateDeleteFilePaths.size(); i++) {
            deleteFilePaths.append(updateDeleteFilePaths.get(i));
            if (i != updateDeleteFilePaths.size() - 1) {
                deleteFilePaths.append(",");
            }
        }

        List<String> allNetFilePaths = this.tempFilePaths;
        StringBuffer allFilePaths = new StringBuffer();
        if (allNetFilePaths != null && allNetFilePaths.size() != 0) {
            for (int i = 0; i < allNetFilePaths.size(); i++) {
                allFilePaths.append(allNetFilePaths.get(i));
                if (i != allNetFilePaths.size() - 1) {
                    allFilePaths.append(",");
                }
            }
        }
        // The loading dialog opens before the request, and both saveInfoSuccess and saveInfoFail
        // cancel it, so every outcome closes it.
        DeerLoadingDialog.create((Activity) mContext);
        CheckNotifyLogic.getInstance().reqCheckNotifyUpdate(mContext, deleteFilePaths.toString()
                , allFilePaths.toString(), uploadFilePaths,
                entity, new NetCallBack<String>() {

                    public void onSuccess(String result) {
                        saveInfoSuccess(result);
                    }

                    public void onFailed(int ret, String errMsg) {
                        saveInfoFail(ret, errMsg);
                    }
                });
    }

    /**
     * Local image paths go both into the entity's attachment list and, as an array, to the save
     * request; server images play no part in an add.
     */
    private void addSubmit(CheckNotifyHistoryEntity entity) {
        List<String> tempFilePaths = new ArrayList<String>();

        for (int i = 0; i < filePathList.size(); i++) {
            CheckNotifyImageItemData data = filePathList.get(i);
            if (data.isLocal() && !TextUtils.isEmpty(data.getImage())) {
                tempFilePaths.add(data.getImage());
            }
        }
        String[] filePaths = tempFilePaths.toArray(new String[tempFilePaths.size()]);
        entity.setAttachment(tempFilePaths);
        // 提示框
        DeerLoadingDialog.create((Activity) mContext);

        CheckNotifyLogic.getInstance().reqCheckNotifySave(mContext, filePaths, entity, new NetCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                saveInfoSuccess(result);
            }

            public void onFailed(int ret, String errMsg) {
                saveInfoFail(ret, errMsg);
            }
        });
    }

    /**
     * An empty result is replaced by a fixed message string before parsing. The parsed outpatient
     * becomes the parent's history view and current entity, and the listener receives that same
     * entity.
     */
    private void saveInfoSuccess(String result) {
        DeerLoadingDialog.cancel();
        CheckNotifyEntity.OutPatient entityOut = (CheckNotifyEntity.OutPatient) GsonUtil.jsonToBean(TextUtils.isEmpty(result) ? "返回数据为空" : result, CheckNotifyEntity.OutPatient.class);
        CheckNotifyEntity entity = new CheckNotifyEntity();
        entity.setOutpatient(entityOut);
        String tips = null;
        if (typeOperate == 0) {
            tips = "保存成功";
        } else {
            tips = "编辑成功";
        }
        TipsUtil.showTips(mContext, tips);
        mParent.setCheckingHistoryView(entity);
        mParent.mEntity = entity;
        if (mCallBack != null) {
            mCallBack.onReqSaveSucessListener(entity);
        }
    }

    private void saveInfoFail(int ret, String errMsg) {
        DeerLoadingDialog.cancel();
        // Return code 2 always shows the "check number already exists" message in place of the
        // server's text; other failures keep the server's message unless it is empty.
        if (ret == 2) {
            errMsg = "当前的产检次数已经存在";
        } else {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "提交失败，请重新尝试";
            }
        }
        TipsUtil.showTips(mContext, errMsg);
    }

    //拍照相关
    private ImageLoaderChooseAndCamera chooseAndCamera = null;
    private DialogHeadImage dialogHeadImage = null;

    /**
     * The dialog's two choices map to camera capture (request 1) and the album picker (request 2);
     * onActivityResult tells them apart by those codes.
     */
    private void initDialogHeadImage() {
        chooseAndCamera = new ImageLoaderChooseAndCamera((Activity) mContext);
        dialogHeadImage = new DialogHeadImage(mContext, new DialogHeadImage.Callback() {

            public void takeFromCamera() {
                handleTackPicture();

            }

            public void choosePhotoFromAlbum() {
                handleSelectImageIntent();
            }
        });
    }

    /**
     * The picker is allowed up to IMAGE_MAX_SIZE images, but onActivityResult only ever adds the
     * first returned path.
     */
    private void handleSelectImageIntent() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", IMAGE_MAX_SIZE);
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Nothing is launched when external storage is missing. When a target file is available its
     * path is saved in mFilePath and its Uri passed as the output extra, so the photo lands at
     * that known path.
     */
    private void handleTackPicture() {
        if (FileAccessor.isExistExternalStore()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = FileAccessor.getTackPicFilePath();
            if (file != null) {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    intent.putExtra("output", uri);
                }
                mFilePath = file.getAbsolutePath();
            }
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }


    /**
     * Expects the host activity to forward results with the codes used here; other codes are
     * ignored.
     */
    public void onActivityResult(int requestCode, ArrayList<String> result, Intent data) {
        switch (requestCode) {
            // 1: 拍照, 2: 相册选择
            case 1:
            // Camera results (1) fall through to share the adding code and use the path saved
            // before launch; album results (2) take the first picked path, or else resolve one
            // from the intent.
            case 2:
                if (requestCode == 2) {
                    if (result != null && !result.isEmpty()) {
                        mFilePath = result.get(0);
                    } else {
                        mFilePath = DemoUtils.resolvePhotoFromIntent(mContext, data, FileAccessor.IMESSAGE_IMAGE);
                    }
                }

                if (!TextUtils.isEmpty(mFilePath)) {
                    File file = new File(mFilePath);
                    if (file != null && file.exists()) {
                        CheckNotifyImageItemData tempData = new CheckNotifyImageItemData(mFilePath, true);
                        // The new image goes just before the last item, the add tile: [tile]
                        // becomes [img, tile], then [img, img2, tile].
                        int insertIndex = filePathList.size() > 0 ? filePathList.size() - 1 : 0;
                        filePathList.add(insertIndex, tempData);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the list field used by the add, delete, result and submit code.
     */
    public void setImageData(List<CheckNotifyImageItemData> data) {
        this.filePathList = data;
    }

    /**
     * 结果数据
     */
    private void initResultData(CheckNotifyEntity entity) {
        // A loaded entity with a server id switches saves to update mode and keeps the id for
        // updateSubmit.
        typeOperate = TextUtils.isEmpty(entity.getOutpatient().getId()) ? 0 : 1;
        updateId = entity.getOutpatient().getId();
        if (!TextUtils.isEmpty(entity.getOutpatient().getOutpatientpDate())) {
            mEtTime.setText(entity.getOutpatient().getOutpatientpDate());
        }
        mEtDoctor.setText(entity.getOutpatient().getDoctorName());
        doctorId = entity.getOutpatient().getDoctorId();
        // Each value is shown with its hint appended, matching the suffix that getEditValue strips
        // on save.
        mEtWeight.setText(entity.getOutpatient().getWeight() + mEtWeight.getHint());
        mEtAc.setText(entity.getOutpatient().getWaist() + mEtAc.getHint());
        mEtHeartRate.setText(entity.getOutpatient().getHeart() + mEtHeartRate.getHint());
        mEtSystolic.setText(entity.getOutpatient().getSystolic() + mEtSystolic.getHint());
        mEtDiastolic.setText(entity.getOutpatient().getDiastolic() + mEtDiastolic.getHint());
        mEtFuh.setText(entity.getOutpatient().getWomb() + mEtFuh.getHint());
        // Values other than 0 or 1 leave the group unchanged.
        if (entity.getOutpatient().getNotWell() == 1) {
            mRgNotWell.check(R.id.rb_check_notify_checking_not_well);
        } else if (entity.getOutpatient().getNotWell() == 0) {
            mRgNotWell.check(R.id.rb_check_notify_checking_well);
        }

        if (entity.getOutpatient().getException() == 1) {
            mRgException.check(R.id.rb_check_notify_checking_exception);
        } else if (entity.getOutpatient().getException() == 0) {
            mRgException.check(R.id.rb_check_notify_checking_no_exception);
        }
    }

    /**
     * 图片数据
     */
    private void initDocumentsData(List<String> attachmentList) {
        // A null or empty list leaves the grid untouched, so the add tile from getInstance stays.
        if (attachmentList != null && attachmentList.size() != 0) {
            tempFilePaths.addAll(attachmentList);
            // Clearing also drops the add tile; it is put back below when there is room.
            filePathList.clear();
            for (int i = 0; i < attachmentList.size(); i++) {
                filePathList.add(new CheckNotifyImageItemData(attachmentList.get(i), false));
            }
            // With exactly three server images an empty-path local tile is added after them,
            // giving size 4, so the add handler's limit check rejects further picks.
            if (filePathList.size() == IMAGE_MAX_SIZE) {
                filePathList.add(new CheckNotifyImageItemData("", true));
            }
            // Below three images, the tile comes back only when mType is 1 or 3.
            if (filePathList.size() < IMAGE_MAX_SIZE && (mType == 1 || mType == 3)) {
                filePathList.add(new CheckNotifyImageItemData("", true));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on first use in showDateDialog and then reused.
     */
    private DatePickerDialog dateDialog = null;

    /**
     * Hides the receipt image block of the inflated layout.
     */
    public void hidenReceipt() {
        mView.findViewById(R.id.linear_check_notify_checking_receipt).setVisibility(View.GONE);
    }
}
