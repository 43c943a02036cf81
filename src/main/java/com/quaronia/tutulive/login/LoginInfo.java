/*
 * Mutable holder for the profile a platform sign-in collects: name, id, token, a numeric type, and
 * photo and cover urls. The Google and LINE handlers fill it after a successful sign-in, and each
 * field keeps Java's default of null or 0 until set.
 */
package com.quaronia.tutulive.login;

public class LoginInfo {
    private String name;
    private String id;
    private String token;
    private int type;
    private String photoUrl;
    private String coverUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
