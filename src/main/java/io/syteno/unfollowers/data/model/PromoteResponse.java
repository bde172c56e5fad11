/*
 * Maps the reply of InstaService's getApp call, which queries a separate host rather than the base
 * URL. success and errorDesc report the outcome, and data describes the promoted item with string
 * fields. Unlike the Instagram replies, this class doesn't extend BaseResponse, so it has no
 * status field.
 */
package io.syteno.unfollowers.data.model;

import com.google.gson.annotations.SerializedName;

public class PromoteResponse {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("error_desc")
    private String errorDesc;
    @SerializedName("data")
    private Data data;

    /**
     * Returns the boxed value, so it is null when the key is absent and unboxing it directly would
     * throw.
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
        @SerializedName("content")
        String content;
        @SerializedName("time")
        String time;
        @SerializedName("img")
        String img;
        @SerializedName("download_url")
        String downloadUrl;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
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
