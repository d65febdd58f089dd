/*
 * Callback that MapProjection invokes with the name of a changed projection property.
 */
package com.allevan.map;

public interface IProjectionWatcher {
    public void onProjectionPropertyChanged(String propertyName );
}
