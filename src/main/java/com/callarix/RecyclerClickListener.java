/*
 * Receives list-item clicks as view, position and an event id.
 */
package com.callarix;

import android.view.View;

public interface RecyclerClickListener {

    void onClickEvent(View v, int position, int eventId);
}
