/*
 * Holds one fish record as strings with plain getters and setters: type id and name, a quantity
 * and its UOM, a time stamp, a position and an image value.
 */
package com.rentelix.marinetracking.model;

public class FishItem {
    /**
     * Quantity and UOM are stored separately, so a reader must pair them. TStamp, Latitude and
     * Longitude are unparsed text and stay null until set.
     */
    String ID,TypeID,TypeName,Quantity,UOM,TStamp,Latitude,Longitude,FishImage;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getUOM() {
        return UOM;
    }

    public void setUOM(String uOM) {
        UOM = uOM;
    }

    public String getTStamp() {
        return TStamp;
    }

    public void setTStamp(String tStamp) {
        TStamp = tStamp;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getFishImage() {
        return FishImage;
    }

    public void setFishImage(String fishImage) {
        FishImage = fishImage;
    }
}
