/*
 * Opens the editing screens and a date picker for personal details, and routes their results back
 * to a Callback. Text fields go through MyInfoEditBuilder, which builds an Intent from a hint, a
 * max length and the current text. The Activity starts that Intent for a result under a per-field
 * request code, so the host Activity must forward its onActivityResult here to map each result to
 * the matching Callback method. A picked date is first sent to the server through MyInfoModel, and
 * the callback runs only after that succeeds. The isDatePickerCancel flag is shared by the
 * back-key listener and the date listener so a back press can stop one submission.
 */
package com.dalberen.qinzhou.mine.info;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 业务层
 * 个人资料开启的Activity或者Dialog管理
 */
public class MyInfoLogic {
    /**
     * 编辑各个页面的请求码
     */
    private static final int REQUEST_CODE_EDIT_INFO_NAME = 2000; //名字
    /**
     * Each request code must stay distinct, because onActivityResult switches on it to choose the
     * Callback method.
     */
    private static final int REQUEST_CODE_EDIT_INFO_AGE = 2002; //年龄
    private static final int REQUEST_CODE_EDIT_INFO_ID = 2003; //身份证号
    private static final int REQUEST_CODE_EDIT_INFO_PHONE = 2004; //电话号码
    private static final int REQUEST_CODE_EDIT_INFO_HEIGHT = 2005;//身高
    private static final int REQUEST_CODE_EDIT_INFO_SEX = 2006; //性别


    private String TAG = "MineInfoLogic";

    /**
     * Maximum input lengths handed to MyInfoEditBuilder per field, for example 11 characters for a
     * mobile number and 18 for an ID card number.
     */
    private final int NAME_MAX_LENGTH = 12; //姓名最大长度
    private final int AGE_MAX_LENGTH = 3; //年龄最大长度
    private final int PHONE_MAX_LENGTH = 11; //手机号码最大长度
    private final int HEIGHT_MAX_LENGTH = 3; //身高最大长度
    private final int ID_MAX_LENGTH = 18; //身份证号码最大长度
    /**
     * Type selectors passed from editPredictDate and editAgeDate through showDateDialog to
     * submitDate, which uses them to choose the entity field to set and the callback to call.
     */
    private final int TYPE_PREDICT_DATE = 1; //预产期
    private final int TYPE_AGE_DATE = 2; //年龄

    /**
     * Serves as the Context for intents and dialogs and as the Activity that receives the results,
     * so it must not be null.
     */
    private Activity activity; //用于开启Activity
    private Callback callback = null; //回调
    private DatePickerDialog dateDialog = null;
    /**
     * Set by the back-key listener, read and reset by the date-set listener, and cleared again
     * just before each show.
     */
    private boolean isDatePickerCancel = false; //true 表示dateDialog的Dialog被取消了

    /**
     * 构造函数
     * @param activity 当前开启Activity的Activity类，不允许为空
     * @param callback 回调函数
     */
    public MyInfoLogic(Activity activity, Callback callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 编辑姓名
     * @param currName 当前姓名
     */
    public void editName(String currName) {
        // The argument to create differs for each field (0 here) and is taken as given; when the
        // builder returns null, no screen is started.
        Intent intent = new MyInfoEditBuilder(activity).setHint("请输入你的名字")
                .setInputMaxLength(NAME_MAX_LENGTH)
                .setText(currName)
                .create(0);
        if(intent != null){
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_NAME);
        }
    }

