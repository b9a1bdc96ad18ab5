package com.fz.you.basetool.utils.event;

/**
 * 获取个人信息事件
 */

public class GetUserInfoEvent {
}
