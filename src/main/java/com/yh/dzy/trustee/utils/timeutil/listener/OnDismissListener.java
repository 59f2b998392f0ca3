package com.yh.dzy.trustee.utils.timeutil.listener;

/**
 * A simple callback which is invoked when PickerView has been dismissed.
 */
public interface OnDismissListener
{
    /**
     * Receives whatever object the dismissed view chooses to pass, so callers must cast it
     * themselves.
     */
    void onDismiss(Object o);
}
