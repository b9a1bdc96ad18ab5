/*
 * Data-binding adapters that connect layout attributes to views. Three attributes hand a non-empty
 * URL to a GlideUtil loader (plain, round or round-cornered). One turns an int into display text
 * through DailyUtils. One mirrors a RadioGroup's selection into a BindableBoolean.
 */
package com.fz.you.basetool.utils.databinding;

import android.databinding.BindingAdapter;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fz.you.basetool.utils.DailyUtils;
import com.fz.you.basetool.utils.glide.GlideUtil;

public class DataBindingAdapter {

    @BindingAdapter({"image"})
    public static void loadImage(ImageView iv, String imageUrl) {
        // An empty or null URL skips loading, so the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.load(iv.getContext(), imageUrl, iv);
        }
    }

    @BindingAdapter({"binding"})
    public static void radiobutton(RadioGroup rg, final BindableBoolean bindableBoolean) {
        // The tag keyed by the group's own id marks that a listener is already attached. Later
        // bindings of the same group then add no second listener and keep the BindableBoolean
        // passed first.
        if (rg.getTag(rg.getId()) == null) {
            rg.setTag(rg.getId(), true);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The value is true only when the first child is checked. For example,
                    // checking child 0 gives true and checking child 1 gives false.
                    bindableBoolean.setValue(checkedId == group.getChildAt(0).getId());
                }
            });
        }
    }

    @BindingAdapter({"roundImage"})
    public static void loadRoundImage(ImageView iv, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.loadRound(iv.getContext(), imageUrl, iv);
        }
    }

    @BindingAdapter({"roundCornerImage"})
    public static void loadRoundCornerImage(ImageView iv, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtil.loadRoundCorner(iv.getContext(), imageUrl, iv);
        }
    }

    @BindingAdapter({"datetime"})
    public static void loadDatetime(TextView textView, int datetime) {
        // The int is passed unchanged to DailyUtils.getDisplayDate, which produces the text.
        textView.setText(DailyUtils.getDisplayDate(textView.getContext(), datetime));
    }
}
