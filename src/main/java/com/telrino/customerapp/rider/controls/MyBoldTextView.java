package com.telrino.customerapp.rider.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for headings and address fields, used in layouts in place of TextView.
 */
public class MyBoldTextView extends AppCompatTextView {
    public MyBoldTextView(Context context) {
        super(context);
    }

    public MyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
