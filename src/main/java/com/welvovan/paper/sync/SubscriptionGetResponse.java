package com.welvovan.paper.sync;

import com.cyrovia.common.model.Meta;

import java.util.List;

/**
 * Body returned by the subscription fetch in CustomerServerSync.
 */
public class SubscriptionGetResponse {
    private List<SubscriptionAtServer> subscriptions;
    private Meta meta;

    public List<SubscriptionAtServer> getSubscriptions() {
        return subscriptions;
    }

    public Meta getMeta() {
        return meta;
    }
}
