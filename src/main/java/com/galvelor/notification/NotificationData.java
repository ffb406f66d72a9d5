/*
 * Plain bean for one received push: the alert text, the time it was received and an optional flood
 * report id. PushNotificationReceiver fills it through the three-argument constructor.
 */
package com.galvelor.notification;

import java.util.Date;

/**
 * One received push notification: its text, when it came, and the flood report it is about.
 */
public class NotificationData {

    private String message;
    private Date date;
    /**
     * Null when the push carried no flood_id.
     */
    private String floodId;

    /**
     * Leaves every field null until the setters fill it.
     */
    public NotificationData() {
    }

    public NotificationData(String message, Date date, String floodId) {
        this.message = message;
        this.date = date;
        this.floodId = floodId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFloodId() {
        return floodId;
    }

    public void setFloodId(String floodId) {
        this.floodId = floodId;
    }
}
