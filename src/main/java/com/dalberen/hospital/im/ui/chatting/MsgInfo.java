package com.dalberen.hospital.im.ui.chatting;

/**
 * 消息内容实体类
 */
public class MsgInfo {
}
