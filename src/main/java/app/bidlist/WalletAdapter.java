/*
 * Lists WalletItem transactions, one pointtable_list_item row each, with type, payment method,
 * status, date and points. The icon is the first wallet drawable when type is exactly "Withdrawal"
 * and the second for any other type. Both branches set it, so a recycled row never keeps an old
 * icon. Items are read at bind time, so changes to the list show only after a notify call.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import wallet.WalletItem;

import java.util.ArrayList;
import java.util.List;

public final class WalletAdapter
extends RecyclerView.Adapter {
    public List<WalletItem> items;
    public Context context;
    public WalletAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int n) {
        return new WalletViewHolder(LayoutInflater.from(this.context).inflate(R.layout.pointtable_list_item, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        WalletViewHolder walletViewHolder = (WalletViewHolder)viewHolder;
        // A null or empty list leaves the recycled row unchanged.
        if (this.items == null || this.items.size() <= 0) return;
        WalletItem walletRow = this.items.get(n);
        walletViewHolder.typeView.setText(walletRow.type);
        walletViewHolder.methodView.setText(walletRow.paymentMethod);
        walletViewHolder.statusView.setText(walletRow.status);
        walletViewHolder.dateView.setText(walletRow.date);
        walletViewHolder.pointView.setText(walletRow.points);
        if (walletRow.type.equals("Withdrawal")) {
            walletViewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ui_essential_app_wallet_pay_icon));
        } else {
            walletViewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ui_essential_app_wallet_pay_icon_2));
        }
    }

    @Override
    public final int getItemCount() {
        // Requires items to be non-null, unlike the guarded bind.
        return this.items.size();
    }

    /**
     * Looks up the six views once per inflated row, so binding only sets their values.
     */
    public final class WalletViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public TextView methodView;
        public TextView statusView;
        public TextView dateView;
        public TextView pointView;
        public ImageView iconView;

        public WalletViewHolder(View view) {
            super(view);
            this.typeView = view.findViewById(R.id.deptype1);
            this.methodView = view.findViewById(R.id.pmethod2);
            this.statusView = view.findViewById(R.id.depstatus1);
            this.dateView = view.findViewById(R.id.depdate1);
            this.pointView = view.findViewById(R.id.deppoint1);
            this.iconView = view.findViewById(R.id.imgpoint);
        }
    }
}
