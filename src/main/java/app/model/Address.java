/*
 * Mutable holder for one postal address: four text parts and two numbers, each set and read
 * through plain accessors with no checks or formatting.
 */
package app.model;

public class Address {
    private String country;
    private String province;
    private String city;
    private String street;
    /**
     * floor and unit are ints, so they read 0 until set and a real 0 cannot be told apart from an
     * unset value.
     */
    private int floor;
    private int unit;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
