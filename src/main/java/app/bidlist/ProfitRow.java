package app.bidlist;

/**
 * One day of the profit list; resultType is "profit" for a day in profit.
 */
public final class ProfitRow {
    public String date;
    public String totalGames;
    public String totalWin;
    public String resultType;
    public String profitAmount;


    /**
     * All five values stay as the given text; nothing here parses the amounts or checks
     * resultType.
     */
    public ProfitRow(String date, String totalGames, String totalWin, String resultType, String profitAmount) {
        this.date = date;
        this.totalGames = totalGames;
        this.totalWin = totalWin;
        this.resultType = resultType;
        this.profitAmount = profitAmount;
    }
}
