/*
 * Numbers each kind of chat row. A received row has an even id, and the sent row of the same kind
 * has the next odd id.
 */
package com.dalberen.hospital.im.ui.chatting.model;

/**
 * 聊天列表的行类型：收到的（from）与发出的（to）各一种布局。
 */
public enum ChattingRowType {
	DESCRIPTION_ROW_RECEIVED(0),
	DESCRIPTION_ROW_TRANSMIT(1),
	VOICE_ROW_RECEIVED(2),
	VOICE_ROW_TRANSMIT(3),
	FILE_ROW_RECEIVED(4),
	FILE_ROW_TRANSMIT(5),
	IMAGE_ROW_RECEIVED(6),
	IMAGE_ROW_TRANSMIT(7),
	LOCATION_ROW_RECEIVED(8),
	LOCATION_ROW_TRANSMIT(9);

	private final int id;

	ChattingRowType(int id) {
		this.id = id;
	}

	/**
	 * Returns the id boxed; ChattingActivity compares it with equals.
	 */
	public Integer getId() {
		return id;
	}
}
