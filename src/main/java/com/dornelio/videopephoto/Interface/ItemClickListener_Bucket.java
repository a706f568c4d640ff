/*
 * Callback for a tapped album row; BucketsAdapter passes the row's adapter position as id.
 */
package com.dornelio.videopephoto.Interface;

import android.view.View;

public interface ItemClickListener_Bucket {

    void onClick(View view, int id);
}
