/*
 * Hides the banner on click and passes its promotedId to putNewPromoted, the store that
 * PromoteObserver checks before showing a promotion.
 */
package io.syteno.unfollowers.ui.widget;

import android.view.View;

public final class DismissListener implements View.OnClickListener{
    final PromoteBanner banner;
    
    public DismissListener(PromoteBanner banner) {
        this.banner = banner;
    }
    @Override
    public final void onClick(View v) {
        banner.setVisibility(View.GONE);
        banner.preferences.putNewPromoted(banner.promotedId);
    }
}
