/*
 * Plain holder for a repair request the user submits: the chosen repair item id, address, contact,
 * description, map location, planned time, picture list, price and version, all kept as given
 * through setters. It implements Serializable, so a filled-in request can be written out whole by
 * Java serialization.
 */
package com.selvanix.repairg.utils.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的维修需求
 */
public class Order implements Serializable {
    private String repairItemId;
    private String address;
    private String contact;
    private String description;
    private Location location;
    private String planTime;
    /**
     * Picture entries are plain strings, one per picture.
     */
    private List<String> pictures;
    private String price;
    private String version;

    public void setRepairItemId(String repairItemId) {
        this.repairItemId = repairItemId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * The caller's list itself is stored, not a copy, so later changes to that list show up in
     * this order.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
