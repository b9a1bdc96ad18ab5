/*
 * Order as the server returns it, exposed through getters only. Beyond the fields a submitted
 * Order carries, it holds the order id, its state, the repair item's name, a creation time, two
 * fee amounts and details of whoever received the order. Every value is text except the location,
 * the picture list and the receiver details.
 */
package com.selvanix.repairg.utils.net.model;

import com.selvanix.repairg.ui.model.EngineerInfo;

import java.util.List;

/**
 * 服务端返回的订单
 */
public class WXOrder {
    private String id;
    private String orderState;
    private String version;
    private String repairItemId;
    private String repairItemName;
    private String createTime;
    private String planTime;
    private String contact;
    private String address;
    private String description;
    private Location location;
    private List<String> pictures;
    /**
     * Both fees are strings, not numbers, so any arithmetic on them must parse them first.
     */
    private String mediaFee;
    private String tripFee;
    private EngineerInfo orderReceiverInfo;

    public String getId() {
        return id;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getVersion() {
        return version;
    }

    public String getRepairItemId() {
        return repairItemId;
    }

    public String getRepairItemName() {
        return repairItemName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getContact() {
        return contact;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public String getMediaFee() {
        return mediaFee;
    }

    public String getTripFee() {
        return tripFee;
    }

    public EngineerInfo getOrderReceiverInfo() {
        return orderReceiverInfo;
    }
}
