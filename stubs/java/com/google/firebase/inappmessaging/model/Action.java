// Stand-in for firebase-inappmessaging's model.Action (not served here): a button of an in-app
// message and the URL it opens.
package com.google.firebase.inappmessaging.model;

public class Action {
    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
