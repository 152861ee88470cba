/*
 * Holds one transaction between two assets: type, the from and to asset ids, port, date, two
 * quantities, a position and an image value. All are strings with plain getters and setters and no
 * validation.
 */
package com.rentelix.marinetracking.model;

public class FishTransation {
    /**
     * ActualQuatity and TransQuatity are separate fields, and nothing here compares them or checks
     * that they are numbers.
     */
    String ID,Type,FromAssetId,ToAssetId,PortName,TransactionDate,ActualQuatity,TransQuatity,Longitude,Latitude,FishImage;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * FromAssetId and ToAssetId are set independently, so this class accepts them being equal,
     * empty or null.
     */
    public String getFromAssetId() {
        return FromAssetId;
    }

    public void setFromAssetId(String fromAssetId) {
        FromAssetId = fromAssetId;
    }

    public String getToAssetId() {
        return ToAssetId;
    }

    public void setToAssetId(String toAssetId) {
        ToAssetId = toAssetId;
    }

    public String getPortName() {
        return PortName;
    }

    public void setPortName(String portName) {
        PortName = portName;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getActualQuatity() {
        return ActualQuatity;
    }

    public void setActualQuatity(String actualQuatity) {
        ActualQuatity = actualQuatity;
    }

    public String getTransQuatity() {
        return TransQuatity;
    }

    public void setTransQuatity(String transQuatity) {
        TransQuatity = transQuatity;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getFishImage() {
        return FishImage;
    }

    public void setFishImage(String fishImage) {
        FishImage = fishImage;
    }
}
