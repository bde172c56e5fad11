/*
 * Maps one page of a follower or following list reply: a cursor for the next page, the page size,
 * and sections that each hold users. Gson fills the fields by their JSON keys, including the
 * non-static inner Section and User classes. Users compare equal when both username and pk match,
 * so hash-based collections treat two parsed copies of one account as one entry.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendshipsResponse extends BaseResponse {

    /**
     * Cursor for the next page, which InstaService's getFollowers and getFollowing take as their
     * max_id query.
     */
    @SerializedName("next_max_id")
    private String nextMaxId;
    @SerializedName("page_size")
    private int pageSize;
    @SerializedName("sections")
    private List<Section> sections;

    public String getNextMaxId() {
        return nextMaxId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Section> getSections() {
        return sections;
    }

    public class Section {

        @SerializedName("users")
        private List<User> users;

        public List<User> getUsers() {
            return users;
        }

        public class User {

            @SerializedName("username")
            private String username;
            @SerializedName("pk")
            private String pk;
            @SerializedName("is_verified")
            private boolean isVerified;
            /**
             * Boxed, so it stays null when the key is absent from the JSON.
             */
            @SerializedName("has_anonymous_profile_picture")
            private Boolean hasAnonymousProfilePicture;
            @SerializedName("profile_pic_url")
            private String profilePicUrl;

            public String getUsername() {
                return username;
            }

            public String getPk() {
                return pk;
            }

            public boolean isVerified() {
                return isVerified;
            }

            public Boolean getHasAnonymousProfilePicture() {
                return hasAnonymousProfilePicture;
            }

            public String getProfilePicUrl() {
                return profilePicUrl;
            }

            @Override
            public int hashCode() {
                // Both fields feed the hash, matching equals; a null username or pk throws
                // NullPointerException here.
                int result = username.hashCode();
                result = 31 * result + pk.hashCode();
                return result;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                User user = (User) o;

                // Compares exactly the two hashed fields; verification, picture flag and picture
                // URL play no part in equality.
                if (!username.equals(user.username)) return false;
                return pk.equals(user.pk);

            }

            @Override
            public String toString() {
                return "User{" +
                        "username='" + username + '\'' +
                        ", pk='" + pk + '\'' +
                        ", isVerified=" + isVerified +
                        ", hasAnonymousProfilePicture=" + hasAnonymousProfilePicture +
                        ", profilePicUrl='" + profilePicUrl + '\'' +
                        '}';
            }
        }
    }

}
