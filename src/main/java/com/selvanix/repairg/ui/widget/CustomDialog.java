/*
 * Dialog that inflates its layout once in the constructor, without a parent, and sets it as the
 * content view. The same View instance is shown and returned for the dialog's whole life.
 */
package com.selvanix.repairg.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 使用指定主题和布局的对话框，getCustomView 取得布局以查找其中的控件
 */
public class CustomDialog extends Dialog {
    private final View customView;

    public CustomDialog(Context context, int style, int layoutId) {
        super(context, style);
        // The layout is inflated before setContentView, so the field refers to the exact view the
        // dialog displays.
        customView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(customView);
    }

    public View getCustomView() {
        return customView;
    }
}
