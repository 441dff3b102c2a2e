package com.dalvedex.portobus.model;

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
     * Returns the description as the site gives it; LinesActivity formats it with
     * StringUtils.formatRoute, and Translator looks it up as it is.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
