/*
 * Serializable record for one recommendation: identity, person, contact and display fields plus a
 * list of CallManager entries, with plain getters and setters and no validation. Two helpers read
 * the first list entry and fall back to "" or 0 when the list is null or empty. getAvatarUrl
 * builds an avatar address from the session domain and userId. Serializing an instance with a
 * non-null items list requires CallManager to be serializable.
 */
package app.models;

import app.ui.UserSession;

import app.call.CallManager;

import java.io.Serializable;
import java.util.ArrayList;

public class Recommendation implements Serializable {

    private int id;
    private String title;
    private String description;
    private int version;
    private int status;
    private int sortOrder;
    private String address;
    private int rank;
    private int typeId;
    private int userId;
    private String firstName;
    private String lastName;
    /**
     * Stored on its own; nothing here derives it from firstName and lastName or keeps them in
     * step.
     */
    private String fullName;
    private int age;
    private String phone;
    private int quantity;
    private String email;
    private String note;
    /**
     * selected, active and verified are plain flags that default to false and change only through
     * their setters.
     */
    private boolean selected;
    /**
     * May be null; only the first-item helpers guard against that, and getItems returns it as is.
     */
    private ArrayList<CallManager> items;
    private boolean active;
    private boolean verified;
    /**
     * position and index are separate ints that are set independently; nothing here ties one to
     * the other.
     */
    private int position;
    private int index;

    /**
     * Returns the first entry's message, e.g. items [a, b] gives a.getMessage(); null or empty
     * items give "".
     */
    public String getFirstItemTitle() {
        if (items != null && items.size() > 0) {
            return items.get(0).getMessage();
        }
        return "";
    }

    /**
     * Returns the first entry's getStatus value, or 0 when items is null or empty, so a real
     * status of 0 reads the same as no items.
     */
    public int getFirstItemId() {
        if (items != null && items.size() > 0) {
            return items.get(0).getStatus();
        }
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Uses userId rather than id, so recommendations from the same user share one URL; e.g. userId
     * 9 and size "large" end in "/user-avatar?id=9&size=large".
     */
    public String getAvatarUrl(String size) {
        return UserSession.getDomain() + "/user-avatar?id=" + this.userId + "&size=" + size;
    }

    public String getLastName() {
        return lastName;
    }

    public int getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDescription() {
        return description;
    }

    public int getRank() {
        return rank;
    }

    public String getAddress() {
        return address;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItems(ArrayList<CallManager> items) {
        this.items = items;
    }

    public int getPosition() {
        return position;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<CallManager> getItems() {
        return items;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIndex() {
        return index;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNote() {
        return note;
    }
}
