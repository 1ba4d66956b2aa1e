/*
 * Describes one view with a code, a name, its layout settings and its data. It exposes these
 * through getters and setters, and the fields are declared after the accessors.
 */
package com.bridetra.alone.ssp.util;

import com.bridetra.alone.ssp.data.ViewData;

/**
 * 所有视图的公共类
 *
 */
public class ViewInfo {
    public int getCode() {
		return code;
	}
    public void setCode(int code) {
		this.code = code;
	}
    public String getViewName() {
		return viewName;
	}
    public void setViewName(String viewName) {
		this.viewName = viewName;
	}
    public ViewSettings getSettings() {
		return settings;
	}
    public void setSettings(ViewSettings settings) {
		this.settings = settings;
	}
    public ViewData getViewData() {
		return viewData;
	}
    public void setViewData(ViewData viewData) {
		this.viewData = viewData;
	}
    
    /**
     * Fields start at 0 and null, and nothing here checks that settings or viewData are set before
     * they are used.
     */
    private int code;
    private String viewName;
    private ViewSettings settings;
    private ViewData viewData;
}
