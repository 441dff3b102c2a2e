package com.dalvedex.portobus.model;

import java.util.List;

/**
 * Body of the line directions request.
 */
public class LineDirectionList {

    private List<LineDirectionDetails> records;
}
