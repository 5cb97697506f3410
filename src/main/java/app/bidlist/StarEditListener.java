/*
 * Edits one star-game bid's points in a dialog that only the close button or a valid send can
 * dismiss. The entry must be non-blank, an int and at least the bid's minimumBid. It is then
 * written to the row's points view and the captured GameBid, the dialog is cancelled, and the
 * PlayStar context is told through onBidsChanged. The GameBid captured at bind time is the one
 * updated, even if the row has moved since.
 */
package app.bidlist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorvono.matka777.PlayStar;
import com.lorvono.matka777.R;

public final class StarEditListener implements View.OnClickListener {
        public final StarAdapter adapter;
        public final StarAdapter.StarViewHolder holder;
        public final GameBid item;

        public StarEditListener(StarAdapter adapter, StarAdapter.StarViewHolder holder, GameBid item) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            // Not cancelable, so back presses and outside taps keep the dialog showing.
            builder.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.gamedit, null);
            builder.setView(dialogView);

            EditText pointEdit = dialogView.findViewById(R.id.point1);
            // Pre-filled from the row's visible text rather than item.points; the two stay equal
            // because every accepted edit writes both.
            pointEdit.setText(holder.pointsView.getText().toString());

            Button sendButton = dialogView.findViewById(R.id.sendbt1);
            ImageButton closeButton = dialogView.findViewById(R.id.closebt1);

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointEdit.getText().toString().equals("")) {
                        pointEdit.setError("Please Enter Points");
                    } else {
                        int points;
                        try {
                            // Integer.parseInt rejects text with spaces, a lone sign and values
                            // beyond the int range, such as "3000000000"; the field then shows the
                            // same prompt as for empty input.
                            points = Integer.parseInt(pointEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            pointEdit.setError("Please Enter Points");
                            return;
                        }
                        // With minimumBid 5, "3" is refused with "Minimum Bid is 5", while "05" is
                        // accepted as 5 and kept as the text "05".
                        if (points >= item.minimumBid) {
                            holder.pointsView.setText(pointEdit.getText().toString());
                            item.points=pointEdit.getText().toString();
                            alertDialog.cancel();
                            ((PlayStar)adapter.context).onBidsChanged();
                        } else {
                            pointEdit.setError("Minimum Bid is " + item.minimumBid);
                        }
                    }
                }
            });

            closeButton.setOnClickListener(new CancelListener(alertDialog));
        }

        /**
         * Closes the edit dialog from its image button without touching the bid.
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
