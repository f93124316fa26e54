/*
 * Serializable article record that the list screens pass to the article screen as the
 * "CLASS_ARTICLE" extra and read back in onActivityResult. It carries two sets of fields, the
 * con-prefixed ones and the capitalised ones such as Title and Views, each set with its own
 * accessors. Several getters replace null with "" or "0" and store that value back, so reading
 * them changes the field. The list screens depend on getConBrowse never returning empty text,
 * because they parse it as an integer. toString prints the raw fields, so it can show null where a
 * getter would return "".
 */
package com.dalberen.qinzhou.classedu;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 乡村教育 文章实体类 或 公益 文章实体类
 */
public class ClassEduArticleEntity implements Serializable{

	/**
	 * A fixed serialVersionUID keeps the serialized form readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 文章id
	 */
	private String contentId;

	/**
	 * 乡村教育id or 公益id or 系统管理员
	 */
	private String eduId;

	/**
	 * 标题
	 */
	private String conTitle;

	/**
	 * 用户名字
	 */
	private String conUserId;

	/**
	 * 时间
	 */
	private String conDt;

	/**
	 * 文章摘要
	 */
	private String conFullInfo;

	/**
	 * 附件地址
	 */
	private String conAttach;

	/**
	 * 评论
	 */
	private String conComment;

	/**
	 * 浏览次数
	 */
	private String conBrowse;

	/**
	 * 是否收藏
	 */
	private boolean isCollection;

	/**
	 * 是否请求过网络
	 */
	private boolean isRequestedNet;
	
	/**
	 * The capitalised fields have plain accessors with no null defaulting.
	 */
	private int Id;

	private String Title;

	private String Keywords;

	private String CreateDate;
	
	private String ChangeDate;

	private String Room;

	// 点击量
	private int Views;

	// 图片
	private String image;
	
	//文章类型
	private String type;

	public String getContentId() {
		return this.contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getEduId() {
		return eduId;
	}

	public void setEduId(String eduId) {
		this.eduId = eduId;
	}

	/**
	 * A null title becomes "" and is stored, so later reads and toString both see "".
	 */
	public String getConTitle() {
		if (conTitle == null) {
			conTitle = "";
		}
		return conTitle;
	}

	/**
	 * Writes the same field as setConTitle.
	 */
	public void setContitle(String contitle) {
		this.conTitle = contitle;
	}

	public String getConUserId() {
		return conUserId;
	}

	public void setConUserId(String conUserId) {
		this.conUserId = conUserId;
	}

	public String getConDt() {
		return conDt;
	}

	public void setConDt(String conDt) {
		this.conDt = conDt;
	}

	public String getConFullInfo() {
		if (conFullInfo == null) {
			conFullInfo = "";
		}
		return conFullInfo;
	}

	public void setConFullInfo(String conFullInfo) {
		this.conFullInfo = conFullInfo;
	}

	/**
	 * Returns "" for null, unlike getConAttach, which returns the raw value and may give null.
	 */
	public String getConAtach() {
		if (conAttach == null) {
			conAttach = "";
		}
		return conAttach;
	}

	public void setConAtach(String conAtach) {
		this.conAttach = conAtach;
	}

	public String getConComment() {
		if (this.conComment == null) {
			this.conComment = "";
		}
		return conComment;
	}

	public void setConComment(String conComment) {
		this.conComment = conComment;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", and either becomes "0". Other values, numeric or
	 * not, pass through unchanged.
	 */
	public String getConBrowse() {
		if(TextUtils.isEmpty(this.conBrowse)){
			this.conBrowse = "0";
		}
		return this.conBrowse;
	}

	public void setConBrowse(String conBrowse) {
		this.conBrowse = conBrowse;
	}

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public boolean isRequestedNet() {
		return isRequestedNet;
	}

	public void setRequestedNet(boolean isRequestedNet) {
		this.isRequestedNet = isRequestedNet;
	}

	public String getConAttach() {
		return conAttach;
	}

	public void setConAttach(String conAttach) {
		this.conAttach = conAttach;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getKeywords() {
		return Keywords;
	}

	public void setKeywords(String keywords) {
		Keywords = keywords;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	public String getChangeDate() {
		return ChangeDate;
	}

	public void setChangeDate(String changeDate) {
		ChangeDate = changeDate;
	}

	public String getRoom() {
		return Room;
	}

	public void setRoom(String room) {
		Room = room;
	}

	public void setConTitle(String conTitle) {
		this.conTitle = conTitle;
	}

	public int getViews() {
		return Views;
	}

	public void setViews(int views) {
		Views = views;
	}
	

	/**
	 * Reads and writes the image field.
	 */
	public String getImg() {
		return image;
	}

	public void setImg(String img) {
		this.image = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Uses raw fields, not getters, so defaults that no getter has applied yet appear as null.
		return "ClassEduArticleEntity [contentId=" + contentId + ", eduId="
				+ eduId + ", conTitle=" + conTitle + ", conUserId=" + conUserId
				+ ", conDt=" + conDt + ", conFullInfo=" + conFullInfo
				+ ", conAttach=" + conAttach + ", conComment=" + conComment
				+ ", conBrowse=" + conBrowse + ", isCollection=" + isCollection
				+ ", isRequestedNet=" + isRequestedNet + ", type=" + type
				+ ", Id=" + Id + ", Title=" + Title + ", Keywords=" + Keywords
				+ ", CreateDate=" + CreateDate + ", ChangeDate=" + ChangeDate
				+ ", Room=" + Room
				+ ", Views=" + Views + ", img=" + image + "]";
	}
	
}
