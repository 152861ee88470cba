/*
 * Plain holder for one asset's record: identity, registration, engine details, position, speed,
 * heading and validity. Each value is kept as a String with a getter and a setter. Nothing is
 * parsed, checked or converted, so numeric values such as PositionLat or Speed stay as text and
 * any conversion is up to the caller.
 */
package com.rentelix.marinetracking.model;

public class AssetItem {
    /**
     * Every field is package-private and starts as null. A getter returns null until its setter
     * runs, and classes in the same package can also read the fields directly.
     */
    String AgentID,Altitude,AssetCategory,AssetName,AssetType,BuildDate,CallSign,Country,Description,DevID,EngineMak,EngineModel,EngineSerial,FishManagement,Heading,ID,IMONumber,ModelType,MSI,Odometer,PositionLat,PositionLong,RegNumber,Speed,ValidUntil,isValid;
    /**
     * isValid and ValidUntil are separate texts, and nothing ties them together, so setting
     * ValidUntil leaves isValid unchanged.
     */
    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getAltitude() {
        return Altitude;
    }

    public void setAltitude(String altitude) {
        Altitude = altitude;
    }

    public String getAssetCategory() {
        return AssetCategory;
    }

    public void setAssetCategory(String assetCategory) {
        AssetCategory = assetCategory;
    }

    public String getAssetName() {
        return AssetName;
    }

    public void setAssetName(String assetName) {
        AssetName = assetName;
    }

    public String getAssetType() {
        return AssetType;
    }

    public void setAssetType(String assetType) {
        AssetType = assetType;
    }

    public String getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(String buildDate) {
        BuildDate = buildDate;
    }

    public String getCallSign() {
        return CallSign;
    }

    public void setCallSign(String callSign) {
        CallSign = callSign;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDevID() {
        return DevID;
    }

    /**
     * Returns the stored DevID text as given, and any matching against another id is the caller's
     * job.
     */
    public void setDevID(String devID) {
        DevID = devID;
    }

    public String getEngineMak() {
        return EngineMak;
    }

    public void setEngineMak(String engineMak) {
        EngineMak = engineMak;
    }

    public String getEngineModel() {
        return EngineModel;
    }

    public void setEngineModel(String engineModel) {
        EngineModel = engineModel;
    }

    public String getEngineSerial() {
        return EngineSerial;
    }

    public void setEngineSerial(String engineSerial) {
        EngineSerial = engineSerial;
    }

    public String getFishManagement() {
        return FishManagement;
    }

    public void setFishManagement(String fishManagement) {
        FishManagement = fishManagement;
    }

    public String getHeading() {
        return Heading;
    }

    public void setHeading(String heading) {
        Heading = heading;
    }

    public String getID() {
        return ID;
    }

    /**
     * Stores the identifier exactly as passed, with no trimming or empty check, so an empty string
     * is kept as is.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getIMONumber() {
        return IMONumber;
    }

    public void setIMONumber(String iMONumber) {
        IMONumber = iMONumber;
    }

    public String getModelType() {
        return ModelType;
    }

    public void setModelType(String modelType) {
        ModelType = modelType;
    }

    public String getMSI() {
        return MSI;
    }

    public void setMSI(String mSI) {
        MSI = mSI;
    }

    public String getOdometer() {
        return Odometer;
    }

    public void setOdometer(String odometer) {
        Odometer = odometer;
    }

    /**
     * Coordinates come back as stored. A caller that needs a number must parse them and handle
     * null or non-numeric text.
     */
    public String getPositionLat() {
        return PositionLat;
    }

    public void setPositionLat(String positionLat) {
        PositionLat = positionLat;
    }

    public String getPositionLong() {
        return PositionLong;
    }

    public void setPositionLong(String positionLong) {
        PositionLong = positionLong;
    }

    public String getRegNumber() {
        return RegNumber;
    }

    public void setRegNumber(String regNumber) {
        RegNumber = regNumber;
    }

    /**
     * Speed, Heading, Altitude and Odometer are all strings with no unit attached, so their
     * meaning depends on whatever value was set.
     */
    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getValidUntil() {
        return ValidUntil;
    }

    public void setValidUntil(String validUntil) {
        ValidUntil = validUntil;
    }


}
