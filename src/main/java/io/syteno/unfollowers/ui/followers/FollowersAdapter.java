/*
 * Binds cached follower rows from a database cursor into list items that show an avatar, a
 * username, a follow/unfollow toggle and a favorite toggle. Two boolean arrays indexed by cursor
 * row hold per-row unfollowed and favorited state. They are sized from the cursor on construction
 * and reallocated whenever the cursor is replaced, so state set through setUnfollowed or
 * markFavorites has to be applied again after changeCursor. Methods that read other rows move the
 * shared cursor and then restore its previous position, so binding still sees the row it expects.
 * Clicks on any child view of a row go to one listener with that view's id and the adapter
 * position.
 */
package io.syteno.unfollowers.ui.followers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.syteno.unfollowers.R;
import io.syteno.unfollowers.data.local.CacheFollower;
import io.syteno.unfollowers.data.local.Favorite;

import java.util.ArrayList;
import java.util.List;

public final class FollowersAdapter extends CursorRecyclerAdapter {

    /**
     * Receives clicks from every bound row; the id argument carries the resource id of the clicked
     * child view.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Per-row flags indexed by cursor position; true makes the button read "follow" and keeps the
     * row out of pickBatch.
     */
    private boolean[] unfollowed;
    /**
     * Set only by markFavorites; a flagged row is skipped by pickBatch.
     */
    boolean[] favorited;
    private List<Favorite> favorites;

    /**
     * Adapter constructor
     */
    public FollowersAdapter(Context context, Cursor cursor, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, cursor);
        this.itemClickListener = onItemClickListener;
        // Both arrays have exactly one slot per cursor row, so every position given to
        // setUnfollowed or read while binding must be below cursor.getCount().
        this.unfollowed = new boolean[cursor.getCount()];
        this.favorited = new boolean[cursor.getCount()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unfollowers, parent, false);
        return new FollowerViewHolder(v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        FollowerViewHolder fvh = (FollowerViewHolder) holder;
        CacheFollower user = CacheFollower.fromCursor(cursor);
        fvh.username.setText(user.getUsername());
        // The cursor is already on the row being bound, so its position indexes the state arrays;
        // an unfollowed row shows a selected button labelled "follow".
        fvh.unfollowButton.setSelected(unfollowed[cursor.getPosition()]);
        fvh.favoriteButton.setSelected(favorited[cursor.getPosition()]);
        fvh.unfollowButton.setText(unfollowed[cursor.getPosition()] ? R.string.text_follow : R.string.text_unfollow);
        // Anonymous profiles load a bundled placeholder drawable, others load the picture URL, and
        // both are cropped to a circle.
        Glide.with(fvh.itemView.getContext())
                .load(user.getHasAnonymousProfilePicture() ? R.drawable.profile_pic_anon_circle : user.getProfilePicUrl())
                .apply(RequestOptions.circleCropTransform())
                .into(fvh.avatar);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just adapter positions, with negatives clamped, so -1 gives id 0.
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * Returns a {@link CacheFollower} for the given position
     */
    public CacheFollower getFollower(int position) {
        if (position < 0) {
            position = 0;
        }
        // The cursor is shared with binding, so its position is saved here and restored after
        // reading the requested row.
        int pos = cursor.getPosition();
        cursor.moveToPosition(position);
        CacheFollower follower = CacheFollower.fromCursor(cursor);
        cursor.moveToPosition(pos);
        return follower;
    }

    /**
     * If true, item at position has been unfollowed
     */
    public void setUnfollowed(int position, boolean isUnfollowed) {
        unfollowed[position] = isUnfollowed;
    }

    public void markFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
        // On an empty cursor the list is still stored but no row is marked.
        if (cursor.getCount() <= 0) {
            return;
        }
        int pos = cursor.getPosition();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Column 2 of each row is compared with every favorite's user id; a match flags the
            // row and redraws it. This method only sets flags, so a row stays marked until
            // changeCursor reallocates the arrays.
            String userId = cursor.getString(2);
            for (Favorite favorite : favorites) {
                if (userId.equals(favorite.getUserId())) {
                    favorited[i] = true;
                    notifyItemChanged(i);
                }
            }
        }
        cursor.moveToPosition(pos);
    }

    /**
     * Picks up to 10 followers from the start or the end, excluding followers which were already unfollowed or favorited
     */
    public Pair<List<CacheFollower>, List<Integer>> pickBatch(boolean fromStart) {
        // Scans forward from row 0 or backward from the last row, collecting up to 10 rows that
        // are neither unfollowed nor favorited, and returns the followers with their positions in
        // the same order. With 25 rows and rows 0 and 3 favorited, a forward batch takes positions
        // 1, 2 and 4 through 11.
        List<CacheFollower> user = new ArrayList<>();
        List<Integer> pos = new ArrayList<>();
        int p = cursor.getPosition();
        if (fromStart) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if (user.size() >= 10) {
                    break;
                } else if (!unfollowed[i] && !favorited[i]) {
                    pos.add(i);
                    cursor.moveToPosition(i);
                    user.add(CacheFollower.fromCursor(cursor));
                }
            }
        } else {
            for (int i = cursor.getCount() - 1; i >= 0; i--) {
                if (user.size() >= 10) {
                    break;
                } else if (!unfollowed[i] && !favorited[i]) {
                    pos.add(i);
                    cursor.moveToPosition(i);
                    user.add(CacheFollower.fromCursor(cursor));
                }
            }
        }
        // Restores the cursor position that was saved before the scan.
        cursor.moveToPosition(p);
        return new Pair<>(user, pos);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // The new arrays start all false and match the new row count, so earlier unfollowed and
        // favorited marks are dropped.
        this.unfollowed = new boolean[cursor.getCount()];
        this.favorited = new boolean[cursor.getCount()];
    }

    /**
     * {@link android.support.v7.widget.RecyclerView.ViewHolder} for followers
     */
    public final class FollowerViewHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener clickListener;
        private ImageView avatar;
        private Button unfollowButton;
        private ImageButton favoriteButton;
        private TextView username;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition returns NO_POSITION while the holder has no place in the
                    // current layout; such clicks are dropped.
                    int pos = getLayoutPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // The parent is passed as null and the clicked view's id is used as the
                        // id, so the listener can tell avatar, name and buttons apart.
                        itemClickListener.onItemClick(null, v, v.getId(), pos);
                    }
                }
            };
            this.avatar = (ImageView) itemView.findViewById(R.id.image_user);
            this.username = (TextView) itemView.findViewById(R.id.text_username);
            this.favoriteButton = (ImageButton) itemView.findViewById(R.id.button_favorite);
            this.unfollowButton = (Button) itemView.findViewById(R.id.button_unfollow);
            this.avatar.setOnClickListener(clickListener);
            this.username.setOnClickListener(clickListener);
            this.favoriteButton.setOnClickListener(clickListener);
            this.unfollowButton.setOnClickListener(clickListener);
        }
    }

}
