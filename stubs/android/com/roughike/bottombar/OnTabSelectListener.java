// Stand-in for com.roughike.bottombar.OnTabSelectListener of the BottomBar library (not the real
// library, which no registry serves here).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    /**
     * Called with the id of the tab that became selected, and once for the initial tab when the
     * listener is set.
     */
    void onTabSelected(@IdRes int tabId);
}
