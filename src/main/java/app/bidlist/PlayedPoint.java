package app.bidlist;

/**
 * One played slip of the history list; the ticket id is kept both as slip number and ticket id.
 */
public final class PlayedPoint {
    public String slipNo;
    public String marketName;
    public String dateTime;
    public String points;
    public String ticketId;
    public String paid;
    public String wonAmount;


    /**
     * Values are stored as given, without parsing. points, paid and wonAmount stay text.
     */
    public PlayedPoint(String slipNo, String marketName, String dateTime, String points, String ticketId, String paid, String wonAmount) {
        this.slipNo = slipNo;
        this.marketName = marketName;
        this.dateTime = dateTime;
        this.points = points;
        this.ticketId = ticketId;
        this.paid = paid;
        this.wonAmount = wonAmount;
    }
}
