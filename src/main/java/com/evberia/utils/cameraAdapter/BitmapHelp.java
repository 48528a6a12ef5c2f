/*
 * Lazily creates one xUtils BitmapUtils and hands that same instance to every caller.
 */
package com.evberia.utils.cameraAdapter;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

    private BitmapHelp() {
    }

    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context appContext) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }

}
