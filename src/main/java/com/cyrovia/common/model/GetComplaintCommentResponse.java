/*
 * Wraps the comments on one complaint under data. Each Comments entry holds the comment text, its
 * creation time as a string and the commenting user's name, and all of these come from decoding
 * only.
 */
package com.cyrovia.common.model;

import java.util.List;

/**
 * Comments on a complaint.
 */
public class GetComplaintCommentResponse {
    private List<Comments> data;

    public List<Comments> getData() {
        return data;
    }

    public static class Comments {
        private String comments;
        private String created_at;
        private String user_name;

        public String getComments() {
            return comments;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
