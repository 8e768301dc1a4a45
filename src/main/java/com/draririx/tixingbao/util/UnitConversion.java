/*
 * Converts dp to pixels by screen density, rounded; 10 dp at density 2.75 gives 28.
 */
package com.draririx.tixingbao.util;

import android.content.Context;

public class UnitConversion {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
