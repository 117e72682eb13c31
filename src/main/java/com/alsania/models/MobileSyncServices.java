/*
 * Pairs a service number with a record count, both kept as strings. The two-argument constructor
 * takes the count first and the service number second, the reverse of the field order.
 */
package com.alsania.models;

public class MobileSyncServices {
    private String ServiceNumber;
    private String NoOfRecords;

    public MobileSyncServices() {
    }

    public MobileSyncServices(String noOfRecords, String serviceNumber) {
        this.NoOfRecords = noOfRecords;
        this.ServiceNumber = serviceNumber;
    }

    public String getNoOfRecords() {
        return NoOfRecords;
    }

    public void setNoOfRecords(String noOfRecords) {
        NoOfRecords = noOfRecords;
    }

    public String getServiceNumber() {
        return ServiceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        ServiceNumber = serviceNumber;
    }
}
