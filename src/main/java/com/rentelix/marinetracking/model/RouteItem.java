/*
 * Holds one route or roster record: asset id, name, start and end, from and to coordinates and
 * locations, a crew-notice day count, an active flag, creation details and owner ids. All are
 * strings with plain getters and setters.
 */
package com.rentelix.marinetracking.model;

public class RouteItem {
    /**
     * StartOn, EndOn and the four coordinates are kept as text with no parsing. Nothing here
     * checks that the end follows the start or that coordinates are in range.
     */
    String ID,AssetID,RosterName,StartOn,EndOn,FromLat,FromLong,ToLat,ToLong,FromLocation,ToLocation,NotifyCrewBeforeDays;
    /**
     * isActive is text, not a boolean, so it holds exactly whatever value the setter was given.
     */
    String isActive, CreatedOn, CreatedBy, AgentID, CustomerID;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getAssetID() {
        return AssetID;
    }

    public void setAssetID(String assetID) {
        AssetID = assetID;
    }

    public String getRosterName() {
        return RosterName;
    }

    public void setRosterName(String rosterName) {
        RosterName = rosterName;
    }

    public String getStartOn() {
        return StartOn;
    }

    public void setStartOn(String startOn) {
        StartOn = startOn;
    }

    public String getEndOn() {
        return EndOn;
    }

    public void setEndOn(String endOn) {
        EndOn = endOn;
    }

    public String getFromLat() {
        return FromLat;
    }

    public void setFromLat(String fromLat) {
        FromLat = fromLat;
    }

    public String getFromLong() {
        return FromLong;
    }

    public void setFromLong(String fromLong) {
        FromLong = fromLong;
    }

    public String getToLat() {
        return ToLat;
    }

    public void setToLat(String toLat) {
        ToLat = toLat;
    }

    public String getToLong() {
        return ToLong;
    }

    public void setToLong(String toLong) {
        ToLong = toLong;
    }

    public String getFromLocation() {
        return FromLocation;
    }

    public void setFromLocation(String fromLocation) {
        FromLocation = fromLocation;
    }

    public String getToLocation() {
        return ToLocation;
    }

    public void setToLocation(String toLocation) {
        ToLocation = toLocation;
    }

    /**
     * NotifyCrewBeforeDays is a count stored as a string. A caller must parse it, and null or
     * non-numeric text would fail that parse.
     */
    public String getNotifyCrewBeforeDays() {
        return NotifyCrewBeforeDays;
    }

    public void setNotifyCrewBeforeDays(String notifyCrewBeforeDays) {
        NotifyCrewBeforeDays = notifyCrewBeforeDays;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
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
