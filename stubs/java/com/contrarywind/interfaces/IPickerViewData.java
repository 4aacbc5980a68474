/* Stand-in for Android-PickerView 4.1.x IPickerViewData (com.contrarywind.interfaces, not served): an option that
 * gives its own text in the picker. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
