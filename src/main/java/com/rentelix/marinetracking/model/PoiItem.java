/*
 * Holds one point of interest as strings with plain getters and setters: ID, POIName, position
 * PLat and PLong, an icon name, and AgentID and CustomerID values.
 */
package com.rentelix.marinetracking.model;

public class PoiItem {
    String ID,POIName,PLat,PLong,PIconName,AgentID,CustomerID;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getPOIName() {
        return POIName;
    }

    public void setPOIName(String pOIName) {
        POIName = pOIName;
    }

    /**
     * PLat and PLong are unparsed text and stay null until set, so a caller placing the point must
     * convert them and handle bad values.
     */
    public String getPLat() {
        return PLat;
    }

    public void setPLat(String pLat) {
        PLat = pLat;
    }

    public String getPLong() {
        return PLong;
    }

    public void setPLong(String pLong) {
        PLong = pLong;
    }

    public String getPIconName() {
        return PIconName;
    }

    public void setPIconName(String pIconName) {
        PIconName = pIconName;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }
}
