/*
 * Holds a response carrying a code, a message and three image references for a user, bound by
 * Jackson with unknown keys ignored.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * code is a String, unlike the int conde in MessageSerListBean, so it has to be compared as
     * text; it stays null when the key is missing.
     */
    private String code;
    private String message;
    /**
     * Each image field is kept as the String received and is not checked or resolved here.
     */
    private String head_image;
    private String identity_card_image;
    private String driver_license_image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getIdentity_card_image() {
        return identity_card_image;
    }

    public void setIdentity_card_image(String identity_card_image) {
        this.identity_card_image = identity_card_image;
    }

    public String getDriver_license_image() {
        return driver_license_image;
    }

    public void setDriver_license_image(String driver_license_image) {
        this.driver_license_image = driver_license_image;
    }
}
