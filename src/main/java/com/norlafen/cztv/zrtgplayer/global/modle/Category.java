/*
 * Serializable record of one category: its type, the url its content comes from and its display
 * name, each filled through a setter.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String url;
	private String name;

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
