package com.bridetra.alone.ssp.data;

import java.io.Serializable;

/**
 * 预加载的激励视频记录，序列化后存入视频目录
 */
public class VideoData implements Serializable {
	/**
	 * Records are read back through Java serialization. Keep this value and the field names and
	 * types, or stored records fail to load or lose values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key handed to VideoCache.getCachedFilePath when the video plays.
	 */
	private String filepath;
	private String bidId;
	private int clickThrut;
	private String clkTrack;
	/**
	 * curls and the play tracks are kept as JSON array text because JSONArray is not Serializable.
	 * PlayActivity parses them on use.
	 */
	private String curls;
	private int direction;
	private String impTrack;
	private String jumpAction;
	private String nurls;
	private String resUrl;
	private String apk;
	private String des;
	private String finishPlayTrack;
	private String startPlayTrack;
	private String title;
	private String htmlCode;
	/**
	 * 2 selects the html end card; any other value selects the image.
	 */
	private int videoPageType;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getBidId() {
		return bidId;
	}

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}

	public int getClickThrut() {
		return clickThrut;
	}

	public void setClickThrut(int clickThrut) {
		this.clickThrut = clickThrut;
	}

	public String getClkTrack() {
		return clkTrack;
	}

	public void setClkTrack(String clkTrack) {
		this.clkTrack = clkTrack;
	}

	public String getCurls() {
		return curls;
	}

	public void setCurls(String curls) {
		this.curls = curls;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getImpTrack() {
		return impTrack;
	}

	public void setImpTrack(String impTrack) {
		this.impTrack = impTrack;
	}

	public String getJumpAction() {
		return jumpAction;
	}

	public void setJumpAction(String jumpAction) {
		this.jumpAction = jumpAction;
	}

	public void setNurls(String nurls) {
		this.nurls = nurls;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getFinishPlayTrack() {
		return finishPlayTrack;
	}

	public void setFinishPlayTrack(String finishPlayTrack) {
		this.finishPlayTrack = finishPlayTrack;
	}

	public String getStartPlayTrack() {
		return startPlayTrack;
	}

	public void setStartPlayTrack(String startPlayTrack) {
		this.startPlayTrack = startPlayTrack;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlCode() {
		return htmlCode;
	}

	public void setHtmlCode(String htmlCode) {
		this.htmlCode = htmlCode;
	}

	public int getVideoPageType() {
		return videoPageType;
	}

	public void setVideoPageType(int videoPageType) {
		this.videoPageType = videoPageType;
	}
}
