/*
 * Holds one event's ID, type, description, time, message flag and priority as strings, plus a
 * boolean MsgLeft, with plain getters and setters and no parsing.
 */
package com.rentelix.marinetracking.model;

public class EventItem {
    /**
     * These String fields stay null until their setters run.
     */
    String ID,EventType,EventDescription,EventTime,MessageFlag,PriorityOfEvent;
    /**
     * MsgLeft is public and primitive, so it defaults to false rather than null. It can be written
     * directly or through setMsgLeft, and the setter only assigns the value.
     */
    public boolean MsgLeft;

    public boolean isMsgLeft() {
        return MsgLeft;
    }

    public void setMsgLeft(boolean msgLeft) {
        MsgLeft = msgLeft;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }


    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getEventDescription() {
        return EventDescription;
    }

    public void setEventDescription(String eventDescription) {
        EventDescription = eventDescription;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getMessageFlag() {
        return MessageFlag;
    }

    public void setMessageFlag(String messageFlag) {
        MessageFlag = messageFlag;
    }

    public String getPriorityOfEvent() {
        return PriorityOfEvent;
    }

    public void setPriorityOfEvent(String priorityOfEvent) {
        PriorityOfEvent = priorityOfEvent;
    }
}
