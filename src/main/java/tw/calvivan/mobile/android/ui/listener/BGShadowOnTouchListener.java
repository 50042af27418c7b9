package tw.calvivan.mobile.android.ui.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shades a view while it is pressed; the touch is never consumed, so clicks still fire.
 */
public class BGShadowOnTouchListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL must restore alpha too: a press taken over by a scrolling parent never gets
            // UP and would stay shaded.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
