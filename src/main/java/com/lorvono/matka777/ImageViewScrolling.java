/*
 * A text view that rolls through the digits 0 to 9 for a number of turns and settles on a target
 * digit. animateToDigit runs the roll, and when it ends the listener set by setEventEnd hears
 * which digit was reached.
 */
package com.lorvono.matka777;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.bidlist.AnimationEndListener;

/**
 * Slot-machine digit: rolls through 0 to 9 the given number of turns, stops on the digit and then
 * tells its AnimationEndListener.
 */
public class ImageViewScrolling extends TextView {
    public AnimationEndListener eventEnd;

    public ImageViewScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventEnd(AnimationEndListener listener) {
        eventEnd = listener;
    }

    public void animateToDigit(final int digit, int turns) {
        // The animated count runs from 0 to turns times 10 plus digit, e.g. digit 7 with 3 turns
        // counts 0 to 37 over 600 ms, and the last value shown is 7.
        ValueAnimator roll = ValueAnimator.ofInt(0, turns * 10 + digit);
        roll.setDuration(turns * 200L);
        roll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the last decimal digit of the count is shown, which makes the text cycle 0
                // to 9 once per turn.
                setText(String.valueOf((int) animation.getAnimatedValue() % 10));
            }
        });
        roll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(String.valueOf(digit));
                // setEventEnd must be called before the roll ends, as the listener is called here
                // without a null check.
                eventEnd.eventEnd(digit);
            }
        });
        roll.start();
    }
}
