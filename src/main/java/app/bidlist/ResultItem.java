package app.bidlist;

/**
 * One market (home and gali lists) or one star-line slot. closed is "false" while it can be
 * played. For a slot, remaining holds the seconds left and remainingTime the text shown, which
 * PlayCountdownTask counts down.
 */
public final class ResultItem {
    public String marketId;
    public String marketName;
    public String result;
    public String secondResult;
    public String chartUrl;
    public String openTime;
    public String time;
    public String rightTime;
    public String closed;
    public String gameTime;
    public String imageName;
    public String type;
    public String remaining;
    public String remainingTime;


    /**
     * Market constructor: remaining and remainingTime stay null.
     */
    public ResultItem(String marketId, String marketName, String result, String chartUrl, String openTime, String rightTime, String closed, String gameTime, String time, String secondResult, String imageName, String type) {
        this.marketId = marketId;
        this.marketName = marketName;
        this.result = result;
        this.chartUrl = chartUrl;
        this.openTime = openTime;
        this.rightTime = rightTime;
        this.closed = closed;
        this.gameTime = gameTime;
        this.time = time;
        this.secondResult = secondResult;
        this.imageName = imageName;
        this.type = type;
    }

    /**
     * Slot constructor: chartUrl, openTime, rightTime, secondResult, imageName and type stay null.
     * The argument order differs from the market constructor, and time comes second here.
     */
    public ResultItem(String marketId, String time, String result, String closed, String gameTime, String remaining, String marketName, String remainingTime) {
        this.marketId = marketId;
        this.time = time;
        this.result = result;
        this.closed = closed;
        this.gameTime = gameTime;
        this.remaining = remaining;
        this.marketName = marketName;
        this.remainingTime = remainingTime;
    }
}
