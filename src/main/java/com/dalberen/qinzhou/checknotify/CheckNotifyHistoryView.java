/*
 * Builds the read-only view of one antenatal visit: a three-column grid of six measurements, a
 * list of inspection reports and a three-column grid of order document images. setHistoryData
 * copies data from a CheckNotifyEntity into lists the adapters already hold by reference, then
 * notifies each adapter. The lists are therefore refilled in place and never replaced. Tapping a
 * report opens CheckNotifyReportDetailActivity with the entity under "report_entity", and tapping
 * a document opens CheckNotifyImageDetailActivity. hidenReport removes the report section.
 */
package com.dalberen.qinzhou.checknotify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 孕检记录界面
 */
@SuppressLint("NewApi")
public class CheckNotifyHistoryView {

    private View historyView = null;
    private final String TAG = CheckNotifyHistoryView.class.getSimpleName();
    /**
     * 孕检结果
     */
    private RecyclerView rvNotifyResult = null;
    /**
     * 医嘱单据
     */
    private RecyclerView rvNotifyDocuments = null;
    /**
     * 检查报告
     */
    private RecyclerView rvNotifyReport = null;
    /**
     * 孕检单据为空是的提示
     */
    private TextView tvEmptyDocuments = null;
    /**
     * 孕检报告为空是的提示
     */
    private TextView tvEmptyReports = null;
    /**
     * Shared with resultAdapter and only cleared and refilled, never reassigned, so the adapter
     * always sees the current contents.
     */
    private List<CheckNotifyResultEntity> resultEntityList = new ArrayList<CheckNotifyResultEntity>();
    /**
     * Shared with documentImageAdapter, which displays at most the first three items.
     */
    private List<CheckNotifyImageItemData> documentsList = new ArrayList<CheckNotifyImageItemData>();
    private List<CheckNotifyReportEntity> reportList = new ArrayList<CheckNotifyReportEntity>();
    private CheckNotifyResultAdapter resultAdapter = null;
    private CheckNotifyReportAdapter reportAdater = null;
    private CheckNotifyImageAdapter documentImageAdapter = null;

    /**
     * 孕检记录的View
     * 
     * @param context
     */
    public CheckNotifyHistoryView(Context context) {
        // Inflated without a parent; the caller attaches getHistoryView() itself. It must exist
        // before initView, which looks up every child inside it.
        historyView = LayoutInflater.from(context).inflate(R.layout.view_check_notify_history, null);
        initView(context);
    }

    public View getHistoryView() {
        return historyView;
    }

    private void initView(Context context) {
        rvNotifyResult = (RecyclerView) historyView.findViewById(R.id.lv_check_notify_result);
        rvNotifyDocuments = (RecyclerView) historyView.findViewById(R.id.lv_check_notify_documents);
        rvNotifyReport = (RecyclerView) historyView.findViewById(R.id.lv_check_notify_inspection_report);
        tvEmptyDocuments = (TextView) historyView.findViewById(R.id.tv_check_notify_document_empty);
        tvEmptyReports = (TextView) historyView.findViewById(R.id.tv_check_notify_report_empty);

        // Results and documents use three-column grids, while reports use a single vertical list.
        rvNotifyResult.setLayoutManager(new GridLayoutManager(context, 3));
        rvNotifyReport.setLayoutManager(new LinearLayoutManager(context));
        rvNotifyDocuments.setLayoutManager(new GridLayoutManager(context, 3));

        resultAdapter = new CheckNotifyResultAdapter(context, resultEntityList);
        rvNotifyResult.setAdapter(resultAdapter);

        reportAdater = new CheckNotifyReportAdapter(context, reportList);
        rvNotifyReport.setAdapter(reportAdater);

        documentImageAdapter = new CheckNotifyImageAdapter(context, documentsList);
        // Delete icons are hidden because this screen only displays existing attachments.
        documentImageAdapter.setShowDeleteImage(false);
        rvNotifyDocuments.setAdapter(documentImageAdapter);

        initListener(context);
    }

    private void initListener(final Context context) {

        reportAdater.setItemListener(new OnRecyclerViewItemClickListener<CheckNotifyReportEntity>() {

            @Override
            public void onItemClick(View view, int position, CheckNotifyReportEntity data) {
                startReportDetail(context, data);
            }
        });

        // Only the item click does anything. Documents are added as non-local items, so the add
        // placeholder never appears, and delete icons are hidden, so the other two callbacks stay
        // empty.
        documentImageAdapter.setOnItemClickListener(new CheckNotifyImageAdapter.OnCheckAddImgageItemClickListener() {

            @Override
            public void onItemSelectImageClick() {
            }

            @Override
            public void onItemDeleteClick(View view, int position, CheckNotifyImageItemData data) {

            }

            @Override
            public void onItemClick(View view, int position, CheckNotifyImageItemData data) {
                startImageDetailActivity(context, data);
            }
        });
        // Turns off nested scrolling for all three lists, so they do not take part in nested
        // scrolling with an enclosing scrolling view.
        rvNotifyResult.setNestedScrollingEnabled(false);
        rvNotifyReport.setNestedScrollingEnabled(false);
        rvNotifyDocuments.setNestedScrollingEnabled(false);

    }

