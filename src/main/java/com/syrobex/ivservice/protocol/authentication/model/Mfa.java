package com.syrobex.ivservice.protocol.authentication.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The multi-factor step the login service asks for: whether it is needed, and for a first set-up
 * the secret key, its QR code image and the authenticator apps the site suggests.
 */
public class Mfa implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mfaRequired;
    private boolean mfaSetupRequired;
    private String secretKey;
    private byte[] qrCode;
    private List<String> applications = new ArrayList<>();

    public Mfa() {
    }

    public Mfa(boolean mfaRequired, boolean mfaSetupRequired, String secretKey, byte[] qrCode,
            List<String> applications) {
        this.mfaRequired = mfaRequired;
        this.mfaSetupRequired = mfaSetupRequired;
        this.secretKey = secretKey;
        this.qrCode = qrCode;
        this.applications = new ArrayList<>(applications);
    }

    public boolean isMfaRequired() {
        return mfaRequired;
    }

    public boolean isMfaSetupRequired() {
        return mfaSetupRequired;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @return the QR code of the secret key, as image file bytes (PNG)
     */
    public byte[] getQrCode() {
        return qrCode;
    }

    public List<String> getApplications() {
        return applications;
    }
}
