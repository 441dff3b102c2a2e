package com.dalvedex.portobus.model;

import com.dalvedex.portobus.util.StringUtils;

public class LineDetails {

    private int accessibility;
    private String code;
    private String pubcode;
    private String description;

    public int getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(int accessibility) {
        this.accessibility = accessibility;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPubcode() {
        return pubcode;
    }

    public void setPubcode(String pubcode) {
        this.pubcode = pubcode;
    }

    /**
     * Returns the value passed through StringUtils.formatRoute, not the raw string given to the
     * setter.
     */
    public String getDescription() {
        return StringUtils.formatRoute(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
