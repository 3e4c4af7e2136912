package com.dralatix.quickstart.model;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

/**
 * A section header placed among the records of a list; a "primary" header titles a whole section,
 * others title a group (such as a date).
 */
public class Header {

	/**
	 * These default to empty strings, so the getters never return null unless a null is set.
	 */
	private String title = "";
	private String type = "";

	public Header() {
	}

	public Header(String title, String type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Both colors come from the stylesheet and are the same for every header type.
	 */
	public int getBackgroundColor() {
		return QMDefaultStyleSheet.getRowHeaderBackgroundColor();
	}

	public int getTitleColor() {
		return QMDefaultStyleSheet.getRowHeaderTextColor();
	}
}
