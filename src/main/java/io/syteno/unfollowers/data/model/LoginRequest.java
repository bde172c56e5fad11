/*
 * Holds the form fields for a login call, with Gson keys naming each one. The constructor takes
 * the credentials and a CSRF token, creates a fresh device id and starts the attempt count at
 * zero. Setters let a caller change any field afterwards.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class LoginRequest {

    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("username")
    private String userName;
    @SerializedName("password")
    private String userPass;
    @SerializedName("_csrftoken")
    private String csrfToken;

    /**
     * Set to zero by the constructor; nothing in this class increments it.
     */
    @SerializedName("login_attempt_count")
    private int loginAttemptCount;

    public LoginRequest(String userName, String userPass, String csrfToken) {
        // Every new instance gets a random id, for example "android-" followed by a 36-character
        // UUID, so two requests differ unless setDeviceId overrides it.
        deviceId = "android-"+ UUID.randomUUID().toString();
        this.userName = userName;
        this.userPass = userPass;
        this.csrfToken = csrfToken;
        this.loginAttemptCount = 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    public int getLoginAttemptCount() {
        return loginAttemptCount;
    }

    public void setLoginAttemptCount(int loginAttemptCount) {
        this.loginAttemptCount = loginAttemptCount;
    }
}
