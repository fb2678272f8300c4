/*
 * Holds a user account as a mutable bean. It has a no-argument constructor, a getter and setter
 * for each field, and a constructor that sets only the username and the two names. No value is
 * checked or derived: each is stored and returned exactly as given. Any field that is never set
 * stays null.
 */
package com.syrobex.datamodels.user;

import java.io.Serializable;

/**
 * A user account as the server's authentication service describes it: name, contact details and
 * search preferences.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String telephone1;
    private String telephone2;
    private String radiologistId;
    /**
     * Two separate saved query strings, set and read independently of each other.
     */
    private String query1;
    private String query2;

    /**
     * Leaves every field null, for callers that fill the account through the setters.
     */
    public User() {
    }

    /**
     * Email, telephones, radiologist id and both queries stay null until they are set.
     */
    public User(String username, String firstName, String lastName) {
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getRadiologistId() {
        return radiologistId;
    }

    public void setRadiologistId(String radiologistId) {
        this.radiologistId = radiologistId;
    }

    /**
     * @return the user's first saved search query, sent to the search session
     */
    public String getQuery1() {
        return query1;
    }

    public void setQuery1(String query1) {
        this.query1 = query1;
    }

    public String getQuery2() {
        return query2;
    }

    public void setQuery2(String query2) {
        this.query2 = query2;
    }

    @Override
    public String toString() {
        // Returns just the username. For an account built with the no-argument constructor and
        // never given a username, it returns null.
        return username;
    }
}
