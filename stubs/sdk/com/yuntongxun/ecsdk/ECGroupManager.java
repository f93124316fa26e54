/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Groups on the in-process server: members, and the invites that wait for an answer. */
public class ECGroupManager {
	public interface OnAckGroupListener {
		void onAck(ECError error, String groupId, String account);
	}

	/** Members of each group, by group id. */
	public final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	/** Open requests: "invite/groupId/admin/member" and "apply/groupId/member/admin". */
	private final Set<String> requests = new HashSet<String>();

	ECGroupManager() {
	}

	/**
	 * The group admin's side (another client of the server): invites member to the group, who
	 * gets the notice with declared (JSON: userName, groupName).
	 */
	public void inviteJoinGroup(String admin, String groupId, String declared, String member) {
		requests.add("invite/" + groupId + "/" + admin + "/" + member);
		ECDevice.deliver(member, new ECInviterMsg(groupId, admin, declared));
	}

	/** Answers an invite from admin to the logged-in account; agreeing joins the group. */
	public void ackInviteJoinGroupRequest(String groupId, String admin, ECAckType ack, OnAckGroupListener listener) {
		listener.onAck(answer("invite/" + groupId + "/" + admin + "/" + ECDevice.account, groupId, ECDevice.account, ack),
				groupId, admin);
	}

	/** Answers member's application to join a group that the logged-in account runs. */
	public void ackJoinGroupRequest(String groupId, String member, ECAckType ack, OnAckGroupListener listener) {
		listener.onAck(answer("apply/" + groupId + "/" + member + "/" + ECDevice.account, groupId, member, ack), groupId, member);
	}

	private ECError answer(String request, String groupId, String joiner, ECAckType ack) {
		if (ECDevice.account == null) {
			return new ECError(ECError.NOT_LOGGED_IN, "not logged in");
		}
		if (!requests.remove(request)) {
			return new ECError(ECError.NO_SUCH_REQUEST, "no such request");
		}
		if (ack == ECAckType.AGREE) {
			if (!members.containsKey(groupId)) {
				members.put(groupId, new HashSet<String>());
			}
			members.get(groupId).add(joiner);
		}
		return new ECError(ECError.SUCCESS, "");
	}
}
