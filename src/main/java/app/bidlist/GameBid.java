package app.bidlist;

/**
 * One bid of a slip: game type code (e.g. "SK", "JD"), digit, points, game name, session
 * ("OPEN" or "CLOSE"), won amount and the minimum bid an edit must reach. points changes when the
 * bid is edited.
 */
public final class GameBid {
    public String gameType;
    public String digit;
    public String points;
    public String gameName;
    public String session;
    public String winAmount;
    public int minimumBid;


    /**
     * Values are stored as given, nulls included. Nothing is parsed or checked here, so minimumBid
     * is enforced by the caller.
     */
    public GameBid(String gameType, String digit, String points, String gameName, String session, String winAmount, int minimumBid) {
        this.gameType = gameType;
        this.digit = digit;
        this.points = points;
        this.gameName = gameName;
        this.session = session;
        this.winAmount = winAmount;
        this.minimumBid = minimumBid;
    }
}
