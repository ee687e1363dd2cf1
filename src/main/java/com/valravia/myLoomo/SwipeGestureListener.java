/*
 * Turns fling gestures into four-way swipe calls on a SwipeNavigationHost. The axis with the
 * larger travel wins, and a swipe counts only when that travel and the velocity along it both
 * exceed 100. For example, a fling that moves 150 pixels right and 40 pixels down, at 300 pixels
 * per second horizontally, calls onSwipeRight.
 */
package com.valravia.myLoomo;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    // Use these to set distance and velocity thresholds
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    final SwipeNavigationHost host;

    SwipeGestureListener(SwipeNavigationHost host)
    {

        this.host = host;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event lets the detector go on to report the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //left to right: positive
        //right to left: negative
        //top to bottom: positive
        //bottom to top: negative

        try {

            float yDistance = e2.getY() - e1.getY();
            float xDistance = e2.getX() - e1.getX();
            // Equal travel on both axes falls into the vertical branch.
            if ( Math.abs(xDistance) >  Math.abs(yDistance) )
            {

                if(Math.abs(xDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {

                    if ( xDistance > 0)
                    {
                        host.onSwipeRight();
                    }

                    else

                    {
                        host.onSwipeLeft();
                    }

                }

            }

            else
            {

                // For example, a move of 120 pixels up at 80 pixels per second fails the velocity
                // test, so no swipe fires.
                if(Math.abs(yDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {

                    if ( yDistance > 0) {
                        host.onSwipeDown();
                    }

                    else
                    {
                        host.onSwipeUp();
                    }

                }

            }
        } catch (Exception sg) {
            sg.printStackTrace();
        }

        // Always false, so the fling is never reported as consumed, even when a swipe fired.
        return false;

    }

}
