// Stand-in for krtkush's LinearTimer (LinearTimer library): counts up on the main looper, ticking every second.
package io.github.krtkush.lineartimer;

import android.os.Handler;
import android.os.Looper;

public class LinearTimer {
    private static final long INTERVAL_MILLIS = 1000;

    private final LinearTimerView view;
    private final long duration;
    private final TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long elapsed;
    private boolean active;

    /** Each second the elapsed time grows by one second; the last tick equals the duration, then the animation completes. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed = Math.min(elapsed + INTERVAL_MILLIS, duration);
            if (view != null) view.setElapsedShare((float) elapsed / duration);
            if (elapsed < duration) {
                handler.postDelayed(this, INTERVAL_MILLIS);
                listener.timerTick(elapsed);
            } else {
                active = false;
                listener.timerTick(elapsed);
                listener.animationComplete();
            }
        }
    };

    private LinearTimer(Builder builder) {
        view = builder.view;
        duration = builder.duration;
        listener = builder.listener;
    }

    public interface TimerListener {
        void animationComplete();

        void timerTick(long tickUpdateInMillis);

        void onTimerReset();
    }

    /** Starts counting from where the timer stands; throws IllegalStateException when already running. */
    public void startTimer() {
        if (active) throw new IllegalStateException("the timer is already running");
        active = true;
        handler.postDelayed(tick, INTERVAL_MILLIS);
    }

    /** Throws IllegalStateException when the timer is not running. */
    public void pauseTimer() {
        if (!active) throw new IllegalStateException("the timer is not running");
        active = false;
        handler.removeCallbacks(tick);
    }

    public static class Builder {
        private LinearTimerView view;
        private long duration;
        private TimerListener listener;

        public Builder linearTimerView(LinearTimerView view) {
            this.view = view;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder timerListener(TimerListener listener) {
            this.listener = listener;
            return this;
        }

        public LinearTimer build() {
            return new LinearTimer(this);
        }
    }
}
