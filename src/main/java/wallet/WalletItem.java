package wallet;

/**
 * One wallet transaction of the point table; type is "Withdrawal" for a withdrawal.
 */
public final class WalletItem {
    /**
     * Fields keep the strings given; points is never parsed here and may hold any text.
     */
    public String date;
    public String points;
    public String type;
    public String status;
    public String paymentMethod;


    public WalletItem(String date, String points, String type, String status, String paymentMethod) {
        this.date = date;
        this.points = points;
        this.type = type;
        this.status = status;
        this.paymentMethod = paymentMethod;
    }
}
