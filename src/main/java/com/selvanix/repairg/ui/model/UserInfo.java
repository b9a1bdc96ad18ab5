/*
 * User profile record that the afinal library maps to the table "userInfoTable". Each field has
 * one getter and one setter.
 */
package com.selvanix.repairg.ui.model;

import com.selvanix.repairg.utils.net.model.Location;

import net.tsz.afinal.database.annotation.sqlite.Id;
import net.tsz.afinal.database.annotation.sqlite.Table;

@Table(name = "userInfoTable")
public class UserInfo {
    @Id
    private int _id;
    private String gender;
    /**
     * The field name starts with a capital letter while setAnonymity's parameter is lowercase, so
     * the setter assigns it without using this.
     */
    private String Anonymity;
    private String portrait;
    private Location location;
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAnonymity() {
        return Anonymity;
    }

    public void setAnonymity(String anonymity) {
        Anonymity = anonymity;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
