package app.bidlist;

/**
 * Told by ImageViewScrolling when its roll has stopped on a digit. Doing nothing is the default,
 * so a screen only overrides it when it has something to do then.
 */
public interface AnimationEndListener {
    /**
     * digit is the value passed to animateToDigit, shown once the roll stops.
     */
    default void eventEnd(int digit) {
    }
}
