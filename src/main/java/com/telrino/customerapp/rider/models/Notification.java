/*
 * Holds one message as strings, with date and time kept apart and used exactly as given. The
 * message id can be set but has no getter, so nothing here reads it back.
 */
package com.telrino.customerapp.rider.models;

/**
 * A message shown to the customer, from a push or from the server's notification list.
 */
public class Notification {
    /**
     * Every field stays null until its setter runs, so callers reading a getter must handle null.
     */
    private String messageID, date, time, type, title, messageBody;

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
