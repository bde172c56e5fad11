/*
 * Stores the session cookie string in app preferences and derives login state from it. getUserId
 * and getCsrfToken extract values with regexes; when no match exists they print the stack trace
 * and return null. joinCookies builds one cookie string from a list of response cookie headers.
 * The constructor reads preferences from the application singleton, so the application must be
 * initialised first.
 */
package io.syteno.unfollowers.data.remote;

import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.local.PreferencesHelper;

import java.net.HttpCookie;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SessionCookies {

    public final PreferencesHelper preferences;
    public static
    String COOKIE_KEY = "io.syteno.unfollowers.cookie";

    public SessionCookies() {
        preferences = UnfollowersApplication.getInstance().getPreferences();
    }

    public String getCookie() {
        return preferences.getString(COOKIE_KEY, "");
    }

    public void setCookie(String cookie) {
        preferences.putString(COOKIE_KEY, cookie);
    }

    /**
     * For example, a cookie containing ds_user_id=12345; yields "12345".
     */
    public String getUserId() {
        try {
            String text = getCookie();
            Pattern pattern = Pattern.compile("ds_user_id=(\\d+)");
            Matcher matcher = pattern.matcher(text);
            // The find result is ignored, so a miss surfaces as the IllegalStateException from
            // group, which is caught below.
            matcher.find();
            return String.valueOf(matcher.group(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // An emptied session cookie ("sessionid=;" URL-encoded) counts as logged out
    public boolean isLoggedIn() {
        String cookie = getCookie();
        // Returns false when the cookie is empty or lacks sessionid.
        return cookie != null && !cookie.contains("sessionid%3D%3B") && cookie.contains("sessionid");
    }

    public boolean isSyncEnabled() {
        return isLoggedIn();
    }

    public static String getCsrfToken(String cookie) {
        try {
            // Matches word characters only, so csrftoken=abc123; gives "abc123"; [\d\w] matches
            // the same characters as \w.
            Pattern pattern = Pattern.compile("csrftoken=([\\d\\w]+)");
            Matcher matcher = pattern.matcher(cookie);
            matcher.find();
            return String.valueOf(matcher.group(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HttpCookie parses each header and only its first cookie is kept; toString gives name=value
     * for plain cookies, and entries are joined with a semicolon and two spaces, so a=1 and b=2
     * become "a=1;  b=2".
     */
    public static String joinCookies(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String cookie : cookies) {
            List<HttpCookie> list = HttpCookie.parse(cookie);
            HttpCookie c = list.get(0);
            String val = c.toString();
            // Blank entries are skipped before the first flag is cleared, so the result never
            // starts with a separator.
            if (val.trim().length() > 0) {
                if (!first) {
                    sb.append("; ").append(" ");
                } else {
                    first = false;
                }
                sb.append(val);
            }

        }
        return sb.toString();
    }
}
