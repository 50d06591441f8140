/*
 * Reads an EditText's current text as a string with the surrounding whitespace removed.
 */
package com.telrino.customerapp.rider.activities;

import android.widget.EditText;

class Helpers {
    public static String trimmedText(EditText editText){
        return editText.getText().toString().trim();
    }
}
