package com.bridetra.alone.ssp.entity;

import com.bridetra.alone.ssp.util.BaseListener;

/**
 * 广告位：type 0 banner，1 插屏，2 全屏，4 视频；state 0 banner，1 插屏，2 全屏
 */
public class ViewEntity {
	private int postion;
	private int type;
	private int direction;
	private int seatId;
	/**
	 * BlockPopupFactory.show overwrites this before building the AdView, so a caller's value does
	 * not survive.
	 */
	private int state;
	private int adDataType;
	private int adDataClick;
	/**
	 * Listener carried with the slot; entities built by entity() in HostActivity leave it null.
	 */
	private BaseListener videoClick;

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAdDataType() {
		return adDataType;
	}

	public void setAdDataType(int adDataType) {
		this.adDataType = adDataType;
	}

	public int getAdDataClick() {
		return adDataClick;
	}

	public void setAdDataClick(int adDataClick) {
		this.adDataClick = adDataClick;
	}

	public BaseListener getVideoClick() {
		return videoClick;
	}

	public void setVideoClick(BaseListener videoClick) {
		this.videoClick = videoClick;
	}
}
