/*
 * Package-private mutable bean holding a direction number and two description strings, with plain
 * accessors; only types in the model package can refer to it.
 */
package com.dalvedex.portobus.model;

class LineDirectionDetails {

    private String descrDir;
    private String descr;
    private int dir;

    public String getDescrDir() {
        return descrDir;
    }

    public void setDescrDir(String descrDir) {
        this.descrDir = descrDir;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }
}
