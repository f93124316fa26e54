/*
 * Serializable value for one home news row. Image URL, title and read count are fixed by the
 * constructor and have no setters, while contentId starts null and is set separately.
 */
package com.dalberen.qinzhou.home;

import java.io.Serializable;

public class ItemHomeNewsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String imageUrl = null;
	private String newsTitle = null;
	private String readCount = null;
	private String contentId;

	
	public ItemHomeNewsEntity(String imageUrl, String newsTitle, String readCount) {
		this.imageUrl = imageUrl;
		this.newsTitle = newsTitle;
		this.readCount = readCount;
	}
	
	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}
	
	public String getContentId()
	{
		return contentId;
	}	

	public String getImageUrl() {
		return imageUrl;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getReadCount() {
		return readCount;
	}
	
}
