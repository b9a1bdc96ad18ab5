package com.selvanix.repairg.ui.activity;

import com.selvanix.repairg.ui.base.BaseActivity;

/** 确认订单页面，仅作为 ConfirmOrderViewModel 引用的类型。 */
public class ConfirmOrderActivity extends BaseActivity {}
