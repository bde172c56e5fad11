/*
 * Builds a dialog from the multi-unfollow layout at full width and content height. Its title, user
 * image and unfollowing text views are public fields for callers to fill.
 */
package io.syteno.unfollowers.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.syteno.unfollowers.R;

public final class MultiUnfollowDialog extends AppCompatDialog {
    
    public TextView title;
    public ImageView userImage;
    public TextView unfollowingText;
    
    public MultiUnfollowDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_multi_unfollow);
        // Neither the back button nor a tap outside cancels it, so callers must dismiss it
        // themselves.
        setCancelable(false);
        // Full width and content height. The window may be null.
        if(getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        title = findViewById(R.id.text_title);
        userImage = findViewById(R.id.image_user);
        unfollowingText = findViewById(R.id.text_unfollowing);
    }
    
}
