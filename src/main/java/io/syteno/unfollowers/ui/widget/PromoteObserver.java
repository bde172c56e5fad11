/*
 * Takes a promotion response from an RxJava stream. When every field is present and the id is not
 * among the stored promoted ids, it shows the banner with the loaded image and text, and a click
 * on the banner opens the download link. The banner's image, text and preferences must be set
 * before onNext runs. Each valid response overwrites banner.promotedId, even when that promotion
 * then stays hidden. Errors are only printed.
 */
package io.syteno.unfollowers.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.Glide;

import io.reactivex.observers.DisposableObserver;
import io.syteno.unfollowers.data.model.PromoteResponse;

import retrofit2.Response;

public final class PromoteObserver extends DisposableObserver<Response<PromoteResponse>> {
    
    final PromoteBanner banner;
    public PromoteObserver(PromoteBanner banner) {
        this.banner = banner;
    }
    
    @Override
    public final void onNext(Response<PromoteResponse> response) {
        // A non-2xx status, an empty body, a false success flag or missing data leaves the banner
        // untouched.
        if (response.isSuccessful()
                && response.body() != null
                && response.body().isSuccess()
                && response.body().getData() != null) {
            
            String imgUrl           = response.body().getData().getImg();
            String text             = response.body().getData().getContent();
            String downloadUrl      = response.body().getData().getDownloadUrl();
            
            banner.promotedId       = response.body().getData().getId();
            String appType          = response.body().getData().getAppType();
            
            // All five fields must be non-null, and the id must not be among getAllPromoted's ids,
            // which the click handler below and DismissListener add to through putNewPromoted.
            if (imgUrl          != null
                    && text     != null
                    && downloadUrl  != null
                    && banner.promotedId    != null
                    && appType      != null
                    && !banner.preferences.getAllPromoted().contains(banner.promotedId)) {
                
                banner.setVisibility(View.VISIBLE);
                Glide.with(banner.getContext()).load(imgUrl).into(banner.image);
                banner.text.setText(text);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comparison ignores case, so "Android-Mobile" also takes the Play
                        // Store path. Any other app type opens the link with whatever app handles
                        // it.
                        if (appType.equalsIgnoreCase("android-mobile")) {
                            // Prefer the Play Store app, fall back to any handler of the link
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage("com.android.vending");
                            intent.setData(Uri.parse(downloadUrl));
                            try {
                                banner.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Clearing the package lets any app that handles the URL open it.
                                intent.setPackage(null);
                                banner.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downloadUrl));
                            banner.getContext().startActivity(intent);
                        }
                        // Records the id and hides the banner after launching, the same two steps
                        // DismissListener takes.
                        banner.preferences.putNewPromoted(banner.promotedId);
                        banner.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    
    @Override
    public final void onError(Throwable e) {
        // The banner keeps whatever visibility it already had.
        e.printStackTrace();
    }
    
    @Override
    public final void onComplete() {}
}
