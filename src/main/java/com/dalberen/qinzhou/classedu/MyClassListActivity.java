/*
 * Shows a paged, pull-to-refresh list of lessons for the category passed in the starting intent,
 * and opens exam or lesson-detail screens on taps. onCreate reads the category, builds the views
 * and adapter, then loads the first page. getClassData does every load, and its type argument
 * decides whether the full-screen LoadingView, the refresh header or the load-more footer is
 * updated. classList is shared by the adapter and the LoadingView, so it is changed in place and
 * followed by notifyDataSetChanged. Any screen started from here that returns RESULT_OK triggers a
 * fresh first-page load.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ClassChildItemListAdapter;
import com.dalberen.qinzhou.classedu.exam.ExamDetailActvity;
import com.dalberen.qinzhou.classedu.exam.ExamIndexActivity;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Description: 课堂Activity
 *
 */

public class MyClassListActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = MyClassListActivity.class.getSimpleName();
    public static final String KEY_CLASS_LIST_TYPE = "class_list_type";
    /**
     * Lesson category sent with every request. It is 0 when there are no extras or the key is
     * missing, and then initData requests nothing.
     */
    private int KEY_CLASS_TYPE = 0;
    /**
     * Request code used for every screen started from this list; onActivityResult reloads only for
     * this code.
     */
    private int ACTIVITY_CLASSE_NTITY_LIST = 1;

    private final int GET_DATA_TYPE_NORMAL = 0;
    private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
    private final int GET_DATA_TYPE_LOAD_MORE = 2;
    /**
     * Index of the next page to request. It starts at 0 and advances by one only after a non-empty
     * page has been applied.
     */
    private int pageNum = 0;
    private final int PAGESIZE = 10;

    private XRecyclerView recyclerView;
    private ClassChildItemListAdapter adapter;
    private ArrayList<ClassEntity> classList;
    private RelativeLayout loadingParentLayout = null;
    private LoadingView loadingView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            KEY_CLASS_TYPE = bundle.getInt(KEY_CLASS_LIST_TYPE);
        }
    }

    /**
     * Also called from onActivityResult, so returning from a detail or exam screen with RESULT_OK
     * replaces the list with a fresh page 0.
     */
    private void initData() {
        if (KEY_CLASS_TYPE > 0) {
            pageNum = 0;
            // The normal load shows the loading view and replaces the whole list.
            getClassData(GET_DATA_TYPE_NORMAL);
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.deer_title_text);
        tvTitle.setText("课堂");

        findViewById(R.id.deer_title_back).setOnClickListener(this);
        recyclerView = (XRecyclerView) findViewById(R.id.lv_class_item);
        // Enables the footer whose trigger calls onLoadMore below.
        recyclerView.setLoadingMoreEnabled(true);

        loadingParentLayout = (RelativeLayout) findViewById(R.id.class_article_loading);
        // Tapping the loading view, for example after a failure, reruns a normal load with the
        // current pageNum, which is not reset here.
        loadingView = new LoadingView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        loadingParentLayout.addView(loadingView.getView());

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for page 0 again; its success branch replaces the list
                // instead of appending.
                pageNum = 0;
                getClassData(GET_DATA_TYPE_PULL_TO_REFRESH);
            }

            @Override
            public void onLoadMore() {
                // Asks for whatever page pageNum reached after the last successful non-empty load.
                getClassData(GET_DATA_TYPE_LOAD_MORE);
            }
        });

        // The same list instance is handed to the adapter, so later updates must mutate it rather
        // than reassign it.
        classList = new ArrayList<>();
        adapter = new ClassChildItemListAdapter(mContext, classList);
        adapter.setOnItemClickListener(new ClassChildItemListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClickExamBerore(View view, int position, ClassEntity data) {
                // With isBeforeExamStatus true the exam detail screen opens; otherwise the exam
                // index opens and also receives the plan id. exam_type is 1 in this handler and 2
                // in onItemClickExamAfter.
                if (data.isBeforeExamStatus()) {
                    Intent examIntent = new Intent(mContext, ExamDetailActvity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("exam_type", 1);
                    bundle.putString("exam_lesson_id", data.getLessonId());
                    bundle.putString("exam_lesson_time_id", data.getLessonTimeId());
                    examIntent.putExtras(bundle);
                    startActivityForResult(examIntent, ACTIVITY_CLASSE_NTITY_LIST);
                }else{
                    Intent examIntent = new Intent(mContext, ExamIndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("exam_type", 1);
                    bundle.putString("exam_lesson_id", data.getLessonId());
                    bundle.putString("plan_id", data.getLessonPlanId());
                    bundle.putString("exam_lesson_time_id", data.getLessonTimeId());
                    examIntent.putExtras(bundle);
                    startActivityForResult(examIntent, ACTIVITY_CLASSE_NTITY_LIST);
                }
            }

            @Override
            public void onItemClickExamAfter(View view, int position, ClassEntity data) {
                // Same routing as onItemClickExamBerore, keyed on isAfterExamStatus and sending
                // exam_type 2.
                if(data.isAfterExamStatus()){
                    Intent examIntent = new Intent(mContext, ExamDetailActvity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("exam_type", 2);
                    bundle.putString("exam_lesson_id", data.getLessonId());
                    bundle.putString("exam_lesson_time_id", data.getLessonTimeId());
                    examIntent.putExtras(bundle);
                    startActivityForResult(examIntent, ACTIVITY_CLASSE_NTITY_LIST);
                }else{
                    Intent examIntent = new Intent(mContext, ExamIndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("exam_type", 2);
                    bundle.putString("exam_lesson_id", data.getLessonId());
                    bundle.putString("plan_id", data.getLessonPlanId());
                    bundle.putString("exam_lesson_time_id", data.getLessonTimeId());
                    examIntent.putExtras(bundle);
                    startActivityForResult(examIntent, ACTIVITY_CLASSE_NTITY_LIST);
                }
            }

            @Override
            public void onItemClick(View view, int position, ClassEntity data) {
                Intent intent = null;
                // Lesson type 1 opens the video detail, 4 the offline detail with the whole entity
                // serialized, and 5 a web page with the entity's URL string. Types 2 and 3 leave
                // intent null so nothing opens, and any other value throws from inside the click
                // callback.
                switch (data.getLessonType()) {
                    case 1:
                        intent = ClassVideoDetailActivity.newIntent(mContext, data);
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        intent = new Intent(mContext, ClassOfflineDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("class_offline_detail", data);
                        intent.putExtras(bundle);
                        break;
                    case 5:
                        intent = new Intent(mContext, ClassPictureDetailWebActivity.class);
                        Bundle b = new Bundle();
                        b.putString("key_urlstr", data.getUrlStr());
                        intent.putExtras(b);
                        break;
                    default:
                        throw new IllegalArgumentException("invalid lesson type : " + data.getLessonType());
                }
                if(intent != null) {
                    startActivityForResult(intent, ACTIVITY_CLASSE_NTITY_LIST);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or come from other request codes keep the current list and
        // page index.
        if(requestCode == ACTIVITY_CLASSE_NTITY_LIST && resultCode == RESULT_OK){
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deer_title_back:
                // Reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * When offline, stops whichever indicator the caller started and shows the failure state
     * without sending a request. Online, only a normal load shows the full-screen spinner, because
     * refresh and load-more already show their own indicators.
     */
    private void getClassData(final int type) {
        // check net
        if (!NetUtil.isConnected(mContext)) {
            if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
                recyclerView.refreshComplete();
            } else if (type == GET_DATA_TYPE_LOAD_MORE) {
                recyclerView.loadMoreComplete();
            }
            loadingFail();
            return;
        }

        if (type == GET_DATA_TYPE_NORMAL) {
            loading();
        }

        ClassEduLogic eduLogic = new ClassEduLogic();
        // Requests page pageNum holding up to PAGESIZE (10) items.
        int pageSizeTemp = PAGESIZE;
        eduLogic.requestClassListByType(mContext, KEY_CLASS_TYPE, pageNum, pageSizeTemp, false, new NetCallBack<ClassEduLogic.ClassResult>(){

            @Override
            public void onSuccess(ClassEduLogic.ClassResult classResult) {
                ArrayList<ClassEntity> result = classResult.typeClassList;
                // Normal load: a null or empty page leaves the list and pageNum untouched and
                // returns before the adapter is notified. A non-empty page replaces the list and
                // moves pageNum from, for example, 0 to 1.
                if (type == GET_DATA_TYPE_NORMAL) {
                    if (result == null || result.isEmpty()) {
                        loadingSuccess();
                        return;
                    }
                    classList.clear();
                    classList.addAll(result);
                    pageNum++;
                    loadingSuccess();
                } else if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
                    // The refresh header is stopped first, whatever the result. A non-empty page
                    // replaces the list and leaves pageNum at 1, so the next load-more asks for
                    // page 1.
                    recyclerView.refreshComplete();

                    if (result == null || result.isEmpty()) {
                        loadingSuccess();
                        return;
                    }
                    classList.clear();
                    classList.addAll(result);
                    loadingSuccess();
                    pageNum = 0;
                    pageNum++;
                } else if (type == GET_DATA_TYPE_LOAD_MORE) {
                    // Load more: an empty page shows the no-more tip and keeps pageNum, so the
                    // next pull-up asks for the same page again. Otherwise the page is appended;
                    // after pages 0 and 1 of 10 items each, the list holds 20 and pageNum is 2.
                    recyclerView.loadMoreComplete();
                    if (result == null || result.isEmpty()) {
                        TipsUtil.showTips(mContext, "没有更多内容了~");
                        return;
                    }
                    classList.addAll(result);
                    pageNum++;
                }
                // Stamps every item, including those from earlier pages, with the current category
                // before the adapter redraws.
                setClassCategory(classList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int ret, String errMsg) {
                // Refresh and load-more failures only stop their indicators and leave the list as
                // it is; only a normal load switches to the failure view.
                if (type == GET_DATA_TYPE_PULL_TO_REFRESH) {
                    recyclerView.refreshComplete();
                } else if (type == GET_DATA_TYPE_LOAD_MORE) {
                    recyclerView.loadMoreComplete();
                }
                if (type == GET_DATA_TYPE_NORMAL) {
                    loadingFail();
                }
            }
        });
    }

    /**
     * Uses the network-error text when offline and the generic text otherwise. When items are
     * already shown it reports success instead, so the list stays visible.
     */
    private void loadingFail() {
        String tips = getResources().getString(R.string.deer_error_tip_default);
        if (!NetUtil.isConnected(mContext)) {
            tips = getResources().getString(R.string.deer_net_err);
        }

        if (classList.size() == 0) {
            loadingView.onLoadingFailed(tips);
        } else {
            loadingView.onLoadingSuccess(classList);
        }
    }

    private void reload() {
        getClassData(GET_DATA_TYPE_NORMAL);
    }

    private void loading() {
        loadingView.onLoading();
    }

    private void loadingSuccess() {
        loadingView.onLoadingSuccess(classList);
    }

    /**
     * 设置课程的分类
     * @param list
     */
    private void setClassCategory(ArrayList<ClassEntity> list){
        for(ClassEntity classEntity: list){
            classEntity.setCategory(KEY_CLASS_TYPE);
        }
    }
}
