/*
 * Doctor record for the advisory screens that adds three flags to MyDoctorInfoEntity: whether text
 * chat, video and phone consultation are open. Each flag defaults to false, and the list and
 * header show a closed service grayed out.
 */
package com.dalberen.qinzhou.advisory;

import com.dalberen.qinzhou.mine.mydoctor.MyDoctorInfoEntity;

import java.io.Serializable;

public class AdvisoryDocEntity extends MyDoctorInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean bDialogue = false, bVideo = false, bPhone = false;

	public boolean isbDialogue() {
		return bDialogue;
	}

	public void setbDialogue(boolean bDialogue) {
		this.bDialogue = bDialogue;
	}

	public boolean isbVideo() {
		return bVideo;
	}

	public void setbVideo(boolean bVideo) {
		this.bVideo = bVideo;
	}

	public boolean isbPhone() {
		return bPhone;
	}

	public void setbPhone(boolean bPhone) {
		this.bPhone = bPhone;
	}

}
