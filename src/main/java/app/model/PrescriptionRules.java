package app.model;

import java.io.Serializable;

/**
 * The doctor's e-prescription rules: the text to accept and whether the acceptance dialog must be
 * shown.
 */
public class PrescriptionRules implements Serializable {
    private boolean showSettingModal;
    private boolean mustAcceptRules;
    private String doctorRules;

    public void setShowSettingModal(boolean showSettingModal) {
        this.showSettingModal = showSettingModal;
    }

    public void setMustAcceptRules(boolean mustAcceptRules) {
        this.mustAcceptRules = mustAcceptRules;
    }

    public void setDoctorRules(String doctorRules) {
        this.doctorRules = doctorRules;
    }

    /** The dialog is shown when the server asks for it and the rules are not accepted yet. */
    public boolean isShown() {
        return showSettingModal && mustAcceptRules;
    }

    public String getText() {
        return doctorRules;
    }
}
