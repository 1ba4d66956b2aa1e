/*
 * Holds layout and playback settings for one view: position, size, animation duration and
 * interval, loop count, an auto-play flag, a JSON array of items and a text string.
 */
package com.bridetra.alone.ssp.util;

import org.json.JSONArray;

/**
 * 一个视图的设置
 *
 */
public class ViewSettings {
	private int x; //横坐标,left
	private int y; //纵坐标 ,top
	private int width; //视图的宽度
	private int height; //视图的高度
	private int duration;//视图中的动画时长
	private int interval;//视图中的动画间隔
	/**
	 * loopCount and autoPlay default to 1, text to an empty string, items to null and the rest to
	 * 0. The setters store values as given, with no range checks.
	 */
	private int loopCount = 1; //数据循环播放的次数。
	private int autoPlay = 1; //自动播放
	private JSONArray items; //具体文字和其他数据
	private String text ="";

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}
	
	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public int getY() {
		return y;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public int getLoopCount() {
		return loopCount;
	}
	
	public void setAutoPlay(int autoPlay) {
		this.autoPlay = autoPlay;
	}

	public int getAutoPlay() {
		return autoPlay;
	}


	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the stored array itself, so changes made to it are visible through this object.
	 */
	public JSONArray getItems() {
		return items;
	}

	public void setItems(JSONArray items) {
		this.items = items;
	}
}
