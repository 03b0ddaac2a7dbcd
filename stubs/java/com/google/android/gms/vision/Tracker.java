// Stand-in for Google Play services' Mobile Vision Tracker: follows one detected item.
package com.google.android.gms.vision;

public class Tracker<T> {

    /** The item was detected for the first time. */
    public void onNewItem(int id, T item) { }

    /** The item is no longer detected. */
    public void onDone() { }
}
