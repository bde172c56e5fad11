/*
 * Maps the reply of InstaService's getUpdate call, an update check against a separate host.
 * success and errorDesc report the outcome, and data carries the release's id, version, content,
 * time, app type and download URL as strings. version is kept as text, so callers must parse it
 * before any ordering against the installed version.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("error_desc")
    private String errorDesc;
    @SerializedName("data")
    private Data data;

    /**
     * Null when the JSON lacks success; check it before unboxing.
     */
    public Boolean isSuccess() {
        return success;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public Data getData() {
        return data;
    }

    public class Data {

        @SerializedName("app_type")
        String appType;
        @SerializedName("id")
        String id;
        @SerializedName("version")
        String version;
        @SerializedName("content")
        String content;
        @SerializedName("time")
        String time;
        @SerializedName("download_url")
        String downloadUrl;

        public String getId() {
            return id;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getAppType() {
            return appType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
