/*
 * Serializable record of one on-demand course video that is only read here: a relative address
 * that defaults to empty, and an upload time that is 0 until filled.
 */
package com.dalberen.qinzhou.classedu;

import java.io.Serializable;

/**
 * 点播课程的视频：相对地址及上传时间
 */
public class VideoInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url = "";// 视频相对地址，拼在 DeerConfig.GET_VIDEO_URL 之后
	private long createTime;// 上传时间（毫秒）

	public String getUrl() {
		return url;
	}

	public long getCreateTime() {
		return createTime;
	}
}
