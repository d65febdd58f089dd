package com.zalvolio.fairs.buddyfinder;

/**
 * A list row's kind plus its tag, both fixed at construction.
 */
public class BuddyFinderItem {

    public final BuddyFinderItemKind kind;
    public final Object tag;

    public BuddyFinderItem(BuddyFinderItemKind kind, Object tag) {
        this.kind = kind;
        this.tag = tag;
    }
}
