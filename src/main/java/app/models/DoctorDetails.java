/*
 * Plain data holder for a doctor's name, family, phone, specialty, address, id, rank, status and
 * age, with no logic or validation. Only specialty, phone, family and name can be read back; the
 * other fields have setters only.
 */
package app.models;

public class DoctorDetails {

    private int id;
    private String name;
    private String family;
    private int rank;
    private String address;
    private int status;
    /**
     * Stored as a string with no format check.
     */
    private String phone;
    private String specialty;
    private int age;

    public String getSpecialty() {
        return specialty;
    }

    public String getPhone() {
        return phone;
    }

    public String getFamily() {
        return family;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