    /**
     * 编辑年龄
     * @param currAge 当前年龄
     */
    public void editAge(String currAge) {
        Intent intent = new MyInfoEditBuilder(activity).setHint("请输入你的年龄")
                .setInputMaxLength(AGE_MAX_LENGTH)
                .setText(currAge)
                .create(1);
        if(intent != null){
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_AGE);
        }
    }

    /**
     * 编辑手机号码
     * @param currPhone 当前手机号码
     */
    public void editPhone(String currPhone) {
        Intent intent = new MyInfoEditBuilder(activity).setHint("请输入你的手机号")
                .setInputMaxLength(PHONE_MAX_LENGTH)
                .setText(currPhone)
                .create(5);
        if(intent != null){
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_PHONE);
        }
    }

    /**
     * 编辑身高
     * @param currHeight 当前身高
     */
    public void editHeight(String currHeight) {
        Intent intent = new MyInfoEditBuilder(activity).setHint("请输入你的身高(cm)")
                .setInputMaxLength(HEIGHT_MAX_LENGTH)
                .setText(currHeight)
                .create(2);
        if(intent != null){
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_HEIGHT);
        }
    }



    /**
     * 编辑身份证号码
     * @param currID 当前身份证号码
     */
    public void editID(String currID){
        Intent intent = new MyInfoEditBuilder(activity).setHint("请输入你的身份证号码")
                .setInputMaxLength(ID_MAX_LENGTH)
                .setText(currID)
                .create(3);
        if(intent != null){
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_ID);
        }
    }

    /**
     * 编辑预产期
     * @param currDate 当前预产期
     */
    public void editPredictDate(String currDate){
        // Clearing the field makes showDateDialog build a new dialog seeded with currDate, because
        // its date listener captures type when created; a kept dialog would still submit under its
        // earlier type.
        dateDialog = null;
        showDateDialog(currDate, TYPE_PREDICT_DATE);
    }

    /**
     * 编辑生日
     * @param currDate 当前生日
     */
    public void editAgeDate(String currDate){
        // Same reset as editPredictDate, so the birthday picker gets a listener bound to
        // TYPE_AGE_DATE.
        dateDialog = null;
        showDateDialog(currDate, TYPE_AGE_DATE);
    }

    /**
     * 编辑性别
     * @param currText 当前性别
     */
    public void editSex(String currText) {
        // Sex is edited in its own Activity instead of MyInfoEditBuilder; the current text goes in
        // the extra key_my_info_sex_txt, and the result comes back under
        // REQUEST_CODE_EDIT_INFO_SEX.
        Intent intent = new Intent(activity, MyInfoEditSexActivity.class);
        intent.putExtra("key_my_info_sex_txt", currText);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT_INFO_SEX);

    }

    /**
     * 回调函数接口
     */
    public interface Callback{
        /**
         * Each method receives the new value as a string; onEditAge is also called by submitDate
         * with the picked birthday string, not with a number of years.
         */
        void onEditName(String currName);
        void onEditAge(String currAge);
        /* 编辑性别*/
        void onEditSex(String currSex);
        void onEditPhone(String currPhone);
        void onEditHeight(String currHeight);
        void onEditID(String currID);
        void onEditPredictDate(String currDate);
    }

    /**
     * 显示日期选择框
     * @param date
     * @param type
     */
    private void showDateDialog(String date, final int type){
        // Nothing happens while a dialog is already showing, so repeated taps don't stack dialogs;
        // otherwise an existing dialog is moved to the new date, or a new one is built.
        boolean flag = (dateDialog == null || !dateDialog.isShowing());

        if(flag) {
            if(dateDialog != null){
                updateDatePickDialog(date);
            }

            else {
                // Defaults to today; an empty date string, or one that DeerDateUtil.getDate
                // returns null for, leaves today in place.
                Calendar currentCalendar = Calendar.getInstance();

                if (!TextUtils.isEmpty(date)) {
                    Date tempDate = DeerDateUtil.getDate(date, null);
                    if (tempDate != null) {
                        currentCalendar.setTime(tempDate);
                    }
                }

                dateDialog = new DeerDatePickerDialog(activity,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if (isDatePickerCancel) {
                            isDatePickerCancel = false; //复位
                        } else {
                            // Builds a year-MM-dd string with zero padding; DatePicker months
                            // count from 0, so year Y, monthOfYear 2 and dayOfMonth 5 give
                            // Y-03-05.
                            String newDate =
                                    new StringBuilder().append(year).append("-")
                                            .append(String.format("%02d", monthOfYear + 1))
                                            .append("-")
                                            .append(String.format("%02d", dayOfMonth))
                                            .toString();
                            LogUtil.d(TAG, "newBirth=" + newDate);
                            submitDate(type, newDate);
                        }
                    }
                }, currentCalendar.get(Calendar.YEAR), currentCalendar
                        .get(Calendar.MONTH), currentCalendar
                        .get(Calendar.DATE));

                // 点击返回键取消弹出层
                dateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {

                        // Returning false lets the dialog still handle the back key itself; the
                        // flag only tells the date listener to skip its next submission.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            isDatePickerCancel = true;
                        }

                        return false;
                    }
                });
            }
            // Cleared right before showing, so a back press from an earlier showing that never
            // reached the date listener cannot swallow this choice.
            isDatePickerCancel = false; //初始化赋值
            dateDialog.show();
        }
    }

    /**
     * 提交生日或预产期
     * @param type
     * @param newDate
     */
    private void submitDate(final int type, final String newDate) {

        // Only the chosen date field is filled, and infoEditParams leaves out empty fields, so the
        // update carries just that date.
        final MyInfoEntity entity = new MyInfoEntity();
        /**
         * 预产期必须选择未来的时间，否则不允许提交
         */
        if (type == TYPE_PREDICT_DATE) {
            // A false result from DeerDateUtil.isAfterTime (called with null as its second
            // argument) shows a tip and returns before any request is sent.
            boolean isFuture = DeerDateUtil.isAfterTime(newDate, null);
            if (!isFuture) {
                TipsUtil.showTips(activity, "请选择未来时间");
                return;
            }

            entity.setDueDate(newDate);
        } else if (type == TYPE_AGE_DATE) {
            entity.setBirthday(newDate);
        }

        MyInfoModel infoModel = MyInfoModel.getInstance();
        // Sends an edit request of type e; the callback is told only after success, and on failure
        // the error text is shown as a tip.
        infoModel.mineInfoUpdate(activity, MyInfoModel.MINE_REQ_TYPE_E,
                entity, new MyInfoModel.MineInfoGetCallback() {
                    @Override
                    public void onSuccess(MyInfoEntity entity) {
                        if (type == TYPE_PREDICT_DATE) {
                            callback.onEditPredictDate(newDate);
                        } else if (type == TYPE_AGE_DATE) {

                            callback.onEditAge(newDate);
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        TipsUtil.showTips(activity, errMsg);
                    }

                });

    }



    /**
     *
     * @param birth 出生日期
     * @return int 年龄
     */
    protected int getCurrentAge(String birth) {
        // Returns whatever DeerDateUtil.compareYearDate gives for the birth string, with null as
        // its second argument, as the age.
        return DeerDateUtil.compareYearDate(birth, null);
    }

    /**
     * 更新时间对话框
     * @param birth
     */
    private void updateDatePickDialog(String birth) {
        // Does nothing for an empty string; otherwise the string is parsed by DeerDateUtil.getDate
        // and the picker is moved to that year, 0-based month and day.
        if(dateDialog != null && !TextUtils.isEmpty(birth)){

            LogUtil.d(TAG, "birth=" + birth);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DeerDateUtil.getDate(birth, null));

            LogUtil.d(TAG, "updateDatePickDialog date=" + Calendar.YEAR + "-" +
                    Calendar.MONTH + "-" + Calendar.DATE);

            dateDialog.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }


    }

    /**
     * 统一在Activity的回调中用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A result is used only when the editor returned RESULT_OK with data and a callback
        // exists; an empty result string is dropped too, so a cleared field never reaches the
        // callback.
        if (resultCode == Activity.RESULT_OK && data != null && callback != null) {
            String newTxt = data.getStringExtra("key_edit_result_key");
            if (!TextUtils.isEmpty(newTxt)) {
                switch (requestCode) {
                    case REQUEST_CODE_EDIT_INFO_NAME:
                        callback.onEditName(newTxt);
                        break;
                    case REQUEST_CODE_EDIT_INFO_AGE:
                        callback.onEditAge(newTxt);
                        break;

                    case REQUEST_CODE_EDIT_INFO_ID:
                        callback.onEditID(newTxt);
                        break;

                    case REQUEST_CODE_EDIT_INFO_PHONE:
                        callback.onEditPhone(newTxt);
                        break;

                    case REQUEST_CODE_EDIT_INFO_HEIGHT:
                        callback.onEditHeight(newTxt);
                        break;
                    case REQUEST_CODE_EDIT_INFO_SEX:
                        callback.onEditSex(newTxt);
                    // Request codes this class did not issue, such as ones the host Activity uses
                    // for other screens, land here and are ignored.
                    default:
                        break;
                }
            }

        }
    }

}
