package com.zalvolio.fairs.buddyfinder;

/**
 * Row kinds; BuddyFinderAdapter.getView picks a view builder for each.
 */
public enum BuddyFinderItemKind {
    Section,
    Contact,
    Buddy,
    ToAccept,
    Loading,
    Deleting,
    Failed,
    IncorrectPassword
}
