/*
 * Serializable record for one check visit shown in the times gallery: its times text, its
 * week-range text, whether it has been checked, and whether it is the current one. Only checked
 * has a setter; the public constructor fixes the other three.
 */
package com.dalberen.qinzhou.checknotify;

import java.io.Serializable;

public class CheckTimesEntity implements Serializable {
	// 查体次数实体类
	private static final long serialVersionUID = 1L;
	private String times = "";// 次数
	private String timesCycle = "";// 次数周期
	private boolean checked = false;// 是否已查体
	/**
	 * Read by CheckTimesItemCurrentView, where it takes precedence over checked when choosing the
	 * tip icon.
	 */
	private boolean currentTimes = false;

	/**
	 * Private, so instances can only come from the four-argument constructor.
	 */
	private CheckTimesEntity() {
		super();

	}

	public CheckTimesEntity(String times, String timesCycle, boolean checked,
			boolean currentTimes) {
		this.times = times;
		this.timesCycle = timesCycle;
		this.checked = checked;
		this.currentTimes = currentTimes;
	}

	public boolean isCurrentTimes() {
		return currentTimes;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTimes() {
		return times;
	}

	public String getTimesCycle() {
		return timesCycle;
	}
}
