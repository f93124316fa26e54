/*
 * Immutable record of one stored group notice, as returned by GroupNoticeSqlManager.insertNotice.
 * It implements Serializable, so SDKCoreHelper can attach it to the dialog intent as an extra. All
 * fields are final and set only through the constructor.
 */
package com.dalberen.hospital.im.ui.group;

import java.io.Serializable;

/**
 * 保存在本地的一条群通知（邀请或申请），audit_type 为 ECGroupMessageType 的序号。
 */
public class DemoGroupNotice implements Serializable {
    private final long id;
    private final String groupId;
    private final String groupName;
    private final String admin;
    private final String member;
    private final int auditType;

    public DemoGroupNotice(long id, String groupId, String groupName, String admin, String member, int auditType) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.admin = admin;
        this.member = member;
        this.auditType = auditType;
    }

    public long getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAdmin() {
        return admin;
    }

    public String getMember() {
        return member;
    }

    public int getAuditType() {
        return auditType;
    }
}
