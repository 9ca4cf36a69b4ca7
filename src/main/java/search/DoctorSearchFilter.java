package search;

import java.io.Serializable;

import app.model.Article;
import app.model.Insurance;
import app.model.TreeNode;

/**
 * The doctor search filter: the chosen virtual clinic (a TreeNode; the filter dialog calls it the
 * clinic, the home tab the selected node), the service/visit type ("online", "all", "text",
 * "video", "visit", "phone"), the city (an Article: name in title, url in body), the insurance and
 * the check boxes. Serializable, because it travels in Intent extras ("filterObject").
 */
public class DoctorSearchFilter implements Serializable {

    private TreeNode virtualClinic;
    private TreeNode province;
    private Article city;
    private Insurance insurance;
    private String serviceType;
    private boolean acceptsInsurance;
    private boolean available;
    private boolean acceptHealth;
    private boolean acceptSocialSecurity;

    public TreeNode getVirtualClinic() {
        return virtualClinic;
    }

    public void setVirtualClinic(TreeNode virtualClinic) {
        this.virtualClinic = virtualClinic;
    }

    public TreeNode getClinic() {
        return virtualClinic;
    }

    public void setClinic(TreeNode clinic) {
        this.virtualClinic = clinic;
    }

    public TreeNode getSelectedNode() {
        return virtualClinic;
    }

    public void setSelectedNode(TreeNode node) {
        this.virtualClinic = node;
    }

    public TreeNode getProvince() {
        return province;
    }

    public Article getCity() {
        return city;
    }

    public void setCity(Article city) {
        this.city = city;
    }

    public Article getLocation() {
        return city;
    }

    public void setLocation(Article location) {
        this.city = location;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getVisitType() {
        return serviceType;
    }

    public void setVisitType(String visitType) {
        this.serviceType = visitType;
    }

    public boolean isAcceptsInsurance() {
        return acceptsInsurance;
    }

    public void setAcceptsInsurance(boolean acceptsInsurance) {
        this.acceptsInsurance = acceptsInsurance;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAcceptHealth() {
        return acceptHealth;
    }

    public boolean isAcceptSocialSecurity() {
        return acceptSocialSecurity;
    }
}
