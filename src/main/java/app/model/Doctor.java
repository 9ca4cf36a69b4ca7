/*
 * Holds a doctor's name and specialty as plain strings, with a getter and a setter for each and no
 * checks.
 */
package app.model;

public class Doctor {
    private String name;
    private String specialty;

    public String getName() {
        return this.name;
    }

    public String getSpecialty() {
        return this.specialty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
}
