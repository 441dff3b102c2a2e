package com.dalvedex.portobus.model;

import java.util.List;

/**
 * Body of the line stops request. An empty dir means the line or direction is unknown.
 */
public class LineStopsList {

    private String dir;
    private List<LineStopDetails> records;

    public String getDir() {
        return dir;
    }

    public List<LineStopDetails> getRecords() {
        return records;
    }

    public void setRecords(List<LineStopDetails> records) {
        this.records = records;
    }
}
