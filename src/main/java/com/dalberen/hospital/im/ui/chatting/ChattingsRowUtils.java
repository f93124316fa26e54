/*
 * Maps IM message types to numeric codes. One method gives an extension-field type number for each
 * content type, and the other picks a chat-row layout id from type and direction.
 */
package com.dalberen.hospital.im.ui.chatting;

import android.text.TextUtils;

import com.dalberen.hospital.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Direction;
import com.yuntongxun.ecsdk.ECMessage.Type;

public class ChattingsRowUtils {

	/**
	 * 根据IM消息类型返回对应的扩展字段type
	 */
	public static int getChattingMessageType(Type dataType, String content) {
		// The fallback for any unlisted type and for text without the fixed prefix. For example,
		// TXT "hello" gives 2000, and TXT starting with the prefix gives 110.
		int messageType = 2000;
		if (dataType == Type.TXT) {// 文本
			if (!TextUtils.isEmpty(content)
					&& content.startsWith("yuntongxun009")) {
				messageType = 110;
			}
		} else if (dataType == Type.VOICE) {// 语音
			messageType = 60;
		} else if (dataType == Type.FILE) {// 文件
			messageType = 1024;
		} else if (dataType == Type.IMAGE) {// 图片
			messageType = 200;
		} else if (dataType == Type.VIDEO) {// 视频
			// VIDEO shares FILE's code 1024.
			messageType = 1024;
		} else if (dataType == Type.LOCATION) {// 位置
			messageType = 2200;
		} else if (dataType == Type.CALL) {// 音视频
			messageType = 2400;
		} else if (dataType == Type.RICH_TEXT) {// 富文本
			messageType = 2600;
		}
		return messageType;
	}
	
	
	
	/**
	 * RECEIVE picks the received row and any other direction picks the transmit row. FILE and
	 * VIDEO share the file rows, and CALL, RICH_TEXT and unlisted types give -1.
	 */
	public static Integer getMessageRowType(ECMessage content) {
		final Type datatype = content.getType();
		Direction mDirection = content.getDirection();

		if (datatype == Type.TXT) {// 文本
			return (mDirection == Direction.RECEIVE) ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId()
					: ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
		} else if (datatype == Type.VOICE) {// 语音
			return (mDirection == Direction.RECEIVE) ? ChattingRowType.VOICE_ROW_RECEIVED.getId()
					: ChattingRowType.VOICE_ROW_TRANSMIT.getId();
		} else if (datatype == Type.FILE || datatype == Type.VIDEO) {// 文件
			return (mDirection == Direction.RECEIVE) ? ChattingRowType.FILE_ROW_RECEIVED.getId()
					: ChattingRowType.FILE_ROW_TRANSMIT.getId();
		} else if (datatype == Type.IMAGE) {// 图片
			return (mDirection == Direction.RECEIVE) ? ChattingRowType.IMAGE_ROW_RECEIVED.getId()
					: ChattingRowType.IMAGE_ROW_TRANSMIT.getId();
		} else if (datatype == Type.LOCATION) {// 位置
			return (mDirection == Direction.RECEIVE) ? ChattingRowType.LOCATION_ROW_RECEIVED.getId()
					: ChattingRowType.LOCATION_ROW_TRANSMIT.getId();
		}
		return -1;
	}
}
