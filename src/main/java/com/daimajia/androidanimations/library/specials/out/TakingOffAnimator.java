/*
 * Fades a view out while enlarging it. Over the shared duration, scaleX and scaleY grow from 1 to
 * 1.5 and alpha falls from 1 to 0, all three started together with a quintic ease-out.
 */
package com.daimajia.androidanimations.library.specials.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

public class TakingOffAnimator extends BaseViewAnimator {

  @Override protected void prepare(View target) {
    getAnimatorAgent().playTogether(
        Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(target, "scaleX", 1, 1.5f)),
        Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(target, "scaleY", 1, 1.5f)),
        Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(target, "alpha", 1, 0))
    );
  }
}
