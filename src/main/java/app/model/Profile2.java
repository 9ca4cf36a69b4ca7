/*
 * Holds a user profile as flat fields: name parts, body measures, contact and address details, app
 * preferences and assorted counters, each with one getter and one setter. No method reads or
 * changes any field but its own. That leaves no shared state, no required call order and no
 * derived value, and every field starts at null, false or zero. Profile2 is neither Serializable
 * nor Parcelable.
 */
package app.model;

public class Profile2 {
    /**
     * The name parts are separate from displayName: setting them never updates displayName, and
     * nothing here joins them.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String nickname;
    private String displayName;
    /**
     * birthYear and age are stored independently. Neither setter derives the other, so the two can
     * disagree.
     */
    private int birthYear;
    private int age;
    /**
     * Whole numbers as ints, so a height of 172.5 has to be rounded by the caller before it fits.
     */
    private int heightCm;
    private int weightKg;
    private String email;
    private String phone;
    private String country;
    private String language;
    /**
     * city, street and zipCode are separate from the single address string, and setting one never
     * changes the other.
     */
    private String city;
    private String street;
    private String zipCode;
    private String timeZone;
    private String companyName;
    private int level;
    private int score;
    private int rank;
    private String tag;
    private String token;
    private String address;
    /**
     * Booleans default to false, so a fresh profile reads as notifications off, dark mode off and
     * unverified.
     */
    private boolean notificationsOn;
    private boolean darkMode;
    /**
     * mode, volume and speed are plain ints with no range, so any value, negatives included, is
     * kept.
     */
    private int mode;
    private int volume;
    private int speed;
    /**
     * avatarUrl and photoUrl are separate strings; each getter returns only its own field, with no
     * fallback to the other.
     */
    private String avatarUrl;
    private String photoUrl;
    /**
     * count and total are independent: nothing increments either or checks one against the other.
     */
    private int count;
    private int total;
    private boolean verified;
    /**
     * batch, attempts, steps, counter and retries are never incremented here; only their setters
     * change them.
     */
    private int batch;
    private int attempts;
    private int steps;
    private int counter;
    private int retries;
    /**
     * timeoutSec, quota and bufferSize are stored without checks, so zero or negative values pass
     * through unchanged.
     */
    private int timeoutSec;
    private int quota;
    private int bufferSize;

    public int getWeightKg() {
        return this.weightKg;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getVolume() {
        return this.volume;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getScore() {
        return this.score;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAddress() {
        return this.address;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getCountry() {
        return this.country;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isDarkMode() {
        return this.darkMode;
    }

    public boolean isNotificationsOn() {
        return this.notificationsOn;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMode() {
        return this.mode;
    }

    public void setHeightCm(int heightCm) {
        this.heightCm = heightCm;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getStreet() {
        return this.street;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return this.city;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getRank() {
        return this.rank;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return this.level;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getCount() {
        return this.count;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public int getHeightCm() {
        return this.heightCm;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getBirthYear() {
        return this.birthYear;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return this.email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public int getAge() {
        return this.age;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getTimeoutSec() {
        return this.timeoutSec;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public int getQuota() {
        return this.quota;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public void setWeightKg(int weightKg) {
        this.weightKg = weightKg;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getCounter() {
        return this.counter;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBatch() {
        return this.batch;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return this.tag;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
