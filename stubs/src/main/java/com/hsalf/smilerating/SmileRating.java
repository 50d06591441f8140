// Stand-in for hsalf's SmileRating view (smileyrating library): a row of five faces, from terrible to great, one selectable.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final String[] FACES = {":'(\nTerrible", ":(\nBad", ":|\nOkay", ":)\nGood", ":D\nGreat"};

    private int selected = NONE;
    private OnSmileySelectionListener listener;

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public SmileRating(Context context) {
        this(context, null);
    }

    /** The faces are the children, in the order of their constants: child TERRIBLE (0) to child GREAT (4). */
    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int smiley = TERRIBLE; smiley <= GREAT; smiley++) {
            TextView face = new TextView(context);
            face.setText(FACES[smiley]);
            face.setGravity(Gravity.CENTER);
            face.setPadding(0, 16, 0, 16);
            final int thisSmiley = smiley;
            face.setOnClickListener(v -> select(thisSmiley));
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(NONE);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    /** The chosen face is shown dark on yellow, the others grey. */
    private void select(int smiley) {
        boolean reselected = smiley == selected;
        selected = smiley;
        for (int i = TERRIBLE; i <= GREAT; i++) {
            TextView face = (TextView) getChildAt(i);
            face.setBackgroundColor(i == smiley ? Color.rgb(255, 214, 0) : Color.TRANSPARENT);
            face.setTextColor(i == smiley ? Color.BLACK : Color.GRAY);
        }
        if (listener != null && smiley != NONE) listener.onSmileySelected(smiley, reselected);
    }
}
