/*
 * Holds one question or booking entry for list display: ids, paid and hidden flags, price and
 * rating, texts, images, an attached Practice and a free-form string map. getLayoutType is the
 * only computed member, turning level into one of two layout codes.
 */
package app.model;

import java.util.HashMap;

public class Question {
    private int questionId;
    private boolean paid;

    private boolean hidden;
    private int status;
    private float rating;
    /**
     * summary and content are separate text fields; nothing here derives one from the other.
     */
    private String summary;
    private String content;
    private int total;
    /**
     * doctor is null until setDoctor is called.
     */
    private Practice doctor;
    /**
     * price starts at 0 and is kept as a float with no rounding.
     */
    private float price;
    private int position;
    private int level;
    /**
     * extras is null until set; setExtras stores the given map itself and getExtras hands back
     * that same map, so changes made through either reference show in both.
     */
    private HashMap<String,String> extras;
    private String imageUrl;
    private String avatarUrl;
    private String label;
    private String title;
    private String locationName;

    /**
     * level drives getLayoutType; any positive value selects layout 2.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPaid() {
        return paid;
    }

    public float getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Practice getDoctor() {
        return doctor;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public int getLevel() {
        return level;
    }

    public float getRating() {
        return rating;
    }

    public int getPosition() {
        return position;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public int getQuestionId() {
        return questionId;
    }

    /** The name of the clinic of an in-person booking; null when the server sent none. */
    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 2 when level is positive, otherwise 1. Example: level 0 or -1 gives 1 and level 3
     * gives 2; since level starts at 0, a question with no level set gets 1.
     */
    public int getLayoutType(){
        return (level >0)?2:1;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDoctor(Practice doctor) {
        this.doctor = doctor;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
