/*
 * Bundles a user's rating, a store rating and free-text feedback, all fixed at construction since
 * the class has no setters.
 */
package com.cyrovia.common.model;

public class SendRatingData {
    private int rating_by_user;
    private int playstore_rating;
    private String feedback ;

    /**
     * Both ratings are plain ints with no range check, and feedback may be null.
     */
    public SendRatingData(int rating_by_user, int playstore_rating, String feedback) {
        this.rating_by_user = rating_by_user;
        this.playstore_rating = playstore_rating;
        this.feedback = feedback;
    }

    public int getRating_by_user() {
        return rating_by_user;
    }

    public int getPlaystore_rating() {
        return playstore_rating;
    }

    public String getFeedback() {
        return feedback;
    }
}
