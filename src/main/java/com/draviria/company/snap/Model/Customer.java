/*
 * A Realm model for the signed-in customer: each field is a stored column and id is the primary
 * key, so Realm holds at most one row per id. The ten-argument constructor fills the login fields,
 * while work, study and img are set only through their setters. The public no-argument constructor
 * lets Realm create instances when reading.
 */
package com.draviria.company.snap.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in customer, built from the login and registration answers and kept by Session.
 */
public class Customer extends RealmObject {

    @PrimaryKey
    private int id;
    private String country_code;
    private String mobile;
    private String full_name;
    private int wallet;
    private int points;
    private String email;
    private int gender_id;
    private int active;
    /**
     * The fragments read this from Session and send it as "Bearer " plus the token in the
     * Authorization header.
     */
    private String accessToken;
    private String work;
    private String study;
    private String img;

    /**
     * Required by Realm for building managed instances; it leaves every field at its default.
     */
    public Customer() {
    }

    public Customer(int id, String country_code, String mobile, String full_name, int wallet, int points,
                    String email, int gender_id, int active, String accessToken) {
        this.id = id;
        this.country_code = country_code;
        this.mobile = mobile;
        this.full_name = full_name;
        this.wallet = wallet;
        this.points = points;
        this.email = email;
        this.gender_id = gender_id;
        this.active = active;
        this.accessToken = accessToken;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender_id() {
        return gender_id;
    }

    public void setGender_id(int gender_id) {
        this.gender_id = gender_id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setStudy(String study) {
        this.study = study;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
