/*
 * Holds a practice listing: identity and descriptive text, coordinates, booking and availability
 * flags, age and patient limits, ratings and counts, contact details and three insurance lists.
 * Every method reads or writes exactly one field, so the only structure lies in the defaults:
 * numbers start at zero, booleans at false and strings at null. Two insurance lists start empty,
 * while questionInsurances starts null. The insurance setters take lists such as those Insurance's
 * parse methods build, and those methods never return null.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Practice implements Serializable {
    /**
     * name and nickname are separate: getName never falls back to nickname, which can be set but
     * not read here.
     */
    private String name;
    private String specialty;
    /**
     * sortOrder is only stored; nothing here sorts practices by it, so ordering is left to the
     * caller.
     */
    private int sortOrder;
    private boolean active;
    private String languages;
    private boolean verified;
    /**
     * Coordinates are floats, which keep about seven significant digits: 12.3456789 comes back
     * near 12.345679, so fine positions lose their last decimals.
     */
    private float latitude;
    private float longitude;
    private boolean premium;
    /**
     * ratingScore is a float and rating is an int; they are independent fields, and neither setter
     * updates the other.
     */
    private float ratingScore;
    private boolean acceptingPatients;
    private String nickname;
    private String bio;
    private String description;
    private String timeZone;
    /**
     * maxPatients and patientCount are separate fields, and no setter compares them.
     */
    private int maxPatients;
    private int slotDuration;
    /**
     * available and unavailable are two independent flags: setting one leaves the other alone, so
     * both can be true, or both false, at once.
     */
    private boolean available;
    /**
     * cashOnly and insuranceAccepted are independent, so both may be true at the same time.
     */
    private boolean cashOnly;
    private boolean bookable;
    /**
     * telehealth, online and onSite are separate flags with no link between them, so a practice
     * can report any mix of them.
     */
    private boolean telehealth;
    private boolean onSite;
    private boolean online;
    /**
     * minAge and maxAge are stored as given, and no setter compares one with the other.
     */
    private int minAge;
    private int maxAge;
    private int cancelHours;
    /**
     * pediatric and geriatric are not derived from minAge and maxAge; each is set on its own.
     */
    private boolean pediatric;
    private boolean geriatric;
    private String phoneNumber;
    /**
     * Starts empty. setEvisitInsurances replaces it with the given reference, so a null argument
     * makes later getEvisitInsurances calls return null.
     */
    public ArrayList<Insurance> evisitInsurances = new ArrayList<Insurance>();
    /**
     * Unlike the other two lists, this one starts null, so getQuestionInsurances returns null
     * until setQuestionInsurances is called.
     */
    public ArrayList<Insurance> questionInsurances;
    /**
     * Starts empty; getInsurances returns the stored list itself, so adding through the result
     * changes this practice.
     */
    public ArrayList<Insurance> insurances = new ArrayList<Insurance>();
    /**
     * location is typed ErrorInfo, so it carries a code, message and reason; latitude and
     * longitude live in their own fields.
     */
    private ErrorInfo location;
    private String clinicName;
    private String website;
    private int rating;
    private String clinicPhone;
    private int reviewCount;
    /**
     * These counts are plain ints set from outside. Nothing here increments them, so each holds
     * only the last value set.
     */
    private int patientCount;
    private int experienceYears;
    private int favoriteCount;
    private int visitsToday;
    private int waitMinutes;
    /**
     * distanceMeters is set by callers; nothing here computes it from latitude and longitude.
     */
    private int distanceMeters;
    private String logoUrl;
    private boolean insuranceAccepted;
    private boolean openOnWeekends;
    /**
     * miniAddress can be set but has no getter here, while city has both.
     */
    private String miniAddress;
    private String city;
    private boolean unavailable;
    private String medicalCode;

    public void setOpenOnWeekends(boolean openOnWeekends) {
        this.openOnWeekends = openOnWeekends;
    }

    public String getName() {
        return this.name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getSpecialty() {
        return this.specialty;
    }

    public void setMaxPatients(int maxPatients) {
        this.maxPatients = maxPatients;
    }

    public int getMaxPatients() {
        return this.maxPatients;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public float getRatingScore() {
        return this.ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getVisitsToday() {
        return this.visitsToday;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getCancelHours() {
        return this.cancelHours;
    }

    public void setVisitsToday(int visitsToday) {
        this.visitsToday = visitsToday;
    }

    public String getLanguages() {
        return this.languages;
    }

    public void setCancelHours(int cancelHours) {
        this.cancelHours = cancelHours;
    }

    public int getMinAge() {
        return this.minAge;
    }

    public void setPediatric(boolean pediatric) {
        this.pediatric = pediatric;
    }

    public int getSlotDuration() {
        return this.slotDuration;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public void setGeriatric(boolean geriatric) {
        this.geriatric = geriatric;
    }

    public ArrayList<Insurance> getInsurances() {
        return this.insurances;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getWaitMinutes() {
        return this.waitMinutes;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setSlotDuration(int slotDuration) {
        this.slotDuration = slotDuration;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the reference, not a copy, so later changes to the caller's list show up here.
     */
    public void setInsurances(ArrayList<Insurance> insurances) {
        this.insurances = insurances;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public String getClinicName() {
        return this.clinicName;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public String getBio() {
        return this.bio;
    }

    public void setWaitMinutes(int waitMinutes) {
        this.waitMinutes = waitMinutes;
    }

    public String getClinicPhone() {
        return clinicPhone;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public ErrorInfo getLocation() {
        return this.location;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public int getRating() {
        return this.rating;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getReviewCount() {
        return this.reviewCount;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public int getPatientCount() {
        return this.patientCount;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getExperienceYears() {
        return this.experienceYears;
    }

    public void setClinicPhone(String clinicPhone) {
        this.clinicPhone = clinicPhone;
    }

    public int getDistanceMeters() {
        return this.distanceMeters;
    }

    public int getMaxAge() {
        return this.maxAge;
    }

    public void setLocation(ErrorInfo location) {
        this.location = location;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList<Insurance> getQuestionInsurances() {
        return this.questionInsurances;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public boolean isTelehealth() {
        return this.telehealth;
    }

    public void setPatientCount(int patientCount) {
        this.patientCount = patientCount;
    }

    public boolean isOpenOnWeekends() {
        return this.openOnWeekends;
    }

    public void setExperienceYears(int experienceYears) {
        this.experienceYears = experienceYears;
    }

    public boolean isInsuranceAccepted() {
        return this.insuranceAccepted;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public void setOnSite(boolean onSite) {
        this.onSite = onSite;
    }

    public boolean isAcceptingPatients() {
        return this.acceptingPatients;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Passing the result of Insurance.parseQuestionInsurances keeps this field non-null, since
     * that method returns an empty list when its input is absent or invalid.
     */
    public void setQuestionInsurances(ArrayList<Insurance> questionInsurances) {
        this.questionInsurances = questionInsurances;
    }

    public String getWebsite() {
        return this.website;
    }

    public boolean isPediatric() {
        return this.pediatric;
    }

    public void setCashOnly(boolean cashOnly) {
        this.cashOnly = cashOnly;
    }

    public boolean isGeriatric() {
        return this.geriatric;
    }

    public boolean isOnSite() {
        return this.onSite;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isCashOnly() {
        return this.cashOnly;
    }

    public boolean isBookable() {
        return this.bookable;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setInsuranceAccepted(boolean insuranceAccepted) {
        this.insuranceAccepted = insuranceAccepted;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setTelehealth(boolean telehealth) {
        this.telehealth = telehealth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Insurance.parseEvisitInsurances builds a list of this type and never returns null.
     */
    public void setEvisitInsurances(ArrayList<Insurance> evisits) {
        this.evisitInsurances = evisits;
    }

    public ArrayList<Insurance> getEvisitInsurances() {
        return this.evisitInsurances;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAcceptingPatients(boolean acceptingPatients) {
        this.acceptingPatients = acceptingPatients;
    }

    public void setMiniAddress(String miniAddress) {
        this.miniAddress = miniAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public String getMedicalCode() {
        return medicalCode;
    }

    public void setMedicalCode(String medicalCode) {
        this.medicalCode = medicalCode;
    }
}
