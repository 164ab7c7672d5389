package com.zenbevio.lifecycle;

import android.content.Context;

public class ExitHelper {
    public static void close(Context context) {
    }
}
