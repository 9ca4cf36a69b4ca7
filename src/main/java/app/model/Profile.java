/*
 * Holds a user's profile details: name, age, bio, email, phone and a verified flag, each stored
 * without checks.
 */
package app.model;

public class Profile {
    private String name;
    private int age;
    private String bio;
    private String email;
    private String phone;
    /**
     * verified starts false and changes only through setVerified; age starts at 0 and accepts any
     * int.
     */
    private boolean verified;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
