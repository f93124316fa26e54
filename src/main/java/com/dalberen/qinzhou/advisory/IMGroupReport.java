/*
 * Forwards group chat events (leaving, joining and member lists) to the server through
 * AdvisoryLogic and reports member photos back to the UI through a Handler. Joining does two
 * things: it calls addGroup, then posts a chat record of type "j" through addGroupMemberInsert.
 * reportGroupMember sends the members' VoIP accounts to the server and matches the returned
 * entities back to the members. It sets each member's display name and sends the handler an
 * "images" list with one entry per member, in member order. mContext is set only by the
 * one-argument constructor, and every server call receives it.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalberen.hospital.im.ui.group.GroupMemberEntity;
import com.dalberen.hospital.im.ui.group.IGroupReport;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.mine.advisory.AdvisoryLogic;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.StringUtil;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;

public class IMGroupReport implements IGroupReport {
    /**
     * Log tag used by every callback in this class.
     */
    private final String TAG = IMGroupReport.class.getSimpleName();

    /**
     * Stays null when the no-argument constructor is used, and is passed as is to AdvisoryLogic
     * and AccountKeeper.
     */
    private Context mContext;

    public IMGroupReport() {

    }

    public IMGroupReport(Context context) {
        this.mContext = context;
    }

    /** 退出群 */
    @Override
    public void reportLogoutMessage(String groupId) {
        // Neither callback changes any state; the result is only logged.
        AdvisoryLogic.getInstance().logoutGroup(mContext, groupId, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtil.d(TAG, "发送成功");
            }

            @Override
            public void onFailed(int errType, String errMsg) {
                LogUtil.d(TAG, "发送失败");
            }
        });
    }

    /** 加入群 */
    @Override
    public void reportAddGroupMessage(String groupId) {
        AdvisoryLogic.getInstance().addGroup(mContext, groupId, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtil.d(TAG, "发送成功");
            }

            @Override
            public void onFailed(int errType, String errMsg) {
                LogUtil.d(TAG, "发送失败");
            }
        });
        // Runs as soon as the addGroup request has been issued, without waiting for its callback,
        // so the "j" record is sent even if joining fails.
        addGroupMemberInsert(mContext, groupId, "j");
    }

    /** 群成员通知 */
    @Override
    public void reportGroupMember(final ArrayList<ECGroupMember> members, final Handler handler) {
        // Collects the VoIP accounts in member order; duplicates are kept.
        ArrayList<String> pns = new ArrayList<String>();
        for (ECGroupMember member : members) {
            pns.add(member.getVoipAccount());
        }
        // With an empty member list no request is made, and the handler never receives a message.
        if (!pns.isEmpty()) {
            AdvisoryLogic.getInstance().getGroupMember(mContext, pns, new NetCallBack<ArrayList<GroupMemberEntity>>() {

                @Override
                public void onSuccess(ArrayList<GroupMemberEntity> result) {
                    // Holds the index of the last member whose image slot has been filled;
                    // starting at -1 makes the first match raise it to 0, which equals i.
                    int ctSize = -1;
                    ArrayList<String> images = new ArrayList<String>();
                    GroupMemberEntity temp;
                    for (int i = 0; i < members.size(); i++) {
                        int size = result.size();
                        // Each outer pass reads from a copy while matched entries are removed from
                        // result, so a later member searches a shorter list and cannot match an
                        // entity that was already used.
                        ArrayList<GroupMemberEntity> newList = new ArrayList<GroupMemberEntity>();
                        newList.addAll(result);
                        ECGroupMember ct = members.get(i);
                        for (int j = 0; j < size; j++) {
                            temp = newList.get(j);
                            // A member matches an entity when its VoIP account equals the entity
                            // id; the break stops at the first match, so ctSize rises by at most
                            // one per member.
                            if (ct.getVoipAccount().equals(temp.getId())) {
                                result.remove(j);
                                ctSize++;
                                images.add(temp.getPhoto());

                                if(TextUtils.isEmpty(temp.getName())){
                                    String phone = temp.getPhone();
                                    // Masks the middle four digits of any 11-digit run, so
                                    // "12345678901" becomes "123****8901"; shorter digit strings
                                    // are left unchanged.
                                    String num = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                    ct.setDisplayName(num);
                                }else{
                                    // A name that is itself a phone number is not shown; the
                                    // masked phone is shown instead, as it is when the name is
                                    // empty.
                                    if(StringUtil.isPhoneNumber(temp.getName())){
                                        String phone = temp.getPhone();
                                        String num = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                        ct.setDisplayName(num);
                                    }else{
                                        ct.setDisplayName(temp.getName());
                                    }
                                }

                                break;
                            }
                        }
                        // Keeps images aligned with members: with members A, B, C where only A and
                        // C match, i=1 finds no match, so ctSize stays 0, "" is added and ctSize
                        // becomes 1, giving [photoA, "", photoC].
                        if(ctSize != i){
                            ctSize = i;
                            images.add("");
                        }
                    }
                    // The message keeps the default what value; the receiver tells it apart only
                    // by the "images" key in its data.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", images);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onFailed(int errType, String errMsg) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // On failure "images" is null rather than empty, so the receiver has to handle
                    // null.
                    bundle.putSerializable("images", null);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
        }

    }

    /**
     * Builds a chat report with an empty text, sent as the current account's user id, and posts it
     * to the dialogue given by dialogueId.
     */
    private void addGroupMemberInsert(Context context,String dialogueId, String msgType){
        String sender = AccountKeeper.fetchAccountEntity(context).getUserId();
        String text = "";
        String remoteUrl = "";
        IMChattingReportEntity advisoryInfo = new IMChattingReportEntity();
        advisoryInfo.setSender(sender);
        advisoryInfo.setDialogueId(dialogueId);
        advisoryInfo.setType(msgType);
        advisoryInfo.setText(text);
        // The creation time is epoch milliseconds written as a decimal string.
        advisoryInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
        LogUtil.d(TAG, "sender=" + sender + ",dialogueId=" + dialogueId + ",msgType=" + msgType
                + ",text=" + text + ",remoteUrl=" + remoteUrl);
        AdvisoryLogic.getInstance().sendAdvisoryMessage(context, advisoryInfo, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtil.d(TAG, "addGroupMemberInsert 发送成功");
            }

            @Override
            public void onFailed(int errType, String errMsg) {
                LogUtil.d(TAG, "addGroupMemberInsert 发送失败");
            }
        });
    }

}
