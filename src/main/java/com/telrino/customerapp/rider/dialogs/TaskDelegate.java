/*
 * Callback contract that receives a Bitmap when some task completes.
 */
package com.telrino.customerapp.rider.dialogs;

import android.graphics.Bitmap;

interface TaskDelegate {
    void taskCompletionResult(Bitmap bitmap);
}