    /**
     * 启动詳細的报告
     */
    private void startReportDetail(Context context, CheckNotifyReportEntity data) {
        // A null item is ignored and no detail screen is launched.
        if (data != null) {
            Intent intent = new Intent(context, CheckNotifyReportDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("report_entity", data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 单据详情
     */
    private void startImageDetailActivity(Context context, CheckNotifyImageItemData data) {
        Intent intent = new Intent(context, CheckNotifyImageDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the raw path plus its local flag. The detail activity prepends a server base to
        // remote paths itself, and because no KEY_IMAGE_URL_TYPE is sent, it uses the attachment
        // base.
        bundle.putString(CheckNotifyImageDetailActivity.KEY_IMAGE_URL, data.getImage());
        bundle.putBoolean(CheckNotifyImageDetailActivity.KEY_IMAGE_TYPE, data.isLocal());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A null entity leaves the previous contents in place. Otherwise results, reports and
     * documents are refilled in that order.
     */
    public void setHistoryData(CheckNotifyEntity entity) {
        if (entity != null) {
            initResultData(entity);
            initReportItemData(entity.getReportList());
            initDocumentsData(entity.getOutpatient().getAttachment());
        }
    }

    private void initResultData(CheckNotifyEntity entity) {
        resultEntityList.clear();
        // Always produces six cells in fixed order, each with its label and unit: weight, waist,
        // fetal heart, systolic, diastolic and uterine height.
        resultEntityList.add(new CheckNotifyResultEntity("体重", "kg", entity.getOutpatient().getWeight()));
        resultEntityList.add(new CheckNotifyResultEntity("腹围", "cm", entity.getOutpatient().getWaist()));
        resultEntityList.add(new CheckNotifyResultEntity("胎心", "bpm", entity.getOutpatient().getHeart()));
        resultEntityList.add(new CheckNotifyResultEntity("收缩压", "mmhg", entity.getOutpatient().getSystolic()));
        resultEntityList.add(new CheckNotifyResultEntity("舒张压", "mmhg", entity.getOutpatient().getDiastolic()));
        resultEntityList.add(new CheckNotifyResultEntity("宫高", "cm", entity.getOutpatient().getWomb()));
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化检查报告
     */
    private void initReportItemData(List<CheckNotifyReportEntity> list) {
        List<CheckNotifyReportEntity> tempList;
        // A null list is treated as empty, so the empty-hint branch below applies.
        if (list == null) {
            tempList = new ArrayList<CheckNotifyReportEntity>();
        } else {
            tempList = list;
        }

        reportList.clear();
        reportList.addAll(tempList);
        // Both branches notify the adapter so old rows disappear; they differ only in the empty
        // hint's visibility.
        if (reportList != null && reportList.size() != 0) {
            tvEmptyReports.setVisibility(View.GONE);
            reportAdater.notifyDataSetChanged();
        } else {
            tvEmptyReports.setVisibility(View.VISIBLE);
            reportAdater.notifyDataSetChanged();
        }
    }

    private void initDocumentsData(List<String> attachmentList) {
        documentsList.clear();
        if (attachmentList != null && attachmentList.size() != 0) {
            tvEmptyDocuments.setVisibility(View.GONE);
            // Every attachment becomes a remote (non-local) image item. With five attachments, all
            // five are stored but the adapter shows only the first three.
            for (int i = 0; i < attachmentList.size(); i++) {
                documentsList.add(new CheckNotifyImageItemData(attachmentList.get(i), false));
            }
            documentImageAdapter.notifyDataSetChanged();
        } else {
            tvEmptyDocuments.setVisibility(View.VISIBLE);
            documentImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the report list, its empty hint, its title and a gray view. Nothing here shows them
     * again, though a later setHistoryData with no reports sets the empty hint visible again.
     */
    public void hidenReport() {
        rvNotifyReport.setVisibility(View.GONE);
        tvEmptyReports.setVisibility(View.GONE);
        historyView.findViewById(R.id.tv_check_notify_report_title).setVisibility(View.GONE);
        historyView.findViewById(R.id.view_item_check_notify_gray).setVisibility(View.GONE);
    }
}
