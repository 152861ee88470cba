package com.rentelix.marinetracking.model;

/**
 * Holds one fish type from the server: its id and its name, both kept as Strings.
 */
public class FishTypeItem {
    String id,typeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
