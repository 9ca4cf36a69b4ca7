/*
 * Groups a panel code, a Pagination specimen value and a list of Measurement tests.
 */
package app.model;

import java.util.ArrayList;

public class TestPanel {
    private String panelCode;
    private Pagination specimen;
    /**
     * Package-private and null until setTests is called; getTests returns the stored list itself,
     * not a copy.
     */
    ArrayList<Measurement> tests;

    public ArrayList<Measurement> getTests() {
        return tests;
    }

    public String getPanelCode() {
        return panelCode;
    }

    public Pagination getSpecimen() {
        return specimen;
    }

    public void setTests(ArrayList<Measurement> tests) {
        this.tests = tests;
    }

    public void setPanelCode(String panelCode) {
        this.panelCode = panelCode;
    }

    public void setSpecimen(Pagination specimen) {
        this.specimen = specimen;
    }
}
