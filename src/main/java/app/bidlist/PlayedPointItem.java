package app.bidlist;

/**
 * One slip of the winning list; status is "WON" for a winning slip.
 */
public final class PlayedPointItem {
    public String slipNo;
    public String marketName;
    public String date;
    public String points;
    /**
     * WinningAdapter compares this case-sensitively with "WON" and throws when it is null.
     */
    public String status;


    public PlayedPointItem(String slipNo, String marketName, String date, String points, String status) {
        this.slipNo = slipNo;
        this.marketName = marketName;
        this.date = date;
        this.points = points;
        this.status = status;
    }
}
