/*
 * Holds one hospital's descriptive data: name, contact details, address and three numbers, stored
 * as given with no validation.
 */
package app.model;

public class Hospital {
    private String name;
    /**
     * doctorCount, capacity and rank are ints that start at 0 and accept any value, negatives
     * included.
     */
    private int doctorCount;
    private int capacity;
    /**
     * address is one free-text string, not an Address object.
     */
    private String address;
    private String website;
    private String phone;
    private int rank;

    public int getCapacity() {
        return capacity;
    }

    public int getDoctorCount() {
        return doctorCount;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhone() {
        return phone;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setDoctorCount(int doctorCount) {
        this.doctorCount = doctorCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
