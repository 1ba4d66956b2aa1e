/*
 * Plain data holder for one ad: text fields, resource, icon, image, target and report URLs, a
 * distinguishing token and a generation timestamp. Each field has a getter and a setter, and
 * neither checks the value.
 */
package com.bridetra.alone.ssp.util;

/**
 *
 * 一个广告
 *
 */
public class AdInfo2 {
    private String resUrl; //资源地址
    private String title; //标题
    private String description; //描述
    private String name; //资源名称
    private String iconUrl; //图标地址
    private String targetUrl; //目标链接
    private String token; //广告的区分码
    private long timestamp; //广告的生成时间
    private String imageUrl; //图片地址
    private String  clickUrl;//上报地址


    /**
     * Until set, string fields read back as null and timestamp as 0; setters store exactly what
     * they are given.
     */
    public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getName() {
        return name;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
