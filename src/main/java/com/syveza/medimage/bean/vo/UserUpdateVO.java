/*
 * Extends User with what an account update carries: password, verify code, weibo and weixin
 * accounts, region, sign, profile back image, and hospital, department, school, major and degree.
 * @Parcelable pairs it with UserUpdateVO$$Parcelable, which subclasses it.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.User;

@Parcelable
public class UserUpdateVO extends User {

    /**
     * Only password, weiboAccount and weixinAccount have getters; the other fields are set here
     * but read only by code that reads fields directly.
     */
    private String password;
    private String verifyCode;
    private String weiboAccount;
    private String weixinAccount;
    /**
     * region is an Integer, so when it is never set it stays null, not zero.
     */
    private Integer region;
    private String sign;
    private String profileBackImage;
    private String hospitalName;
    private String department;
    private String school;
    private String major;
    private String degree;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getWeiboAccount() {
        return weiboAccount;
    }

    public void setWeiboAccount(String weiboAccount) {
        this.weiboAccount = weiboAccount;
    }

    public String getWeixinAccount() {
        return weixinAccount;
    }

    public void setWeixinAccount(String weixinAccount) {
        this.weixinAccount = weixinAccount;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setProfileBackImage(String profileBackImage) {
        this.profileBackImage = profileBackImage;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }
}
