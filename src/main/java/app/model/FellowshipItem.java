package app.model;

/**
 * One fellowship a doctor adds while completing sign-up. index is its place in the list, which the
 * server receives as the key of its fellow_ship_fields entry.
 */
public class FellowshipItem {
    private int index;
    private int fellowshipId;
    private int yearOfGraduation;

    public FellowshipItem(int index, int fellowshipId, int yearOfGraduation) {
        this.index = index;
        this.fellowshipId = fellowshipId;
        this.yearOfGraduation = yearOfGraduation;
    }

    public int getIndex() {
        return index;
    }

    public int getFellowshipId() {
        return fellowshipId;
    }

    public int getYearOfGraduation() {
        return yearOfGraduation;
    }
}
