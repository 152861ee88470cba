/*
 * Holds an ID and three string values cr, cg and cb, each with a getter and setter; all start as
 * null, and nothing is parsed or range-checked.
 */
package com.rentelix.marinetracking.model;

public class ColorItem {
    String ID,cr,cg,cb;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCr() {
        return cr;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }

    public String getCg() {
        return cg;
    }

    public void setCg(String cg) {
        this.cg = cg;
    }

    public String getCb() {
        return cb;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }
}
