/*
 * Generic callback that receives a clicked view and a data value of type T.
 */
package com.dornelio.videopephoto.Interface;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T data);
}
