/*
 * Holds the result of a token call, filled by Jackson through the no-argument constructor and
 * setters, and passed between Android components as a Parcelable. Tokens and ids are opaque
 * strings here; expiresIn is a primitive long, so a reply without it reads as 0 seconds.
 */
package com.dravivia.sdk.data.jackson.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the token calls (sign-in and refresh): the tokens, the access token's lifetime in
 * seconds, and the signed-in account and user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse implements Parcelable {

    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String accountId;
    private String userId;

    /**
     * Needed by Jackson, which creates the object empty and then calls the setters.
     */
    public AuthenticationResponse() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        // The long sits third in the parcel; readLong in the Parcel constructor must stay at the
        // same position, or every later string is read from the wrong bytes.
        dest.writeLong(expiresIn);
        dest.writeString(accountId);
        dest.writeString(userId);
    }

    protected AuthenticationResponse(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        expiresIn = in.readLong();
        accountId = in.readString();
        userId = in.readString();
    }

    /**
     * Android looks up this static field by name when unparceling; newArray lets a typed array of
     * these be read.
     */
    public static final Creator<AuthenticationResponse> CREATOR = new Creator<AuthenticationResponse>() {
        @Override
        public AuthenticationResponse createFromParcel(Parcel source) {
            return new AuthenticationResponse(source);
        }

        @Override
        public AuthenticationResponse[] newArray(int size) {
            return new AuthenticationResponse[size];
        }
    };
}
