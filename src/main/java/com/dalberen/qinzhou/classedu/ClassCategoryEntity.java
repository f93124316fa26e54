/*
 * Serializable model of one class category, holding a title, a type code and the courses under it.
 * The course list has no initializer, so getmClassesList returns null until setmClassesList has
 * been called, and readers must handle null.
 */
package com.dalberen.qinzhou.classedu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课堂分类：我的课堂(1)、预约课堂(2)、其他课堂(3)及其课程列表
 */
public class ClassCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";// 分类标题
	private int type;// 分类类型 1我的 2可预约 3其他
	private ArrayList<ClassEntity> mClassesList;// 分类下的课程

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<ClassEntity> getmClassesList() {
		return mClassesList;
	}

	public void setmClassesList(ArrayList<ClassEntity> mClassesList) {
		this.mClassesList = mClassesList;
	}
}
