/*
 * Shows a full-screen image that can be pinched and panned, with an instructional overlay (image
 * plus caption) that follows the gesture: touch dots at rest, a move-apart prompt while the scale
 * is below 2, and a move-together prompt at 2 and above. PhotoViewAttacher reports scale changes,
 * a touch listener on the top view picks the prompt on finger down, and dispatchTouchEvent resets
 * the overlay to dots on finger up. zoomingEventEnum records the prompt last shown, so the
 * continuous matrix callbacks swap the overlay only when the zoom state changes.
 */
package com.ixvoza.smarttips.ui.activities;

import android.graphics.RectF;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.uphyca.galette.SendEvent;
import com.uphyca.galette.SendScreenView;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.enums.ZoomingEventEnum;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_image_zoom)
public class ImageZoomActivity extends ActionBarActivity {

    /**
     * Starts at DOT, matching the touch-dots image set in initialize.
     */
    private ZoomingEventEnum zoomingEventEnum = ZoomingEventEnum.DOT;

    @ViewById(R.id.imageFullscreen)
    ImageView imageView;

    @ViewById(R.id.topView)
    RelativeLayout topView;

    private PhotoViewAttacher mAttacher;

    @ViewById(R.id.overlayImage)
    ImageSwitcher overlayImageSwitcher;

    @ViewById
    TextView textViewOverlayHolder;

    @SendScreenView(screenName = "zoom")
    @AfterViews
    public void initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);

        mAttacher = new PhotoViewAttacher(imageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // A scale of exactly 1 is the untouched image, so no prompt is shown; 1.5 gives
                // the zoom-in prompt, 2.3 gives the zoom-out prompt, and a scale below 1 such as
                // 0.8 also falls into the zoom-in branch.
                if (mAttacher.getScale() != 1f) {
                    if (mAttacher.getScale() < 2f) {
                        renderZoomInEvent();
                    } else {
                        renderZoomOutEvent();
                    }
                }
            }
        });

        // The factory must be set before the first setImageResource, because the switcher builds
        // its two child views from it.
        overlayImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(getApplicationContext());
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return myView;
            }
        });

        overlayImageSwitcher.setImageResource(R.drawable.overlays_touchdots);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only finger down is handled here; returning false leaves the event to the image and the
        // other views.
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mAttacher.getScale() < 2) {
                            overlayImageSwitcher.setImageResource(R.drawable.overlays_moveapart);
                            textViewOverlayHolder.setText(getString(R.string.card_zooming_overlay2));
                            zoomingEventEnum = ZoomingEventEnum.ZOOM_IN;
                        } else {
                            overlayImageSwitcher.setImageResource(R.drawable.overlays_movetogether);
                            textViewOverlayHolder.setText(getString(R.string.card_zooming_overlay3));
                            zoomingEventEnum = ZoomingEventEnum.ZOOM_OUT;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @OptionsItem(android.R.id.home)
    void onBack() {
        // From Lollipop on, finishAfterTransition plays the reverse activity transition before
        // closing; older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mAttacher.cleanup();
        // Clearing the drawable drops the view's reference to the image once the attacher has been
        // released.
        imageView.setImageDrawable(null);
        super.onDestroy();
    }

    @SendEvent(category = "zoom", action = "zoom_out")
    private void renderZoomOutEvent() {
        // The guard keeps the overlay from being set again on every matrix change during one
        // gesture; renderZoomInEvent uses the same guard.
        if (zoomingEventEnum != ZoomingEventEnum.ZOOM_OUT) {
            overlayImageSwitcher.setImageResource(R.drawable.overlays_movetogether);
            textViewOverlayHolder.setText(getString(R.string.card_zooming_overlay3));
            zoomingEventEnum = ZoomingEventEnum.ZOOM_OUT;
        }
    }

    @SendEvent(category = "zoom", action = "zoom_in")
    private void renderZoomInEvent() {
        if (zoomingEventEnum != ZoomingEventEnum.ZOOM_IN) {
            overlayImageSwitcher.setImageResource(R.drawable.overlays_moveapart);
            textViewOverlayHolder.setText(getString(R.string.card_zooming_overlay2));
            zoomingEventEnum = ZoomingEventEnum.ZOOM_IN;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Runs for every touch in the window before any view sees it, and ACTION_UP is the last
        // finger leaving the screen. zoomingEventEnum is not reset here, so later matrix changes
        // in the same zoom range keep the dot image until the next finger down or a crossing of
        // the 2x threshold.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (mAttacher.getScale() < 2) {
                    overlayImageSwitcher.setImageResource(R.drawable.overlays_touchdots);
                } else {
                    overlayImageSwitcher.setImageResource(R.drawable.overlays_touchdots_apart);
                }
                textViewOverlayHolder.setText(R.string.card_zooming_overlay1);
                break;
        }
        // Calling super keeps normal dispatch, so the attacher and the top view still receive the
        // event.
        return super.dispatchTouchEvent(motionEvent);
    }
}
