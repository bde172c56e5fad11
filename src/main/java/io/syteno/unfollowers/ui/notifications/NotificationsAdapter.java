/*
 * Shows a list of users, each with the username in bold followed by the "unfollow you" text, a
 * follow/unfollow toggle and a circular avatar. The controller replaces the package-visible users
 * list directly and then refreshes, and the item count follows that list's size. Clicks on the
 * avatar, the name or the button go to one listener with the clicked view's id and the row
 * position.
 */
package io.syteno.unfollowers.ui.notifications;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

public final class NotificationsAdapter extends RecyclerView.Adapter {

    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Filled in onCreateViewHolder, which RecyclerView calls before any holder is bound, so it is
     * set by the time onBindViewHolder reads it.
     */
    private String unfollowYouText;
    /**
     * Replaced as a whole by the controller's showUsers; starts empty, so the list shows no rows
     * until then.
     */
    List<UserInfoResponse.User> users = new ArrayList<>();

    /**
     * Notifications adapter constructor
     */
    public NotificationsAdapter(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.unfollowYouText = viewGroup.getContext().getString(R.string.unfollow_you);
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notifications, viewGroup, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NotificationViewHolder nvh = (NotificationViewHolder) viewHolder;
        if (!users.isEmpty()) {
            UserInfoResponse.User user = users.get(i);
            // The username is wrapped in a bold tag, giving for example the name in bold followed
            // by the localized text.
            String htmlText = String.format("<b>%s</b> %s", user.getUsername(), unfollowYouText);
            // From Android N the two-argument fromHtml with legacy mode is used, and older
            // versions fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nvh.username.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                nvh.username.setText(Html.fromHtml(htmlText));
            }
            // The button is selected when the user is not being followed, and its label then reads
            // "follow"; the controller reads this selection to pick the action.
            nvh.unfollowButton.setSelected((!user.getFriendships().isFollowing()));
            nvh.unfollowButton.setText(!user.getFriendships().isFollowing() ? R.string.text_follow : R.string.text_unfollow);
            Glide.with(nvh.itemView.getContext())
                    .load(user.getHasAnonymousProfilePicture() ? R.drawable.profile_pic_anon_circle : user.getProfilePicUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(nvh.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are adapter positions, with negatives clamped to 0.
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * Returns a {@link io.syteno.unfollowers.data.model.UserInfoResponse.User} model at the given position
     */
    public UserInfoResponse.User getUser(int position) {
        // A negative position is clamped to the first user.
        if (position < 0) {
            position = 0;
        }
        return users.get(position);
    }

    /**
     * {@link android.support.v7.widget.RecyclerView.ViewHolder} for notifications
     */
    final class NotificationViewHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener clickListener;
        private ImageView avatar;
        private TextView username;
        private Button unfollowButton;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive while the holder has no layout position are ignored.
                    int pos = getLayoutPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // The clicked view's resource id is passed as the id so the controller can
                        // switch on which child was tapped.
                        itemClickListener.onItemClick(null, v, v.getId(), pos);
                    }
                }
            };
            this.avatar = (ImageView) itemView.findViewById(R.id.image_user);
            this.username = (TextView) itemView.findViewById(R.id.text_username);
            this.unfollowButton = (Button) itemView.findViewById(R.id.button_unfollow);
            this.avatar.setOnClickListener(clickListener);
            this.username.setOnClickListener(clickListener);
            this.unfollowButton.setOnClickListener(clickListener);

        }
    }
}
