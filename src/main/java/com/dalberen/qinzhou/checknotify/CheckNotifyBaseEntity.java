/*
 * Serializable holder for one drawer choice; it carries only its serial version id.
 */
package com.dalberen.qinzhou.checknotify;

import java.io.Serializable;

/**
 * 选择抽屉中的一项（医院、科室或医生），由 CheckNotifyLogic.reqCheckNotifyAddBaseData 解析
 */
public class CheckNotifyBaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
