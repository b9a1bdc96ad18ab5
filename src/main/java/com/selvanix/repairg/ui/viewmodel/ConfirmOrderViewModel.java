/*
 * Data-binding view model for the order confirmation screen. It holds the amount to show and the
 * activity it belongs to.
 */
package com.selvanix.repairg.ui.viewmodel;

import android.databinding.ObservableField;
import android.view.View;

import com.selvanix.repairg.ui.activity.ConfirmOrderActivity;

public class ConfirmOrderViewModel {

    /**
     * Static, so every instance and every binding shares one amount value.
     */
    public static final ObservableField<String> money = new ObservableField<>();
    ConfirmOrderActivity context;

    public ConfirmOrderViewModel(ConfirmOrderActivity context) {
        this.context = context;
    }

    public void confirm(View view) {
    }
}
