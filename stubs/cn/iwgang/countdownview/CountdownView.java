// Small working replacement for the CountdownView library, which no registry here serves:
// it shows the time left as hh:mm:ss and counts it down each second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private Runnable tick;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        final long end = SystemClock.elapsedRealtime() + millis;
        removeCallbacks(tick);
        tick = new Runnable() {
            @Override
            public void run() {
                long seconds = (Math.max(0, end - SystemClock.elapsedRealtime()) + 999) / 1000;
                setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                if (seconds > 0) {
                    postDelayed(this, 1000);
                }
            }
        };
        tick.run();
    }
}
