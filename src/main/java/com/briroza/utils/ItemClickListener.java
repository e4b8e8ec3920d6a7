/*
 * Callback reporting a click on a view together with its position.
 */
package com.briroza.utils;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
