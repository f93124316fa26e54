/*
 * Plain data holder for one chat message sent to the server: sender, receiver, dialogue and
 * message IDs, message type, text and creation time, all stored as strings. It has only getters
 * and setters, so any serializer that uses them or the fields can map it; no value is checked or
 * converted.
 */
package com.dalberen.qinzhou.advisory;

/**
 * 上报给服务器的一条 IM 消息（/appDialogue/insertDialogueDetail）。
 */
public class IMChattingReportEntity {
	private String sender;
	private String receiver;
	private String dialogueId;
	private String messageId;
	/**
	 * Stored as given; what the type strings are is decided by whoever fills this object.
	 */
	private String type;
	private String text;
	/**
	 * Kept as text, so its format is whatever the caller passes.
	 */
	private String createTime;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getDialogueId() {
		return dialogueId;
	}

	public void setDialogueId(String dialogueId) {
		this.dialogueId = dialogueId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
