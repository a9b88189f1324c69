/*
 * A text view used as a bottom overlay that slides in when shown and hides itself after a delay.
 * showNotification makes it visible and schedules the hide. The overridden setVisibility plays the
 * slide-in or slide-out animation whenever the visibility really changes, including when the
 * delayed hide runs.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixvoza.smarttips.R;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.AnimationRes;

@EView
public class NotificationView extends TextView {
    
    @AnimationRes(R.anim.overlay_bottom_out)
    Animation slideOut;
    
    @AnimationRes(R.anim.overlay_bottom_in)
    Animation slideIn;

    private final Handler hideHandler = new Handler();

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(Context context) {
        super(context);
    }
    
    /**
     * closeTimeout is in milliseconds. The Handler uses the Looper of the thread that built this
     * view. A pending hide from an earlier call is dropped, so the timeout restarts.
     */
    public void showNotification(int closeTimeout) {
        setVisibility(View.VISIBLE);
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This goes through the override below, so the timed hide also plays slideOut.
                setVisibility(View.GONE);
            }
        }, closeTimeout);
    }
    
    @Override
    public void setVisibility(int visibility) {
        // Animates only on a real change. A repeat showNotification while the view is visible
        // restarts the timer without replaying slideIn, and any value other than the three listed
        // sets visibility with no animation.
        if(getVisibility() != visibility) {
            if(visibility == View.VISIBLE) {
                startAnimation(slideIn);
            } else if(visibility == View.INVISIBLE || visibility == View.GONE) {
                startAnimation(slideOut);
            }
        }
        super.setVisibility(visibility);
    }
}
