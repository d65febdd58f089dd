/*
 * Callback for a changed map setting, given by property name and new value.
 */
package com.allevan.map;

public interface IMapSettingsWatcher {
    public void onPropertyChanged(String propertyName, Object propertyValue);
}
