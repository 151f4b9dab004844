/*
 * Value key for hashed collections: equals and hashCode both look only at cid and pid, so the two
 * always agree.
 */
package com.cyrovia.common.model;

/**
 * A (customer, product) pair, equal when both ids are.
 */
public class SubscriptionCheckID {
    private int cid;
    private int pid;

    public SubscriptionCheckID(int cid, int pid) {
        this.cid = cid;
        this.pid = pid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubscriptionCheckID)) return false;
        SubscriptionCheckID other = (SubscriptionCheckID) o;
        return cid == other.cid && pid == other.pid;
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, for example cid 2 and pid 5 give 31*2+5 = 67. Different
        // pairs can share a hash: (0, 31) and (1, 0) both give 31.
        return 31 * cid + pid;
    }
}
