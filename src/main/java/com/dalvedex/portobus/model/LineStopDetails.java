/*
 * Holds one stop of a line as the line stops request returns it. The name and address can be
 * replaced after parsing, but the code and zone are read-only.
 */
package com.dalvedex.portobus.model;

public class LineStopDetails {

    private String code;
    private String name;
    private String address;
    private String zone;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZone() {
        return zone;
    }
}
