/*
 * Stand-in for the MagicIndicator library's navigator adapter: the count and a title view for
 * each page.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

/**
 * No getIndicator, unlike the library.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract View getTitleView(Context context, int index);
}
