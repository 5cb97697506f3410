/*
 * Opens a dialog for changing one bid's points, pre-filled with the row's current text. The send
 * button validates the entry, writes it to both the row's points view and the GameBid, closes the
 * dialog and calls onBidsChanged on the context cast to PlayGame. The close button only cancels.
 * The GameBid is captured at bind time, so the edit goes to that object even if the row has moved
 * since.
 */
package app.bidlist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorvono.matka777.PlayGame;
import com.lorvono.matka777.R;

public final class BidEditListener implements View.OnClickListener {
    public final BidAdapter2 adapter;
    public final BidAdapter2.BidViewHolder holder;
    public final GameBid item;

    public BidEditListener(BidAdapter2 adapter, BidAdapter2.BidViewHolder holder, GameBid item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        // Back presses and outside taps leave the dialog open, so it closes only through the close
        // button or a valid send.
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container.
        View dialogView = inflater.inflate(R.layout.gamedit, null);
        builder.setView(dialogView);

        EditText pointEdit = dialogView.findViewById(R.id.point1);
        pointEdit.setText(holder.pointsView.getText().toString());

        Button sendButton = dialogView.findViewById(R.id.sendbt1);
        ImageButton closeButton = dialogView.findViewById(R.id.closebt1);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input, text that is not an int (such as "12a", or a number past the int
                // range) and amounts below minimumBid each keep the dialog open and put an error
                // on the field.
                if (pointEdit.getText().toString().equals("")) {
                    pointEdit.setError("Please Enter Points");
                } else {
                    int points;
                    try {
                        points = Integer.parseInt(pointEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        pointEdit.setError("Please Enter Points");
                        return;
                    }
                    // Example: with minimumBid 10, "5" shows "Minimum Bid is 10". "050" passes as
                    // 50 but is stored as the text "050", not the parsed number.
                    if (points >= item.minimumBid) {
                        holder.pointsView.setText(pointEdit.getText().toString());
                        item.points=pointEdit.getText().toString();
                        // The context is notified only after the new points are on both the view
                        // and the GameBid.
                        alertDialog.cancel();
                        ((PlayGame)adapter.context).onBidsChanged();
                    } else {
                        pointEdit.setError("Minimum Bid is " + item.minimumBid);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new CancelListener(alertDialog));
    }

    /**
     * Cancels the given dialog on a view click; wired to the dialog's close image button.
     */
    public static final class CancelListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public CancelListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    }
}
