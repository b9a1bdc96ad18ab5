/*
 * Observable user model for data binding. It holds a portrait URL, an age counter and name fields,
 * plus a binding adapter that loads images with Glide.
 */
package com.selvanix.repairg.ui.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class UserEntity extends BaseObservable {

    private String portrait;

    public void  setPortrait(String portrait)
    {
        this.portrait=portrait;
    }

    public String getPortrait()
    {
        return portrait;
    }

    /**
     * Any ImageView that sets the "portrait" attribute in a layout is filled by Glide loading the
     * given URL.
     */
    @BindingAdapter("portrait")
    public static void setPortrait(ImageView iv, String userface) {
        Glide.with(iv.getContext()).load(userface).into(iv);
    }
    public final ObservableInt age = new ObservableInt();
    public final ObservableField<String> username = new ObservableField<>();
    public final ObservableField<String> nickname = new ObservableField<>();



    public void onClick(View view) {
        // Each click lowers age by one, and ObservableInt starts at 0, so the first click gives
        // -1. There is no lower limit.
        age.set(age.get() - 1);
    }
}
