/*
 * Lists ReferItem entries in a RecyclerView, putting each entry's name and registration text into
 * a refer_list_item row. It only displays them and has no click handlers. The list it holds is the
 * caller's own, so rows update only after the adapter is notified of a change.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class ReferAdapter extends RecyclerView.Adapter {
    public List<ReferItem> items;
    public Context context;

    public ReferAdapter(Context context, ArrayList<ReferItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.refer_list_item, viewGroup, false);
        return new ReferViewHolder(view);
    }

    /**
     * Binds nothing when the list is empty. Otherwise both text views are overwritten, so recycled
     * rows never show stale text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ReferViewHolder holder = (ReferViewHolder) viewHolder;
        if (items != null && items.size() > 0) {
            ReferItem item = items.get(i);
            holder.nameView.setText(item.name);
            holder.registrationView.setText(item.registration);
        }
    }

    /**
     * Holds the two text views, looked up once per inflated row.
     */
    public final class ReferViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView registrationView;

        public ReferViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.refname1);
            registrationView = itemView.findViewById(R.id.refreg1);
        }
    }
}
