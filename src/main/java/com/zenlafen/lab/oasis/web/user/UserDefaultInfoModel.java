package com.zenlafen.lab.oasis.web.user;

/**
 * 获取用户默认信息
 */
public class UserDefaultInfoModel {
}
