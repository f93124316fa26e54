/*
 * Read-only profile of one group member. Id, name, phone and photo have getters only, with no
 * setter or constructor that assigns them.
 */
package com.dalberen.hospital.im.ui.group;

/**
 * 群成员的资料（/appDialogue/userBaseData 的一项）。
 */
public class GroupMemberEntity {
    private String id;
    private String name;
    private String phone;
    private String photo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }
}
