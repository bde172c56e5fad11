/*
 * Writes one page of followers into the CacheFollower table, then asks the followers paginator for
 * the next page. Each user becomes one INSERT of username, pk, anonymous-picture flag and picture
 * url on the DAO's database. It always returns true; its effect lies in the stored rows and the
 * emitNext call.
 */
package io.syteno.unfollowers.ui.followers;

import io.reactivex.functions.Function;
import io.syteno.unfollowers.data.local.CacheFollowerDao;
import io.syteno.unfollowers.data.model.FriendshipsResponse;

import java.util.List;

final class FollowersInsertFunction implements Function<List<FriendshipsResponse.Section.User>, Boolean> {
    final UnfollowersPresenter presenter;
    final CacheFollowerDao dao;

    FollowersInsertFunction(UnfollowersPresenter presenter, CacheFollowerDao dao) {
        this.presenter = presenter;
        this.dao = dao;
    }

    @Override
    public Boolean apply(List<FriendshipsResponse.Section.User> list) throws Exception {
        System.out.println("Map: (" + Thread.currentThread().getName() + ")");
        org.greenrobot.greendao.database.Database db = this.dao.getDatabase();
        for (int i = 0; i < list.size(); i++) {
            String[] args = new String[]{
                    list.get(i).getUsername(),
                    list.get(i).getPk(),
                    list.get(i).getHasAnonymousProfilePicture().toString(),
                    list.get(i).getProfilePicUrl()
            };
            // The values are bound to the ? placeholders rather than joined into the SQL text, so
            // quotes in a username are stored as they are.
            db.execSQL("INSERT INTO CacheFollower(USERNAME, PK, HAS_ANONYMOUS_PROFILE_PICTURE, PROFILE_PIC_URL) VALUES (?, ?, ?, ?);", args);
        }

        // The next page is requested only after this one is stored, so pages are taken one at a
        // time; while the field is null no further page is asked for.
        if(presenter.followersFetcher != null) {
            presenter.followersFetcher.emitNext();
        }

        return true;
    }
}
