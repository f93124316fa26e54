package com.dalberen.hospital.im.ui.group;

import android.os.Handler;

import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;

/**
 * 群组事件的上报，经 LoginIMLogic.setGroupReport 注册。
 */
public interface IGroupReport {

    /** 退出了群组 */
    void reportLogoutMessage(String groupId);

    /** 加入了群组 */
    void reportAddGroupMessage(String groupId);

    /** 查询群成员的资料，结果（头像列表 images）经 handler 送回 */
    void reportGroupMember(ArrayList<ECGroupMember> members, Handler handler);
}
