/*
 * Callback for a tapped media row; MediaAdapter passes the row's adapter position.
 */
package com.dornelio.videopephoto.Interface;

import android.view.View;

public interface ItemClickListener_Media {

    void onClick_child(View view, int position);
}
