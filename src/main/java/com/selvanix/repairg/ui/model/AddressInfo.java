/*
 * Serializable user address holding an id, a contact mobile number, a coordinate Location and a
 * nested Address with text parts. The outer fields have getters only, while Address is built
 * through setters. Api.addAddress and Api.editAddress take the Address and the Location as
 * separate arguments.
 */
package com.selvanix.repairg.ui.model;

import com.selvanix.repairg.utils.net.model.Location;

import java.io.Serializable;

/**
 * 用户地址
 */
public class AddressInfo implements Serializable {
    private String id;
    private String mobileNumber;
    private Location location;
    private Address address;

    public String getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Location getLocation() {
        return location;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Address is also Serializable, because Java serialization of an AddressInfo needs every
     * object it holds to be serializable.
     */
    public static class Address implements Serializable {
        private String area;
        private String street;
        private String houseNumber;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public void setHouseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
        }
    }
}
