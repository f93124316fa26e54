/*
 * Answers a pending group invite or join application through the SDK's group manager. It turns the
 * SDK outcome into a single boolean callback.
 */
package com.dalberen.hospital.im.ui.group;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;

/**
 * 群组请求：回复入群邀请与入群申请。
 */
public class GroupService {

    public interface OnAckGroupServiceListener {
        void onAckGroupService(boolean success);
    }

    /**
     * @param isInvite true 回复 account（群管理员）的邀请，false 回复 account（成员）的申请
     */
    public static void operationGroupApplyOrInvite(boolean isInvite, String groupId, String account, ECAckType ackType,
            final OnAckGroupServiceListener listener) {
        // The SDK result is reduced to success or failure, and the group id and account it echoes
        // back are dropped. A null listener means the result is ignored.
        ECGroupManager.OnAckGroupListener onAck = new ECGroupManager.OnAckGroupListener() {
            @Override
            public void onAck(ECError error, String groupId, String account) {
                if (listener != null) {
                    listener.onAckGroupService(error.errorCode == ECError.SUCCESS);
                }
            }
        };
        // Both branches share onAck, so the caller gets the same callback shape for either kind of
        // request, and ackType is passed through unchanged.
        if (isInvite) {
            ECDevice.getECGroupManager().ackInviteJoinGroupRequest(groupId, account, ackType, onAck);
        } else {
            ECDevice.getECGroupManager().ackJoinGroupRequest(groupId, account, ackType, onAck);
        }
    }
}
