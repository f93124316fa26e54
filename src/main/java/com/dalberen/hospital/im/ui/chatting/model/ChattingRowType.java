package com.dalberen.hospital.im.ui.chatting.model;

/**
 * 聊天列表的行类型：收到的（from）与发出的（to）各一种布局。
 */
public enum ChattingRowType {
	DESCRIPTION_ROW_RECEIVED(0),
	DESCRIPTION_ROW_TRANSMIT(1),
	VOICE_ROW_RECEIVED(2),
	FILE_ROW_RECEIVED(3),
	IMAGE_ROW_RECEIVED(4),
	LOCATION_ROW_RECEIVED(5),
	LOCATION_ROW_TRANSMIT(6);

	private final int id;

	ChattingRowType(int id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
}
