/*
 * Callback receiving one parsed RepackBean with status and level configuration.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackBean;

public interface RewardCallback {
    void onResult(RepackBean result);
}
