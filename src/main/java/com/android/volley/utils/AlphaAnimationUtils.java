/*
 * Builds a fade-in animation that takes a view from fully transparent to opaque over 600 ms.
 */
package com.android.volley.utils;

import android.view.animation.AlphaAnimation;

public class AlphaAnimationUtils {

    public static AlphaAnimation getInAlphaAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(600);
        return animation;
    }

}
