package com.valravia.myLoomo;

/**
 * What SwipeGestureListener tells its host about a fling, by direction.
 */
interface SwipeNavigationHost {

    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeUp();

    void onSwipeDown();
}
