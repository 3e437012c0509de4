package com.syrezo.data;

/**
 * One row of a lookup screen: its title, the value it shows and its type (1 brand, 2 working
 * area, 3 chipbreaker or grade, 4 show).
 */
public class ListItem {

	private String title;
	private String value;
	private int type;

	public ListItem(String title, String value, int type) {
		this.title = title;
		this.value = value;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}
}
