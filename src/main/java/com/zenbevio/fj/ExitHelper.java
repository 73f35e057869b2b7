package com.zenbevio.fj;

import android.content.Context;

/**
 * Does nothing, so any Context, including null, can be passed.
 */
public class ExitHelper {
    /**
     * @param context Context
     */
    public static void init(Context context) {
        // Intentionally empty.
    }
}
