/*
 * Mutable holder for update status: whether updates are available, whether the hint was shown, a
 * size and a free tag object. Defaults are false, false, 0 and null. GOinGlobalData keeps one
 * instance for the life of the process.
 */
package com.allevan.base;

public class GOinUpdateInfo {

    private Object tag;
    private boolean updatesAvailable = false;
    private boolean updateHintShown = false;
    private int updateSize = 0;

    public boolean isUpdateHintShown() {
        return updateHintShown;
    }

    public void setUpdateHintShown(boolean updateHintShown) {
        this.updateHintShown = updateHintShown;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isUpdatesAvailable() {
        return updatesAvailable;
    }

    public void setUpdatesAvailable(boolean updatesAvailable) {
        this.updatesAvailable = updatesAvailable;
    }

    public int getUpdateSize() {
        return updateSize;
    }

    public void setUpdateSize(int updateSize) {
        this.updateSize = updateSize;
    }
}
