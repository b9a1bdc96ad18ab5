/*
 * Read-only holder for the news reply that getMessageNews passes to its callback. It has a reason,
 * and a result whose data list holds the news items.
 */
package com.selvanix.repairg.ui.model;

import java.util.List;

/**
 * 聚合头条新闻的返回
 */
public class MessageInfo {
    private String reason;
    private Result result;

    public String getReason() {
        return reason;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<NewsInfo> data;

        public List<NewsInfo> getData() {
            return data;
        }
    }

    /**
     * One news entry with getters only, so its fields are set only by whatever builds it from the
     * reply.
     */
    public static class NewsInfo {
        private String url;
        private String date;
        private String title;
        private String thumbnail_pic_s;

        public String getUrl() {
            return url;
        }

        public String getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail_pic_s() {
            return thumbnail_pic_s;
        }
    }
}
