/*
 * Opens a dialog to edit a bid's points when its points cell is tapped, prefilled with the row's
 * current text. Send validates the entry, writes it to both the row view and the GameBid, closes
 * the dialog and asks the PlayGame2 context to recompute the total. Close only dismisses the
 * dialog.
 */
package app.bidlist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorvono.matka777.PlayGame2;
import com.lorvono.matka777.R;

public final class BidEditClickListener
implements View.OnClickListener {
    public final BidAdapter.BidViewHolder holder;
    public final GameBid bid;
    public final BidAdapter adapter;

    public BidEditClickListener(BidAdapter bidAdapter, BidAdapter.BidViewHolder bidViewHolder, GameBid gameBid) {
        this.adapter = bidAdapter;
        this.holder = bidViewHolder;
        this.bid = gameBid;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        // Back presses and outside taps do not dismiss the dialog; only the close button or a
        // valid send does.
        builder.setCancelable(false);
        View dialogView = ((LayoutInflater)this.adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gamedit, null);
        builder.setView(dialogView);
        final EditText editText = dialogView.findViewById(R.id.point1);
        // The prefill comes from the visible text rather than the bid field, so the dialog starts
        // with what the row displays.
        editText.setText(this.holder.pointView.getText().toString());
        Button sendButton = dialogView.findViewById(R.id.sendbt1);
        ImageButton closeButton = dialogView.findViewById(R.id.closebt1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        sendButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                try {
                    if (editText.getText().toString().equals("")) {
                        editText.setError("Please Enter Points");
                    } else if (Integer.parseInt(editText.getText().toString()) >= BidEditClickListener.this.bid.minimumBid) {
                        BidEditClickListener.this.holder.pointView.setText(editText.getText().toString());
                        // The model is updated before updateTotalPoints runs below, so the
                        // recomputed total includes the new value.
                        BidEditClickListener.this.bid.points = editText.getText().toString();
                        alertDialog.cancel();
                        ((PlayGame2)BidEditClickListener.this.adapter.context).updateTotalPoints();
                    } else {
                        editText.setError("Minimum Bid is " + BidEditClickListener.this.bid.minimumBid);
                    }
                } catch (NumberFormatException e) {
                    editText.setError("Please Enter Points");
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

}
