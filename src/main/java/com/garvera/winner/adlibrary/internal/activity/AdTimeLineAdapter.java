/*
 * Shows an array of HTML-formatted strings as a numbered vertical timeline in a RecyclerView. Each
 * row's view type comes from TimelineView using the row's position and the item count, and the
 * holder passes that type to the marker's line setup when the row is created. Binding then sets a
 * grey circle marker with the 1-based row number and the rendered text.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.view.TimelineView;

public class AdTimeLineAdapter extends RecyclerView.Adapter<AdTimeLineAdapter.AdTimeLineViewHolder> {

    /**
     * Null until setmAdContents is called; getItemCount treats null as zero rows.
     */
    private String[] mAdContents;
    private Context mContext;

    public AdTimeLineAdapter(Context context) {
        mContext = context;
    }

    public void setmAdContents(String[] offer) {
        mAdContents = offer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type depends on the total count, RecyclerView reuses a holder only for rows
        // whose line was initialised with the same type.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public AdTimeLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AdTimeLineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ad_time_line, viewGroup, false), viewType);
    }

    @Override
    public void onBindViewHolder(AdTimeLineViewHolder holder, int position) {
        // Markers are numbered from 1: the row at position 0 shows 1, and position 2 shows 3.
        holder.mTimeLineView.setMarker(ContextCompat.getDrawable(mContext, R.drawable.shape_solid_grey_circle), ContextCompat.getColor(mContext, R.color.black), position+1);
        holder.mAdContextTextView.setText(Html.fromHtml(mAdContents[position]));
    }

    @Override
    public int getItemCount() {
        return mAdContents == null ? 0 : mAdContents.length;
    }

    public static class AdTimeLineViewHolder extends RecyclerView.ViewHolder {

        TimelineView mTimeLineView;
        TextView mAdContextTextView;

        public AdTimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            mTimeLineView = (TimelineView) itemView.findViewById(R.id.time_marker);
            mTimeLineView.initLine(viewType);
            mAdContextTextView = (TextView) itemView.findViewById(R.id.ad_context_view);
        }

    }
}
