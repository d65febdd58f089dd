package com.zalvolio.fairs.buddyfinder;

/**
 * Load state of the shared buddy list; BuddyData starts at Loading.
 */
public enum BuddyDataState {
    Loading,
    Failed,
    Okay,
    IncorrectPassword
}
