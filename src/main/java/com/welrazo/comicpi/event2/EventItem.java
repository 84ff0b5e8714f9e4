/*
 * Holds one event row's text fields and image URL, filled by setters and read by EventAdapter when
 * it binds a row. Every field stays null until it is set.
 */
package com.welrazo.comicpi.event2;

public class EventItem {
    private String address;
    private String status;
    private String name;
    private String date;
    /**
     * A null or empty URL makes the adapter show its fallback avatar drawable.
     */
    private String imageUrl;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
