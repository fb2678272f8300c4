package com.syrobex.ivservice.protocol.authentication.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The parts of the older XML user record that the login service sends besides the user itself:
 * session settings, accepted terms, expiry dates, privilege names, groups and accessible sites.
 */
public class XmlUserCompatibility implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sessionTimeOut;
    private boolean unifiedSessionManagement;
    private String termsAndConditionsAgreement;
    private Date accountExpiryDate;
    private Date passwordExpiryDate;
    private List<String> privileges = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<String> accessibleSites = new ArrayList<>();

    public XmlUserCompatibility() {
    }

    public XmlUserCompatibility(int sessionTimeOut, boolean unifiedSessionManagement,
            String termsAndConditionsAgreement, Date accountExpiryDate, Date passwordExpiryDate,
            List<String> privileges, List<String> groups, List<String> accessibleSites) {
        this.sessionTimeOut = sessionTimeOut;
        this.unifiedSessionManagement = unifiedSessionManagement;
        this.termsAndConditionsAgreement = termsAndConditionsAgreement;
        this.accountExpiryDate = accountExpiryDate;
        this.passwordExpiryDate = passwordExpiryDate;
        this.privileges = new ArrayList<>(privileges);
        this.groups = new ArrayList<>(groups);
        this.accessibleSites = new ArrayList<>(accessibleSites);
    }

    /**
     * @return the session idle timeout, in minutes
     */
    public int getSessionTimeOut() {
        return sessionTimeOut;
    }

    public boolean isUnifiedSessionManagement() {
        return unifiedSessionManagement;
    }

    public String getTermsAndConditionsAgreement() {
        return termsAndConditionsAgreement;
    }

    public Date getAccountExpiryDate() {
        return accountExpiryDate;
    }

    public Date getPasswordExpiryDate() {
        return passwordExpiryDate;
    }

    /**
     * @return the server names of the user's privileges
     */
    public List<String> getPrivileges() {
        return privileges;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * @return the codes of the sites the user may search
     */
    public List<String> getAccessibleSites() {
        return accessibleSites;
    }
}
