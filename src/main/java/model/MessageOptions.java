package model;

import java.io.Serializable;

import app.models.PeerUser;

/**
 * The launch options of the appointment features screens (records, files, prescriptions,
 * description), passed as one Serializable under "EXTRA_FEATURES_FRAGMENT_PARAMS".
 */
public class MessageOptions implements Serializable {
    public int id;
    public int timeId;
    public int appointmentId;
    public int requestId;

    public boolean professional;
    public boolean allowed;
    public boolean readOnly;
    public boolean previousVersion;

    public String doctorName;
    public String doctorFullName;
    public String patientName;
    public String patientFullName;
    public String patientNationalCode;
    public String nationalCode;
    public String patientAvatarUrl;
    public String avatarUrl;
    public int patientGender;
    public int gender;
    public int patientAge;
    public int age;
    public String patientStateName;
    public String stateName;
    public String note;

    public String selectedTab;
    public String appointmentTimeStatus;
    public String fileType;
    public String mediaType;

    public PeerUser caller;
    public PeerUser callee;
}
