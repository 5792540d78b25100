/*
 * Mutable profile data for a user: nickname, description, avatar and background image URLs, and
 * like, view and age counters. Every field except age has a setter, so a copy into this type can
 * change all of them but age.
 */
package com.zenlafen.lab.oasis.web.user;

/**
 * A user's profile as the user API gives it; UserInfo extends it and ModelMapper copies into it.
 */
public class UserInfoModel {
    private String nickName;
    private String avatarUrl;
    private String description;
    private String backgroundUrl;
    /**
     * The likes and views setters take any long; nothing here keeps the values non-negative.
     */
    private long likes;
    private long views;
    /**
     * Only a getter, unlike every other field, so no code in this class changes age after the
     * object is created.
     */
    private long age;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getAge() {
        return age;
    }
}
