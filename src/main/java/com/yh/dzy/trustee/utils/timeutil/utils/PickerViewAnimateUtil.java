package com.yh.dzy.trustee.utils.timeutil.utils;

import android.view.Gravity;

import com.yh.dzy.trustee.R;

public class PickerViewAnimateUtil
{
    /**
     * Returned for gravities without a matching animation, so callers should check for it before
     * using it as a resource id.
     */
    private static final int INVALID = -1;

    /**
     * Get default animation resource when we show the View on the {@link Gravity}
     * and dismiss the View out of the {@link Gravity}.
     *
     * @param gravity {@link Gravity}
     * @param isInAnimation true when you want to get "in-animation",
     *                      false otherwise.
     * @return The resource id of the animation resource.
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation)
    {
        // Only bottom gravity has animations here; any other gravity falls through to the invalid
        // result.
        switch (gravity)
        {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
