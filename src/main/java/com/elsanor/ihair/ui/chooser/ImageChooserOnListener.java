/*
 * Callback for an item's selection change with its path, and for clicks by index.
 */
package com.elsanor.ihair.ui.chooser;

import android.view.View;

public interface ImageChooserOnListener
{
    void updateStatus(View view, boolean isSelected, String path);
    void click(int index);
}
