/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

/** A notice about a group (an invite, an application...), sent by the server. */
public abstract class ECGroupNoticeMessage implements Parcelable {
	public enum ECGroupMessageType { INVITE, PROPOSE }

	private final ECGroupMessageType type;
	private final String groupId;

	protected ECGroupNoticeMessage(ECGroupMessageType type, String groupId) {
		this.type = type;
		this.groupId = groupId;
	}

	public ECGroupMessageType getType() {
		return type;
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type.ordinal());
		dest.writeString(groupId);
	}

	public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
		@Override
		public ECGroupNoticeMessage createFromParcel(Parcel in) {
			ECGroupMessageType type = ECGroupMessageType.values()[in.readInt()];
			String groupId = in.readString();
			return type == ECGroupMessageType.INVITE ? new ECInviterMsg(groupId, in.readString(), in.readString()) : null;
		}

		@Override
		public ECGroupNoticeMessage[] newArray(int size) {
			return new ECGroupNoticeMessage[size];
		}
	};
}
