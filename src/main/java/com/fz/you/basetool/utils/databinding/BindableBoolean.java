/*
 * Observable boolean for data binding. It calls notifyChange only when the stored value actually
 * changes, so setting the same value again triggers nothing.
 */
package com.fz.you.basetool.utils.databinding;

import android.databinding.BaseObservable;

/**
 * 可观察的 boolean，值改变时通知绑定
 */
public class BindableBoolean extends BaseObservable {
    private boolean value;

    public void setValue(boolean value) {
        if (this.value != value) {
            this.value = value;
            notifyChange();
        }
    }
}
