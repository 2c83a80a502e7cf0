/*
 * Mutable profile of a user. It holds an id, nickname, real name, avatar URL, Byte role,
 * anthenticate and gender codes, phone, invite code, job title, a numeric category, a hospital id,
 * a push setting and sortLetters. Each field has a getter and a setter that store and return the
 * value as given, with no checking.
 */
package com.syveza.medimage.bean.dao.entity;

public class User {

    private String uuid;
    private String nickname;
    private String imageUrl;
    /**
     * role, anthenticate and gender are Byte codes that this class does not interpret; any of them
     * may be null.
     */
    private Byte role;
    private Byte anthenticate;
    private Byte gender;
    private String realname;
    /**
     * realname and phone are kept exactly as set, with no trimming or formatting.
     */
    private String phone;
    private String inviteCode;
    private String jobTitle;
    /**
     * category, hospitalId and push are boxed Integers. Comparing them with == compares references
     * for values outside the small cached range of -128 to 127, so use equals instead.
     */
    private Integer category;
    private Integer hospitalId;
    private Integer push;
    /**
     * sortLetters is stored on its own, and setting nickname here does not update it.
     */
    private String sortLetters;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Byte getRole() {
        return role;
    }

    public void setRole(Byte role) {
        this.role = role;
    }

    public Byte getAnthenticate() {
        return anthenticate;
    }

    public void setAnthenticate(Byte anthenticate) {
        this.anthenticate = anthenticate;
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Integer hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Integer getPush() {
        return push;
    }

    public void setPush(Integer push) {
        this.push = push;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
