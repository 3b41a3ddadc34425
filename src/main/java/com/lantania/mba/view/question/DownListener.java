/*
 * Callback interface whose single method, onSuccess, receives a TextView.
 */
package com.lantania.mba.view.question;

import android.widget.TextView;

public interface DownListener {
    void onSuccess(TextView imageView);
}
