// Stand-in for com.androidsx.rateme.RateMeDialog of the rate-me library (not the real library,
// which no registry serves here): a plain AlertDialog with the app name, the header and body
// colours, a rate button that opens the store page and an optional feedback-by-email button.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    /** Public no-arg constructor, needed when the framework recreates the fragment. */
    public RateMeDialog() {
    }

    /** Takes every builder field by position; the dialog draws the ones it needs. */
    public RateMeDialog(String appPackageName, String appName, int headerBackgroundColor,
                        int headerTextColor, int bodyBackgroundColor, int bodyTextColor,
                        boolean feedbackByEmailEnabled, String feedbackEmail, boolean showAppIcon,
                        int appIconResId, int lineDividerColor, int rateButtonBackgroundColor,
                        int rateButtonTextColor, int rateButtonPressedBackgroundColor,
                        int defaultStarsSelected, int iconCloseColor, int iconShareColor,
                        boolean showOkButtonByDefault, Object onRatingListener) {
        // Only the fields the plain AlertDialog draws are kept. showAppIcon, lineDividerColor, the
        // pressed rate colour, defaultStarsSelected, the close and share icon colours,
        // showOkButtonByDefault and onRatingListener are dropped. As a result, no star rating is
        // drawn and the listener is never called, unlike the library's dialog, which shows stars.
        Bundle args = new Bundle();
        args.putString("appPackageName", appPackageName);
        args.putString("appName", appName);
        args.putInt("headerBackgroundColor", headerBackgroundColor);
        args.putInt("headerTextColor", headerTextColor);
        args.putInt("bodyBackgroundColor", bodyBackgroundColor);
        args.putInt("bodyTextColor", bodyTextColor);
        args.putString("feedbackEmail", feedbackByEmailEnabled ? feedbackEmail : null);
        args.putInt("appIconResId", appIconResId);
        args.putInt("rateButtonBackgroundColor", rateButtonBackgroundColor);
        args.putInt("rateButtonTextColor", rateButtonTextColor);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final Context context = getActivity();
        final String appPackageName = args.getString("appPackageName");
        final String feedbackEmail = args.getString("feedbackEmail");

        TextView header = new TextView(context);
        header.setPadding(48, 32, 48, 32);
        header.setTextSize(20);
        header.setText(args.getString("appName"));
        header.setBackgroundColor(args.getInt("headerBackgroundColor"));
        header.setTextColor(args.getInt("headerTextColor"));
        header.setCompoundDrawablePadding(24);
        header.setCompoundDrawablesWithIntrinsicBounds(args.getInt("appIconResId"), 0, 0, 0);

        TextView body = new TextView(context);
        body.setPadding(48, 32, 48, 32);
        body.setText("If you enjoy using " + args.getString("appName")
                + ", please take a moment to rate it. Thanks for your support!");
        body.setBackgroundColor(args.getInt("bodyBackgroundColor"));
        body.setTextColor(args.getInt("bodyTextColor"));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(header)
                .setView(body)
                .setPositiveButton("Rate", (dialog, which) -> {
                    RateMeDialogTimer.setOptOut(context);
                    open(context, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                })
                .setNegativeButton("No, thanks", (dialog, which) -> RateMeDialogTimer.setOptOut(context));
        if (feedbackEmail != null) {
            builder.setNeutralButton("Feedback", (dialog, which) -> {
                RateMeDialogTimer.setOptOut(context);
                open(context, new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", feedbackEmail, null))
                        .putExtra(Intent.EXTRA_SUBJECT, args.getString("appName")));
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            Button rate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            rate.setBackgroundColor(args.getInt("rateButtonBackgroundColor"));
            rate.setTextColor(args.getInt("rateButtonTextColor"));
        });
        return dialog;
    }

    private static void open(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store or mail app installed: nothing to open
        }
    }

    /** The settings the dialog is built from; the app sets the fields directly. */
    public static class Builder {
        public String appPackageName;
        public String appName;
        public int headerBackgroundColor;
        public int headerTextColor;
        public int bodyBackgroundColor;
        public int bodyTextColor;
        public boolean feedbackByEmailEnabled;
        public String feedbackEmail;
        public boolean showAppIcon;
        public int appIconResId;
        public int lineDividerColor = -1;
        public int rateButtonBackgroundColor;
        public int rateButtonTextColor;
        public int rateButtonPressedBackgroundColor;
        public int defaultStarsSelected;
        public int iconCloseColor;
        public int iconShareColor;
        public boolean showOkButtonByDefault;
        public Object onRatingListener;

        public Builder(String appPackageName, String appName) {
            this.appPackageName = appPackageName;
            this.appName = appName;
        }
    }
}
