/*
 * Shows a bed reservation form in one of two modes chosen by the launching intent: "add" fills the
 * form from the signed-in user's profile and lets the user pick dates, a type and images, while
 * "detail" shows a stored order read-only. onCreate reads the extras first, then binds views, then
 * fills them, because each step depends on the one before. In add mode, picking a start or end
 * time checks the bed's availability with the server. Submitting validates the fields, converts
 * the dates, uploads any local images and then creates the order; the success screen's RESULT_OK
 * closes this activity. filePathList is shared by the image adapter, the picker result handler and
 * the upload step, and a trailing entry with an empty path acts as the add-image slot.
 */
package com.dalberen.qinzhou.reserve.bed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.dalberen.hospital.im.common.utils.FileAccessor;
import com.dalberen.hospital.im.photopicker.PhotoPickerActivity;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountEntity;
import com.dalberen.qinzhou.checknotify.CheckNotifyImageDetailActivity;
import com.dalberen.qinzhou.checknotify.CheckNotifyImageItemData;
import com.dalberen.qinzhou.checknotify.DialogCheckNotifyAdd;
import com.dalberen.qinzhou.dialog.DeerLoadingDialog;
import com.dalberen.qinzhou.mine.info.DeerDatePickerDialog;
import com.dalberen.qinzhou.mine.info.DialogHeadImage;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.UploadFileUtil;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.net.logic.BedReserveLogic;
import com.dalberen.qinzhou.reserve.ReserveSuccessActivity;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.GsonUtil;
import com.dalberen.qinzhou.util.ImageLoaderChooseAndCamera;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
* 描述：床位预定确认页面
*/
public class BedReserveConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used with LogUtil throughout.
     */
    private final String TAG = BedReserveConfirmActivity.class.getSimpleName();

    //床位预定order类型
    private final int TYPE_ORDER_1 = 1;

    /**
     * 当前是直接添加预定，还是查看预定详情
     */
    public static final String KEY_CONFIRM_TYPE = "confirm_type_key";

     /**
     * 查看详情时传递的预定订单
     */
    public static final String KEY_ORDER_DETAIL_ENTITY = "order_detail_entity";
    /**
     * Accepted values of KEY_CONFIRM_TYPE; initIntent loads the room and bed only for add and the
     * order only for detail, while initView treats any value other than detail as editable.
     */
    public static final String VALUE_CONFIRM_TYPE_ADD = "add";
    public static final String VALUE_CONFIRM_TYPE_DETAIL = "detail";


    //当前需要预定的房间
    public static final String KEY_ROOM_INFO = "room_info_key";

    //当前需要预定的床
    public static final String KEY_BED_INFO = "bed_info_key";

    //床位预定标题提示
    private TextView tvTitleTips = null;

    //床位预定选择提示
    private TextView tvConfirmTips = null;

    // 姓名
    private EditText etName = null;
    //年龄
    private EditText etAge = null;
    //手机号码
    private EditText etPhoneNum = null;
    //身份证号码
    private EditText etID = null;
    //预产期
    private EditText etDueDate = null;
    //住院开始时间
    private EditText etStartDate = null;
    //住院结束时间
    private EditText etEndDate = null;
    //其他备注
    private EditText etOther = null;
    //床位预留类型
    private EditText etType = null;

    //当前需要预定的房间
    private RoomInfoEntity roomEntity = null;
    //当前需要预定的床
    private BedInfoEntity bedInfoEntity = null;
    //床位预定类型，1:是顺产床位，2:是剖腹床位，3:是住院床位
    private int orderType = 0;

    /**
     * Starts as add and is replaced in initIntent; most init methods branch on it.
     */
    private String confirmType = VALUE_CONFIRM_TYPE_ADD;

    /**
     * Set only in detail mode; the detail branches of initUserInfo and initImageData read it.
     */
    private BedReserveOrderEntity orderEntity = null;


    /**
     * Birthday text from the profile or the last valid birthday picked, used as the picker's
     * initial date; the age field itself shows a year count, not this date.
     */
    private String birthdayDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_reserve_confirm);

        // initView reads confirmType, so initIntent must run first; initData writes into views and
        // imageAdapter, so it must run after initView.
        initIntent();
        initView();
        initData();
    }


    /**
     * 获取传递过来的参数
     */
    private void initIntent() {
        Intent intent = getIntent();
        // The launcher must supply extras; the bundle is used without a null check.
        Bundle bundle = intent.getExtras();

        // A missing type key falls back to add mode.
        confirmType = bundle.getString(KEY_CONFIRM_TYPE, VALUE_CONFIRM_TYPE_ADD);

        if (confirmType.equals(VALUE_CONFIRM_TYPE_ADD)) {
            // Both entities are required later in add mode: submit and checkBedReserveTime
            // dereference them.
            roomEntity = (RoomInfoEntity) bundle.getSerializable(KEY_ROOM_INFO);
            bedInfoEntity = (BedInfoEntity) bundle.getSerializable(KEY_BED_INFO);
        }

        if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)) {
            orderEntity = (BedReserveOrderEntity) bundle.getSerializable(KEY_ORDER_DETAIL_ENTITY);
        }
    }


    /**
     * 初始化UI
     */
    private void initView() {

        TextView txtTitle = (TextView) findViewById(R.id.deer_title_text);
        int textId = R.string.bed_reserve_title;
        // Detail mode swaps the title text for the order-detail string.
        if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)){
            textId = R.string.bed_reserve_order_detail_title;
        }
        txtTitle.setText(textId);
        findViewById(R.id.deer_title_back).setOnClickListener(this);

        // The submit button is hidden in detail mode, so submit runs only in add mode.
        Button btnSubmit = (Button) findViewById(R.id.btn_bed_reserve_submit);
        btnSubmit.setOnClickListener(this);

        tvTitleTips = (TextView) findViewById(R.id.tv_bed_reserve_title_tips);
        tvConfirmTips = (TextView) findViewById(R.id.tv_bed_reserve_confirm_tips);


        etName = (EditText) findViewById(R.id.et_bed_reserve_name);
        etAge = (EditText) findViewById(R.id.et_bed_reserve_age);
        etPhoneNum = (EditText) findViewById(R.id.et_bed_reserve_phone_num);
        etID = (EditText) findViewById(R.id.et_bed_reserve_ID);
        etStartDate = (EditText) findViewById(R.id.et_bed_reserve_start_date);
        etEndDate = (EditText) findViewById(R.id.et_bed_reserve_end_date);
        etDueDate = (EditText) findViewById(R.id.et_bed_reserve_due_date);
        etType = (EditText) findViewById(R.id.et_bed_reserve_type);
        etOther = (EditText) findViewById(R.id.et_bed_reserve_confirm_other);

        //img
        RecyclerView listAddImageView = (RecyclerView) findViewById(R.id.lv_bed_reserve_add_img);
        // Three columns, matching the three-image limit used by the picker.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        listAddImageView.setLayoutManager(manager);

        // The adapter holds the same list instance as filePathList, so each later change to the
        // list is followed by notifyDataSetChanged.
        imageAdapter = new BedReserveImageAdapter(this,filePathList);
        imageAdapter.setOnItemClickListener(listener);
        listAddImageView.setAdapter(imageAdapter);


        // Detail mode disables the text inputs; the picker-driven fields simply get no click
        // listener, so no picker can open.
        if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)){
            etAge.setEnabled(false);
            etName.setEnabled(false);
            etPhoneNum.setEnabled(false);
            etID.setEnabled(false);
            etOther.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
        }else{
            // In add mode these fields act as buttons that open the date, time and type pickers
            // handled in onClick.
            etStartDate.setOnClickListener(this);
            etEndDate.setOnClickListener(this);
            etType.setOnClickListener(this);
            etAge.setOnClickListener(this);
            etDueDate.setOnClickListener(this);
        }

    }


    /**
     * 初始化数据
     */
    private void initData() {

        // Order matters: the header text, then the user fields, then the image list, and last the
        // photo source dialog used by the image list's add slot.
        initSetConfirmData();
        initUserInfo();
        initImageData();

        initDialogHeadImage();

    }


    /**
     * Builds the initial image list; every path ends with at least the add slot, and detail mode
     * adds one non-local item per stored image key. Example: a stored JSON array of two keys gives
     * [key1, key2, add slot], three items; with three keys no add slot is appended.
     */
    private void initImageData(){
        if (confirmType.equals(VALUE_CONFIRM_TYPE_ADD)){
            filePathList.add(new CheckNotifyImageItemData("", true));
            imageAdapter.notifyDataSetChanged();
        }else{
            if (orderEntity == null){
                filePathList.add(new CheckNotifyImageItemData("", true));
                imageAdapter.notifyDataSetChanged();
            }else{
                String imgUrl = orderEntity.getAntenatalReport();
                if (TextUtils.isEmpty(imgUrl)){
                    filePathList.add(new CheckNotifyImageItemData("", true));
                    imageAdapter.notifyDataSetChanged();
                }else{
                    // antenatalReport holds a JSON array of image keys, the same string
                    // uploadImage writes from the upload callback.
                    List<String> tempList = (List<String>) GsonUtil.jsonToList(imgUrl);
                    if (tempList.size() == 0){
                        filePathList.add(new CheckNotifyImageItemData("", true));
                        imageAdapter.notifyDataSetChanged();
                    }else{
                        for (int index = 0;index < tempList.size();index ++){
                            filePathList.add(new CheckNotifyImageItemData(tempList.get(index), false));

                        }
                        // Keeps the add slot only while fewer than three images exist.
                        if (filePathList.size() < 3){
                            filePathList.add(new CheckNotifyImageItemData("", true));
                        }

                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }


    /**
     * 初始化确认预定的信息
     */
    private void initSetConfirmData() {

        // The title format takes five values (hospital, office, building, room, bed) and the
        // confirm format takes one amount.
        String titleTips = getResources().getString(R.string.bed_reserve_title_tips);
        String confirmTips = getResources().getString(R.string.bed_reserve_confirm_tips);

        String showTitleTips = "";
        String handName = "";
        // Shown as the amount when no room or order data is available.
        String showConfirmTips = "0.0";
        if (confirmType.equals(VALUE_CONFIRM_TYPE_ADD)) {
            if (roomEntity != null && bedInfoEntity != null) {
                handName = roomEntity.getHospitalName();
                showTitleTips = String.format(titleTips, handName, roomEntity.getOfficeName(), roomEntity.getBuildingNum()
                        , roomEntity.getRoomNum(), bedInfoEntity.getBedNum());

                // Add mode shows the room's preAmount, the same value submit sends as the order
                // amount.
                showConfirmTips = roomEntity.getPreAmount();
            }
        }

        if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)) {
            if (orderEntity != null) {
                handName = orderEntity.getHospitalName();
                showTitleTips = String.format(titleTips, handName, orderEntity.getOfficeName(), orderEntity.getBuildingNum()
                        , orderEntity.getRoomNum(), orderEntity.getBedNum());

                showConfirmTips = orderEntity.getAmount();
            }
        }

        // Both modes share the amount line; only its source differs.
        tvConfirmTips.setText(String.format(confirmTips, showConfirmTips));


        // Position of the first full-width period in the untruncated text; it becomes the end of
        // the highlighted span.
        int mainIndex = showTitleTips.indexOf("。");
        if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)) {
            // Detail mode keeps the text up to and including the first full-width period, so "A。B"
            // becomes "A。".
            int detailTipsIndex = showTitleTips.indexOf("。");
            if (detailTipsIndex > 0) {
                showTitleTips = showTitleTips.substring(0, detailTipsIndex + 1);
            }
        }

        // Text without a full-width period is shown plain; otherwise a colour span runs from the
        // hospital name up to, but not including, the period.
        int temp = showTitleTips.indexOf("。");
        if (temp < 0) {
            tvTitleTips.setText(showTitleTips);
        } else {
            int index = showTitleTips.indexOf(handName);
            SpannableStringBuilder style = new SpannableStringBuilder(showTitleTips);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_orange_fc));
            // The span end is exclusive, so the period itself stays uncoloured.
            style.setSpan(foregroundColorSpan, index, mainIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tvTitleTips.setText(style);
        }


    }


    /**
     * 展示用户信息
     */
    private void initUserInfo() {

        // Fields left empty here are still written by the setText calls at the end.
        String nameTxt = "";
        String ageTxt = "";
        String phone = "";
        String dueDate = "";
        String id = "";

        if (confirmType.equals(VALUE_CONFIRM_TYPE_ADD)) {
            AccountLogic accountLogic = new AccountLogic();
            boolean isLogin = accountLogic.isLogon(this);
            // When not logged in, the method returns before any setText, so the form keeps the
            // layout's default text.
            if (!isLogin) {
                return;
            }

            AccountEntity accountEntity = accountLogic.getAccount(this);

            // The profile singleton is initialised with this context before its getters are read.
            MyInfoModel model = MyInfoModel.getInstance();
            model.init(this);
            nameTxt = model.getUserName();
            ageTxt = model.getUserBirthday();
            birthdayDate = ageTxt;
            // The stored birthday is kept in birthdayDate, and its year count from compareYearDate
            // is shown as the age.
            int tempAge = DeerDateUtil.compareYearDate(ageTxt,"");
            ageTxt = tempAge + "";

            dueDate = model.getUserPredictDate();
            id = model.getUserID();
            phone = model.getUserPhone();
            // An empty profile phone falls back to the account's phone, and a null there becomes
            // "" so setText gets a string.
            if (TextUtils.isEmpty(phone)){
                phone = accountEntity.getPhone();
                if (phone == null){
                    phone = "";
                }
            }

        } else if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)) {
            // In detail mode orderEntity is dereferenced without a null check, so the detail
            // intent must carry the order.
            nameTxt = orderEntity.getUserRealName();
            phone = orderEntity.getUserMobile();

            String tempDueDate = orderEntity.getUserDueDate();
            // The due date is stored as a numeric string; Long.parseLong throws
            // NumberFormatException on empty or non-numeric text.
            dueDate =  DeerDateUtil.getDate(Long.parseLong(tempDueDate),"");

            id = orderEntity.getIdCard();
            ageTxt = orderEntity.getUserAge();

            int type = orderEntity.getOrderType();
            String typeValue = "";

            String startTime = orderEntity.getStartTime();
            // Start and end times are rendered in DATE_TYPE, the same format the pickers write in
            // add mode.
            startTime = DeerDateUtil.getDate(Long.parseLong(startTime),DATE_TYPE);
            String endTime = orderEntity.getEndTime();
            endTime = DeerDateUtil.getDate(Long.parseLong(endTime),DATE_TYPE);
            // Codes follow showTypeDialog's list order (index + 1); any other code leaves the type
            // field empty.
            switch (type) {
                case 1:
                    typeValue = "顺产 ";
                    break;

                case 2:
                    typeValue = "剖腹产";
                    break;

                case 3:
                    typeValue = "住院治疗";

                    break;
            }
            // Only detail mode writes type, start, end and remarks; add mode leaves them for the
            // user to pick.
            etType.setText(typeValue);
            etStartDate.setText(startTime);
            etEndDate.setText(endTime);
            etOther.setText(orderEntity.getOtherThings());
        }
        etName.setText(nameTxt);
        etAge.setText(ageTxt);
        etDueDate.setText(dueDate);
        etID.setText(id);
        etPhoneNum.setText(phone);
    }


    /**
     * 用于跳转到图片的详情
     */
    private void startImageDetailActivity(CheckNotifyImageItemData data) {
        // Passes the image text, whether it is a local file, and a flag saying the text itself is
        // the image source.
        Intent intent = new Intent(this, CheckNotifyImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_image_url", data.getImage());
        bundle.putBoolean("key_image_type", data.isLocal());
        //直接传递image的数据
        bundle.putBoolean("key_image_url_type", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Format of the start and end fields, built by showTimeDialog as date + " " + HH:mm and parsed
     * back in setTime, dateChange and the availability check.
     */
    public static final String DATE_TYPE = "yyyy-MM-dd HH:mm";
    /**
     * 日期转换
     *
     */
    private String dateChange(String date,String formate){
        // Parses the field text with the given pattern (submit passes "" for the date-only due
        // date), reformats it as yyyy-MM-dd'T'HH:mm:ss plus an RFC 822 zone, then URL-encodes it.
        // Example: a zone of +0800 gives "+0800", which encodes to "%2B0800", and each ":" becomes
        // "%3A".
        Date tempDate = DeerDateUtil.getDate(date,formate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
        String temp = df.format(tempDate);
        String result = "";
        try{
             result = URLEncoder.encode(temp, "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        LogUtil.d(TAG,date + ",result=" + result);
        return result;
    }

    /**
     * 提交确认
     */
    private void submit() {
        // Reads every form field; remarks are the only optional text.
        String name = etName.getText().toString();
        String age = etAge.getText().toString();
        String phone = etPhoneNum.getText().toString();
        String ID = etID.getText().toString();
        String dueDate = etDueDate.getText().toString();
        String other = etOther.getText().toString();
        String startDate = etStartDate.getText().toString();
        String endDate = etEndDate.getText().toString();

        // orderType 0 means no type has been picked yet in showTypeDialog.
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(age)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(ID)
                || TextUtils.isEmpty(dueDate)
                || TextUtils.isEmpty(startDate)
                || TextUtils.isEmpty(endDate)
                || orderType == 0) {
            TipsUtil.showTips(this,"信息不完整哦，请先完善");
            return;
        }

        // The phone check runs before date conversion; the ID check comes after it. dateChange
        // only reads and logs, so this order does not change the outcome.
        boolean isPhone = StringUtil.isPhoneNumber(phone);
        if (!isPhone){
            TipsUtil.showTips(this,"请正确输入手机号");
            return;
        }


        // The due date has no time part, so it is parsed with the empty pattern while start and
        // end use DATE_TYPE.
        dueDate = dateChange(dueDate,"");
        startDate = dateChange(startDate,DATE_TYPE);
        endDate = dateChange(endDate,DATE_TYPE);

        boolean isID = StringUtil.isIDNumber(ID);
        if (!isID){
            TipsUtil.showTips(this,"当前输入的身份证号码不对哦");
            return;
        }

        //组装提交数据

        BedReserveCreateOrderEntity entity = new BedReserveCreateOrderEntity();
        entity.setStartTime(startDate);
        entity.setEndTime(endDate);
        entity.setOtherThings(other);
        entity.setUserRealName(name);
        entity.setUserAge(age);
        entity.setIdCard(ID);
        entity.setUserMobile(phone);
        entity.setUserDueDate(dueDate);
        entity.setOrderType(orderType);
        // Bed and room data come from the intent in add mode; detail mode never reaches here
        // because its submit button is hidden.
        entity.setBedNum(bedInfoEntity.getBedNum());
        entity.setHospitalId(roomEntity.getHospitalId());

        entity.setOfficeId(roomEntity.getOfficeId());

        entity.setBuildingNum(roomEntity.getBuildingNum());
        entity.setRoomNum(roomEntity.getRoomNum());
        entity.setBedId(bedInfoEntity.getBedId());
        // Sends the same preAmount that initSetConfirmData displayed.
        entity.setAmount(roomEntity.getPreAmount());

        //上传图片
        uploadImage(entity);
    }


    /*
    * 提交order
    * */
    private void submitOrder(BedReserveCreateOrderEntity entity) {
        // On success the result screen opens; on failure a fixed message is shown and the server's
        // errMsg is not displayed.
        BedReserveLogic.getInstance().requestCreateOrder(this,
                entity,
                new NetCallBack<BedReserveOrderEntity>() {
                    @Override
                    public void onSuccess(BedReserveOrderEntity data) {
                        confirmSuccess();
                    }

                    @Override
                    public void onFailed(int ret, String errMsg) {
                        confirmFail("提交订单失败，请重新尝试");
                    }
                });
    }


    /**
     * 确认成功，跳转到确认提交页面
     */
    private void confirmSuccess() {
        Intent intent = new Intent(this,ReserveSuccessActivity.class);
        intent.putExtra("reserve_success_tips_txt","订单提交成功！");
        // Request code 3007 is matched in onActivityResult to close this screen when the result
        // screen returns RESULT_OK.
        startActivityForResult(intent,3007);
    }


    /**
     * 确认失败
     */
    private void confirmFail(String errMsg) {
        TipsUtil.showTips(this, errMsg);
    }


    /**
     * 上传图片
     */
    public void uploadImage(final BedReserveCreateOrderEntity entity){

        // Collects only local entries with a non-empty path, so the add slot (empty path) and
        // already uploaded keys (non-local) are skipped.
        List<String> listImg = new ArrayList<>();
        for (int index = 0;index < filePathList.size();index ++){
            CheckNotifyImageItemData data = filePathList.get(index);
            if (data.isLocal() && !TextUtils.isEmpty(data.getImage())){
                listImg.add(data.getImage());
            }
        }

        String[] mediaFiles = listImg.toArray(new String[listImg.size()]);
        LogUtil.d(TAG,"需要上传的图片个数：" + mediaFiles.length);
        // With nothing to upload, the order is submitted directly and no loading dialog is shown.
        if (mediaFiles.length == 0){
            submitOrder(entity);
            return;
        }


        // The loading dialog is cancelled in both upload callbacks before the next step runs.
        DeerLoadingDialog.create(this,"上传图片中...");
        UploadFileUtil.getInstance().uploadFile(this,mediaFiles,"","",
                new UploadFileUtil.UploadFileCallback() {
                    @Override
                    public void onSuccess(List<String> keys) {
                        // The returned keys are stored as a JSON array in antenatalReport, the
                        // form initImageData parses in detail mode.
                        String filePaths = GsonUtil.objectToJson(keys);
                        DeerLoadingDialog.cancel();
                        entity.setAntenatalReport(filePaths);
                        submitOrder(entity);
                    }

                    @Override
                    public void onFail(int status, String errMsg) {
                        // An upload failure stops the flow; no order is created, and the user must
                        // submit again.
                        LogUtil.d(TAG,"上传失败==status="+status+"，errMsg="+errMsg);
                        DeerLoadingDialog.cancel();
                        confirmFail("上传图片失败，请重新尝试");
                    }
                });
    }

    /**
     * 展示选择日期的dialog
     */
    private void showDateDialog(final String date, final int type){

        // Defaults to today; the field's current text replaces that only when it parses to a date.
        Calendar calendar = Calendar.getInstance();
        //初始化当前日期
        if (!TextUtils.isEmpty(date)){
             Date tempDate = DeerDateUtil.getDate(date,null);
            if (tempDate != null){
                calendar.setTime(tempDate);
            }
        }

        // type selects what the picked date feeds: 1 is start and 2 is end (both then go to the
        // time picker), 3 is the birthday used for age, and 4 is the due date.
        DatePickerDialog dateDialog = new DeerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker's month is zero-based, so it is incremented and both parts are
                // zero-padded; month 8 and day 3 give "-09-03".
                String newDate = year + "-" + String.format("%02d",month + 1) + "-"
                        + String.format("%02d",day);
                if (type == 1){
                    //选择的开始时间
                   showTimeDialog(newDate,type);
                }else if (type == 2){
                    //选择的结束时间
                    showTimeDialog(newDate,type);
                }else if (type == 3){
                    //选择的生日
                    boolean isAfterTime = DeerDateUtil.isAfterTime(newDate, null);
                    // A birthday in the future clears the age field and leaves birthdayDate
                    // unchanged.
                    if (isAfterTime){
                        TipsUtil.showTips(BedReserveConfirmActivity.this,"日期设置的不对");
                        etAge.setText("");
                        return;
                    }else{
                        //记录生日，再次选择时作为初始日期
                        birthdayDate = newDate;
                    }


                    // Only a valid birthday reaches here; the age field shows compareYearDate's
                    // whole-year result.
                    int age = DeerDateUtil.compareYearDate(newDate,"");
                    etAge.setText(age + "");
                }else if(type == 4){
                    //选择的预产期
                    etDueDate.setText(newDate);
                }
            }
        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }


    /**
     * Starts at the current hour and minute in 24-hour mode.
     */
    private void showTimeDialog(final String date,final int type) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Hour 9 and minute 5 give " 09:05" after the date, matching DATE_TYPE.
                String time = date + " " + String.format("%02d",hour) +
                        ":" + String.format("%02d",minute);
                setTime(time,type);
            }
        }, hour, minute, true) {
            // Replaces TimePickerDialog's onStop with an empty body.
            @Override
            protected void onStop() {

            }
        };
        // The back key and touches outside the dialog do not dismiss it.
        pickerDialog.setCancelable(false);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.show();
    }


    /**
     * Validates a picked start (type 1) or end (type 2) time and writes it to its field; other
     * type values do nothing.
     */
    private void setTime(String newDate,int type){
        if (type == 1){
            //开始时间，必须是未来时间
            boolean isAfterTime = DeerDateUtil.isAfterTime(newDate, DATE_TYPE);
            if (!isAfterTime){
                //不是未来时间
                TipsUtil.showTips(this,"请选择未来时间");
                etStartDate.setText("");
            }else{
                etStartDate.setText(newDate);
                // Once a type is picked, the end is filled automatically: 3 days after the start
                // for type 1 and 5 days for types 2 and 3; a start plus 3 days keeps the same
                // clock time.
                if (this.orderType >= TYPE_ORDER_1){
                    //已选择类型时，默认显示结束时间
                    int dayValue = 5;
                    if (orderType == TYPE_ORDER_1){
                        dayValue = 3;
                    }
                    //添加天数
                    String tempDate = DeerDateUtil.getDateAfterDay(newDate,DATE_TYPE,dayValue);
                    etEndDate.setText(tempDate);
                    checkBedReserveTime();
                }else{
                    // With no type yet, an existing end date is kept only when compareDate gives 2
                    // or more, the same "end after start" rule used for type 2; otherwise the end
                    // is cleared.
                    String endDate = etEndDate.getText().toString();
                    if (!TextUtils.isEmpty(endDate)
                            && DeerDateUtil.compareDate(newDate,endDate,DATE_TYPE) < 2){
                        etEndDate.setText("");
                    }
                    // With the end cleared, checkBedReserveTime returns early, so the server is
                    // only asked once both times are set.
                    checkBedReserveTime();
                }
            }
        }else if (type == 2){
            //结束时间必须是未来时间
            boolean isAfterTime = DeerDateUtil.isAfterTime(newDate, DATE_TYPE);
            if (!isAfterTime){
                //不是未来时间
                TipsUtil.showTips(this,"请选择未来时间");
                etEndDate.setText("");
            }else{

                // compareDate below 2 is treated as the end not being after the start.
                int dateIsAfter = DeerDateUtil.compareDate(etStartDate.getText().toString(),newDate,DATE_TYPE);
                //结束时间必须是在开始时间之后
                if (dateIsAfter < 2){
                    TipsUtil.showTips(this,"结束时间必须要大于开始时间");
                    etEndDate.setText("");
                    return;
                }

                // Only a valid end reaches the field and triggers the availability check.
                etEndDate.setText(newDate);
                checkBedReserveTime();
            }
        }
    }


    /**
     * 检测床位的时间段是否被使用了
     */
    private void checkBedReserveTime() {
        // Needs both times; the text is sent in DATE_TYPE form, not converted as in submit.
        String stateTime = etStartDate.getText().toString();
        String endTime = etEndDate.getText().toString();

        if (TextUtils.isEmpty(stateTime)||TextUtils.isEmpty(endTime)){
            return;
        }

        // Reached only in add mode, because the date fields have no listeners in detail mode, so
        // bedInfoEntity comes from the intent.
        String bedId = bedInfoEntity.getBedId();

        // A failed check is ignored and both times stay as picked.
        BedReserveLogic.getInstance().requestBedTimeIsUsed(this, bedId, stateTime, endTime, new NetCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                checkedTimeSuccess(data);
            }

            @Override
            public void onFailed(int ret, String errMsg) {

            }
        });

    }


    /**
     * A reply of "1" means the period is taken and clears both times; any other reply keeps them.
     */
    private void checkedTimeSuccess(String data){
        if (!TextUtils.isEmpty(data)){
            if (data.equals("1")){
                TipsUtil.showTips(this,"当前时间段已被使用了，建议另选时间");
                etEndDate.setText("");
                etStartDate.setText("");
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches clicks from the title back button, the submit button and the picker-driven
        // fields; the picker fields are wired only in add mode.
        switch (v.getId()) {
            case R.id.btn_bed_reserve_submit:
                submit();
                break;


            // The current start text seeds the date picker when it parses.
            case R.id.et_bed_reserve_start_date: {
                String startDate = etStartDate.getText().toString().trim();
                showDateDialog(startDate,1);
                break;
            }

            case R.id.et_bed_reserve_end_date: {
                // The end picker refuses to open until a start exists, because setTime compares
                // the end against it.
                String startDate = etStartDate.getText().toString();
                if (TextUtils.isEmpty(startDate)){
                    TipsUtil.showTips(this,"请先选择开始时间");
                    return;
                }

                String endDate = etEndDate.getText().toString().trim();
                showDateDialog(endDate,2);

                break;
            }

            // Seeds the birthday picker from birthdayDate, since the age field holds a year count
            // that cannot be parsed as a date.
            case R.id.et_bed_reserve_age: {
                showDateDialog(birthdayDate,3);
                break;
            }

            case R.id.et_bed_reserve_due_date: {
                String dueDate = etDueDate.getText().toString().trim();
                showDateDialog(dueDate,4);
                break;
            }

            case R.id.deer_title_back:
                finish();
                break;

            case R.id.et_bed_reserve_type:
                showTypeDialog();
                break;
            default:
                break;
        }
    }




    /**
     * 选择类型
     */
    private void showTypeDialog(){
        //顺产，剖腹产，住院
        final List<String> listValue = new ArrayList<>();
        // List order defines orderType: index 0, 1 and 2 become types 1, 2 and 3, matching the
        // switch in initUserInfo and the day counts in setTime.
        listValue.add("顺产");
        listValue.add("剖腹产");
        listValue.add("住院治疗");
        DialogCheckNotifyAdd dialogAdd = new DialogCheckNotifyAdd(this,listValue);
        dialogAdd.setItemSelectListener(new DialogCheckNotifyAdd.ItemSelectedListener() {
            @Override
            public void itemSelected(int index) {

                // Ignores indexes outside the three options, leaving orderType unchanged.
                if (index < listValue.size()){
                    orderType = index + 1;
                    LogUtil.d(TAG,"当前选择的是：" + listValue.get(index) + ",orderType=" + orderType);
                    etType.setText(listValue.get(index));
                }
            }
        });
        dialogAdd.show();
    }


    /**
     * Declared below, but assigned in initView before the list is first filled.
     */
    private BedReserveImageAdapter imageAdapter = null;
    private ImageLoaderChooseAndCamera chooseAndCamera = null;

    //图片最多3张
    private final int IMAGE_MAX_SIZE = 3;

    /**
     * Holds images followed, while room remains, by the add slot with an empty path and local set
     * to true.
     */
    private List<CheckNotifyImageItemData> filePathList = new ArrayList<>();

    private DialogHeadImage dialogHeadImage = null;


    /**
     * chooseAndCamera is only created here and receives every activity result in onActivityResult;
     * the dialog routes its two choices to the camera or the album picker.
     */
    private void initDialogHeadImage() {

        chooseAndCamera = new ImageLoaderChooseAndCamera(this);
        dialogHeadImage = new DialogHeadImage(this, new DialogHeadImage.Callback() {
            @Override
            public void takeFromCamera() {
                //照相
                handleTackPicture();
            }

            @Override
            public void choosePhotoFromAlbum() {
                //从相册中选择图片
                handleSelectImageIntent();
            }
        });
    }


    /**
     * Handles the grid's add slot, delete and tap actions.
     */
    private BedReserveImageAdapter.OnCheckAddImgageItemClickListener listener = new BedReserveImageAdapter.OnCheckAddImgageItemClickListener() {
        @Override
        public void onItemSelectImageClick() {
            // In detail mode tapping the add slot does nothing.
            if (confirmType.equals(VALUE_CONFIRM_TYPE_DETAIL)){
                return;
            }
            // The size includes the add slot: with two images the list holds 3 and the dialog
            // opens; with three images plus the slot it holds 4 and the tip shows.
            if (filePathList.size() > IMAGE_MAX_SIZE) {
                TipsUtil.showTips(BedReserveConfirmActivity.this, "当前选择图片已经到最大值,不能再选择了");
            } else {
                if (dialogHeadImage != null) {
                    dialogHeadImage.showDialog();
                }
            }
        }

        @Override
        public void onItemDeleteClick(View view, int position, CheckNotifyImageItemData image) {

            // Removes by adapter position, which matches filePathList because the adapter shares
            // the list.
            String tipsTxt = "删除" + position;
            filePathList.remove(position);
            LogUtil.d(TAG, tipsTxt +  "，当前个数：" + filePathList.size());
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(View view, int position, CheckNotifyImageItemData image) {

            // Logs the tap, then opens the full image view.
            String tipsTxt = "点击" + position;
            tipsTxt += ",data=" + image.getImage();
            LogUtil.d(TAG,tipsTxt);

            //跳转到图片的详情
            startImageDetailActivity(image);
        }
    };


    //相册中选择图片
    private void handleSelectImageIntent() {
        // Only the first returned path is used in onActivityResult.
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 3);
        startActivityForResult(intent, REQUEST_CODE_LOAD_IMAGE);
    }

    //照相 的 请求码
    public static final int REQUEST_CODE_TAKE_PICTURE = 1;
    //从相册选择图片的请求码
    public static final int REQUEST_CODE_LOAD_IMAGE = 2;
    //头像剪切的请求码
    public static final int REQUEST_CODE_IMAGE_CROP = 3;

    /**
     * Path of the newest picture, set before the camera starts or from the picker result, and read
     * in onActivityResult.
     */
    private String mFilePath;

    //拍照
    private void handleTackPicture() {
        // 检查SD卡
        if (FileAccessor.isExistExternalStore()) {
            //获得拍照后，照片存放的目录
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this file through EXTRA_OUTPUT, so onActivityResult reads the
            // picture from mFilePath.
            File file = FileAccessor.getTackPicFilePath();//获取存放目录（系统时间作为名称）
            if (file != null) {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                mFilePath = file.getAbsolutePath();
            }

            // With no file, the camera starts without EXTRA_OUTPUT and mFilePath keeps its earlier
            // value.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the RESULT_OK check, so the helper also sees cancelled results.
        if (chooseAndCamera != null){
            chooseAndCamera.onActivityResult(requestCode,resultCode,data);
        }

        // Cancelled results, including from the success screen, change nothing.
        if (resultCode != RESULT_OK){
            return;
        }

        // The success screen returned OK, so this screen reports OK to its caller and closes.
        if (requestCode == 3007){
            //提交成功：
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_LOAD_IMAGE) {
            if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
                // Takes the picker's list if present; otherwise resolves a path from the returned
                // intent data.
                ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
                if (paths != null && !paths.isEmpty()) {
                    mFilePath = paths.get(0);
                } else {
                    mFilePath = DemoUtils.resolvePhotoFromIntent(this, data, FileAccessor.IMESSAGE_IMAGE);
                }

            }

            // For the camera, mFilePath is the target file chosen in handleTackPicture.
            if (!TextUtils.isEmpty(mFilePath)) {
                File temp = new File(mFilePath);
                // Adds the picture only when the file really exists.
                if (temp != null && temp.exists()) {
                    CheckNotifyImageItemData tempData = new CheckNotifyImageItemData(mFilePath, true);
                    //插入到添加按钮之前
                    int position = 0;
                    // Inserts before the last entry, the add slot: [A, slot] has size 2, so the
                    // new item goes to index 1, giving [A, new, slot]; an empty list inserts at 0.
                    if (filePathList.size() > 0) {
                        position = filePathList.size() - 1;
                    }
                    filePathList.add(position, tempData);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
