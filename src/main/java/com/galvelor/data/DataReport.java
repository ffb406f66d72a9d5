/*
 * Holds the data for one report: a first capture Uri with its type string, a second capture Uri
 * with its type, the device location, an Address object, a typed address and the report text. Each
 * field is set through the constructor and can be read or replaced through its getter and setter.
 * None is checked, so any may be null.
 */
package com.galvelor.data;

import android.location.Address;
import android.location.Location;
import android.net.Uri;

/**
 * Information about a particular report
 *
 */
public class DataReport {
    /**
     * Uri for the first capture, paired with reqType; optionalCamera and optType form the same
     * pair for a second capture.
     */
    private Uri requiredCamera;
    private String reqType;
    private Uri optionalCamera;
    private String optType;

    private Location location;
    private Address address;
    /**
     * Address as text the user entered, stored separately from the Address object above.
     */
    private String userAddr;

    private String userReport;

    public DataReport(Uri requiredCamera, String reqType, Uri optionalCamera, String optType,
                      Location location, Address address, String userAddr, String userReport) {
        this.requiredCamera = requiredCamera;
        // Going through the setter here has the same effect as the direct assignments around it,
        // since the setters only store the value.
        this.setReqType(reqType);
        this.optionalCamera = optionalCamera;
        this.setOptType(optType);

        this.location = location;
        this.address = address;
        this.userAddr = userAddr;

        this.userReport = userReport;
    }

    public Uri getRequiredCamera() {
        return requiredCamera;
    }

    public void setRequiredCamera(Uri requiredCamera) {
        this.requiredCamera = requiredCamera;
    }

    public Uri getOptionalCamera() {
        return optionalCamera;
    }

    public void setOptionalCamera(Uri optionalCamera) {
        this.optionalCamera = optionalCamera;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getUserReport() {
        return userReport;
    }

    public void setUserReport(String userReport) {
        this.userReport = userReport;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }
}
