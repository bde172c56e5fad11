/*
 * Lets controllers install a toolbar as their host activity's action bar and read it back.
 */
package io.syteno.unfollowers.ui.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

public interface ToolbarHost {
    void setSupportActionBar(Toolbar toolbar);

    ActionBar getSupportActionBar();
}
