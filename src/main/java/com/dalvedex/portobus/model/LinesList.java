package com.dalvedex.portobus.model;

import java.util.List;

/**
 * Body of the lines list request.
 */
public class LinesList {

    private List<LineDetails> records;

    public List<LineDetails> getRecords() {
        return records;
    }
}
