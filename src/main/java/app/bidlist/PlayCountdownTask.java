/*
 * Ticks each open market's countdown down by one second, refreshes the list, then reposts itself
 * on the screen's countdownHandler one second later, so it repeats until removed from that
 * handler.
 */
package app.bidlist;

import com.lorvono.matka777.PlaySline;

public final class PlayCountdownTask
implements Runnable {
    public final PlaySline screen;

    public PlayCountdownTask(PlaySline playScreen) {
        this.screen = playScreen;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.screen.results.size(); ++i) {
            ResultItem result = this.screen.results.get(i);
            if (!result.closed.equals("false")) continue;
            if (Long.parseLong(result.remaining) < 1L) {
                result.remainingTime = "00:00:00";
                result.closed = "true";
                continue;
            }
            long seconds = Long.parseLong(result.remaining);
            // Example: remaining "3661" becomes 3660, giving 1 hour, 1 minute and 0 seconds, shown
            // as "01:01:00". Once remaining is below 1, the market is marked closed and skipped on
            // later ticks.
            long hours = --seconds / 3600L;
            long minutes = seconds % 3600L / 60L;
            long secondsOfMinute = seconds % 60L;
            result.remaining = String.valueOf(seconds);
            result.remainingTime = String.format("%02d:%02d:%02d", hours, minutes, secondsOfMinute);
        }
        this.screen.resultAdapter.notifyDataSetChanged();
        this.screen.countdownHandler.postDelayed(this, 1000L);
    }
}
