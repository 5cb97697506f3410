/*
 * Fills an ArrayAdapter of ResultItem rows, each showing a time, a result, an open or closed state
 * and a remaining time. A row counts as open only when its closed field is exactly the string
 * "false". Open rows get the first play icon, a RUNNING label and the item's remaining time. Any
 * other value gets the second icon, CLOSED and "00:00:00". Tapping the play icon on an open row
 * starts PlayStar with the row's game time, time, market name and market id.
 */
package app.bidlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvono.matka777.PlayStar;
import com.lorvono.matka777.R;

import java.util.ArrayList;

public final class LineAdapter extends ArrayAdapter<ResultItem> {
    public Context context;
    public LineAdapter(ArrayList<ResultItem> data, Context context) {
        super(context, R.layout.list_strline,data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultItem item = getItem(position);
        LineViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A fresh row inflates list_strline and stores a LineViewHolder in its tag. A recycled row
        // reuses that tag, so the five lookups happen once per view.
        if (convertView == null) {

            viewHolder = new LineViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_strline, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.slinetime1);
            viewHolder.textView = convertView.findViewById(R.id.slinetxt1);
            viewHolder.resultView = convertView.findViewById(R.id.slineres1);
            viewHolder.playIcon = convertView.findViewById(R.id.playstrlinebt1);
            viewHolder.remainingView=convertView.findViewById(R.id.slineremaintxt1);
            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LineViewHolder) convertView.getTag();
            result=convertView;
        }
        viewHolder.timeView.setText(item.time);
        viewHolder.resultView.setText(item.result);

        // Both branches set the icon, label, color and countdown, so a recycled view never keeps
        // those from the row it showed before.
        if (item.closed.equals("false")){
            viewHolder.playIcon.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_play_icon1));
            viewHolder.textView.setText("RUNNING");
            viewHolder.textView.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.remainingView.setText(item.remainingTime);
        }else{
            viewHolder.playIcon.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_play_icon2));
            viewHolder.textView.setText("CLOSED");
            viewHolder.textView.setTextColor(Color.parseColor("#F44336"));
            viewHolder.remainingView.setText("00:00:00");
        }
        // A new listener per call ties the click to this position's item, and the open check runs
        // again at tap time. The mrname extra carries item.time, while mname carries marketName.
        viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.closed.equals("false")){
                    Intent intent = new Intent(context,PlayStar.class);
                    intent.putExtra("gtime",item.gameTime);
                    intent.putExtra("mrname",item.time);
                    intent.putExtra("mname",item.marketName);
                    intent.putExtra("mid",item.marketId);
                    context.startActivity(intent);
                }
            }
        });
        return result;
    }
    /**
     * Plain holder kept in a row view's tag; its fields are filled only when that view is first
     * inflated.
     */
    public static final class LineViewHolder {
        public TextView timeView,textView,resultView,remainingView;
        public ImageView playIcon;
    }

}
