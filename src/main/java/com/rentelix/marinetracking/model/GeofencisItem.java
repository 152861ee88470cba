/*
 * Holds a geofence record as strings: zone-level values such as name, radius, center and alarm
 * settings, plus per-corner values GeofenceId, GeofencePolyId, Lat and Lng. The static corners
 * method is the only logic. It keeps the rows whose GeofenceId matches the first row's and turns
 * each kept row's Lat and Lng into an osmdroid GeoPoint, in list order.
 */
package com.rentelix.marinetracking.model;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GeofencisItem {
    /**
     * Zone-level fields, all text and null until set. Flags such as isActive and the alarm
     * settings are stored as given, with no conversion to boolean or number.
     */
    String ID,ZoneName,AgentID, CustomerID;
    String ZoneType, Go, isPoly, Radius, CenterLat, CenterLong;
    String isActive, RaiseAlarmOnEnter, RaiseAlarmOnExit;
    String RaiseAlarmIfInsideforMins, RaiseAlarmIfOutsideForMins, UpdateTime, Speed;

    public String getGeofencePolyId() {
        return GeofencePolyId;
    }

    public void setGeofencePolyId(String geofencePolyId) {
        GeofencePolyId = geofencePolyId;
    }

    public String getGeofenceId() {
        return GeofenceId;
    }

    public void setGeofenceId(String geofenceId) {
        GeofenceId = geofenceId;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    /**
     * These per-corner fields are declared after their accessors; Java allows a field anywhere in
     * the class body, so the getters above still use them.
     */
    String GeofencePolyId,GeofenceId,Lat,Lng;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }

    public String getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(String isSystem) {
        this.isSystem = isSystem;
    }

    /**
     * Declared below its accessors like the corner fields; it behaves like any other field.
     */
    String isSystem;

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

    public String getZoneType() {
        return ZoneType;
    }

    public void setZoneType(String zoneType) {
        ZoneType = zoneType;
    }

    public String getGo() {
        return Go;
    }

    public void setGo(String go) {
        Go = go;
    }

    public String getIsPoly() {
        return isPoly;
    }

    public void setIsPoly(String isPoly) {
        this.isPoly = isPoly;
    }

    public String getRadius() {
        return Radius;
    }

    public void setRadius(String radius) {
        Radius = radius;
    }

    public String getCenterLat() {
        return CenterLat;
    }

    public void setCenterLat(String centerLat) {
        CenterLat = centerLat;
    }

    public String getCenterLong() {
        return CenterLong;
    }

    public void setCenterLong(String centerLong) {
        CenterLong = centerLong;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getRaiseAlarmOnEnter() {
        return RaiseAlarmOnEnter;
    }

    public void setRaiseAlarmOnEnter(String raiseAlarmOnEnter) {
        RaiseAlarmOnEnter = raiseAlarmOnEnter;
    }

    public String getRaiseAlarmOnExit() {
        return RaiseAlarmOnExit;
    }

    public void setRaiseAlarmOnExit(String raiseAlarmOnExit) {
        RaiseAlarmOnExit = raiseAlarmOnExit;
    }

    public String getRaiseAlarmIfInsideforMins() {
        return RaiseAlarmIfInsideforMins;
    }

    public void setRaiseAlarmIfInsideforMins(String raiseAlarmIfInsideforMins) {
        RaiseAlarmIfInsideforMins = raiseAlarmIfInsideforMins;
    }

    public String getRaiseAlarmIfOutsideForMins() {
        return RaiseAlarmIfOutsideForMins;
    }

    public void setRaiseAlarmIfOutsideForMins(String raiseAlarmIfOutsideForMins) {
        RaiseAlarmIfOutsideForMins = raiseAlarmIfOutsideForMins;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    /**
     * The corners of the first geofence in rows: a polygon comes as one row a corner, all with the
     * geofence's GeofenceId.
     */
    public static List<GeoPoint> corners(List<GeofencisItem> rows) {
        // Builds a new list on each call, and the caller owns it. Empty input returns an empty
        // list, because the loop body never runs and so never reaches rows.get(0).
        List<GeoPoint> corners = new ArrayList<GeoPoint>();
        for (GeofencisItem row : rows) {
            // Each pass compares against the first row's id, so rows of other geofences are
            // skipped even when mixed in. Example: ids 7, 7, 9, 7 give three corners, from the
            // first, second and fourth rows. A row with a null GeofenceId throws
            // NullPointerException here.
            if (row.getGeofenceId().equals(rows.get(0).getGeofenceId())) {
                // Lat becomes the first GeoPoint argument and Lng the second. Double.parseDouble
                // throws on non-numeric or null text, which ends the whole call without returning
                // a partial list.
                corners.add(new GeoPoint(Double.parseDouble(row.getLat()), Double.parseDouble(row.getLng())));
            }
        }
        return corners;
    }
}
