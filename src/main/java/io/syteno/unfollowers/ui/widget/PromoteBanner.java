/*
 * A RelativeLayout that carries the views and state for one promotion: image, text and
 * close-button fields, the promotedId that PromoteObserver sets and DismissListener records, a
 * Disposable slot and the preferences helper. Callers must assign the view fields and preferences
 * before those classes use them. It also offers dp-to-pixel and connectivity helpers.
 */
package io.syteno.unfollowers.ui.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.syteno.unfollowers.data.local.PreferencesHelper;

public class PromoteBanner extends RelativeLayout{
    
    public ImageView image;
    public TextView text;
    public ImageButton closeButton;
    
    String promotedId;
    
    public io.reactivex.disposables.Disposable disposable;
    public PreferencesHelper preferences;
    
    public PromoteBanner(Context context) {
        super(context);
    }
    
    public PromoteBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PromoteBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public PromoteBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public final int dpToPx(int dp) {
        // Scales by display density and truncates toward zero, so 10 dp at density 1.5 gives 15 px
        // and 3 dp gives 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when the connectivity service or the active network is absent; a network
        // that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
