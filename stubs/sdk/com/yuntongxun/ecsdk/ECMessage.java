/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

import java.util.UUID;

/** One message: who sent it to whom, its type, direction and content. */
public class ECMessage implements Cloneable {
	public enum Type { NONE, TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE, CALL, RICH_TEXT }

	public enum Direction { SEND, RECEIVE }

	private final String msgId = UUID.randomUUID().toString();
	private final Type type;
	private Direction direction = Direction.SEND;
	private String form;
	private String to;
	private ECMessageBody body;
	private long msgTime = System.currentTimeMillis();

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		return new ECMessage(type);
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getForm() {
		return form;
	}

	public void setFrom(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The other side of the conversation: the group for a group message, else the peer. */
	public String getSessionId() {
		if (to != null && to.toLowerCase().startsWith("g")) {
			return to;
		}
		return direction == Direction.SEND ? to : form;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/** The receiver's copy of a sent message. */
	ECMessage received() {
		try {
			ECMessage copy = (ECMessage) clone();
			copy.direction = Direction.RECEIVE;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
