package com.selvanix.repairg.ui.model;

/**
 * 登录页的数据，LoginViewModel 持有它
 */
public class LoginInfo {
}
