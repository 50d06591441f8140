// Stand-in for the CircularCountdown view (pelmedex circularcountdown): the view type CascadeCountdown holds; nothing uses it further.
package pelmedex.com.github.circularcountdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CircularCountdown extends RelativeLayout {
    public CircularCountdown(Context context) {
        super(context);
    }

    public CircularCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
