/*
 * Holds one referral row's name and registration text, as shown by ReferAdapter.
 */
package app.bidlist;

public final class ReferItem {
    public String name;
    public String registration;


    public ReferItem(String name, String registration) {
        this.name = name;
        this.registration = registration;

    }
}
