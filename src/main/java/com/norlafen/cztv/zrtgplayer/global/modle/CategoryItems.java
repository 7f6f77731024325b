/*
 * Serializable record of one playable item, filled through setters: id, name, title, type, the now
 * and next strings, two image addresses and two stream addresses. VideoView reads getTitle for the
 * controller's name, getId for the playing id and one of the two streams by its quality setting.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

import java.io.Serializable;

public class CategoryItems implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String title;
	private String type;
	private String now;
	private String next;
	private String snap;
	private String tvIcon;
	/**
	 * streamSD is played when VideoView's quality is at least MediaPlayer.VIDEOQUALITY_HIGH, and
	 * streamLD when it is lower.
	 */
	private String streamSD;
	private String streamLD;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getSnap() {
		return snap;
	}

	public void setSnap(String snap) {
		this.snap = snap;
	}

	public String getTvIcon() {
		return tvIcon;
	}

	public void setTvIcon(String tvIcon) {
		this.tvIcon = tvIcon;
	}

	public String getStreamSD() {
		return streamSD;
	}

	public void setStreamSD(String streamSD) {
		this.streamSD = streamSD;
	}

	public String getStreamLD() {
		return streamLD;
	}

	public void setStreamLD(String streamLD) {
		this.streamLD = streamLD;
	}
}
