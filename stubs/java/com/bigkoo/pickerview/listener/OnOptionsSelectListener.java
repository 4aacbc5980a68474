/* Stand-in for Android-PickerView 4.1.x OnOptionsSelectListener (com.bigkoo.pickerview, not served): receives
 * the chosen index of each of the three levels when the user confirms. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
