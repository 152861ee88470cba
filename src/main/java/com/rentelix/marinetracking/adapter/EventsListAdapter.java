/*
 * Binds a list of EventItem records to event_item rows, colouring every text field of a row by the
 * event's priority and then filling in its text. Priority strings "0" to "4" select the ColorItem
 * at the same index of a second list, whose red, green and blue parts are stored as strings and
 * parsed on each bind. Rows are recycled through a ViewHolder kept in the view's tag, so each bind
 * must overwrite everything a previous item set.
 */
package com.rentelix.marinetracking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.model.ColorItem;
import com.rentelix.marinetracking.model.EventItem;

import java.util.List;

public class EventsListAdapter extends BaseAdapter {

    Context context;
    List<EventItem> data;
    /**
     * Colour table indexed by priority. It needs an entry for every priority in use, up to index
     * 4, or get() throws IndexOutOfBoundsException.
     */
    List<ColorItem> colordata;

    /**
     * Both lists are stored as given, not copied, so later changes to them are read on the next
     * bind.
     */
    public EventsListAdapter(Context context, List<EventItem> data, List<ColorItem> data1) {
        this.context = context;
        this.data = data;
        this.colordata = data1;
    }

    @Override
    public int getCount() {
        // One row per event in data.
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself rather than the EventItem, so callers that need the event
        // must read it from data by position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        ViewHolder holder;

        // No view to recycle, so the row is inflated once and its five TextViews are cached in a
        // ViewHolder stored as the tag. Later binds of this row skip findViewById.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.event_item, parent, false);

            holder.tvPriority = (TextView) row.findViewById(R.id.tvPriority);
            holder.tvAssetName = (TextView) row.findViewById(R.id.tvAssetName);
            holder.tvEventType = (TextView) row.findViewById(R.id.tvEventType);
            holder.tvDesccription = (TextView) row.findViewById(R.id.tvDescription);
            holder.tvEventTime = (TextView) row.findViewById(R.id.tvEvetTime);

            row.setTag(holder);
        } else {
            // Recycled row: the tag set when the row was first inflated holds its TextViews.
            holder = (ViewHolder) row.getTag();
        }


        EventItem item = data.get(position);

        // Priority is matched as an exact string, so "2" picks colordata.get(2) but " 2" or "02"
        // match no branch. With no match the colours stay as they were, which on a recycled row
        // are the previous item's. A null priority throws NullPointerException here.
        if (item.getPriorityOfEvent().equals("0")) {
            ColorItem colorItem = colordata.get(0);
            // Each component string is parsed with Integer.parseInt and packed into an opaque
            // colour. For example, parts "255", "0" and "0" give Color.rgb(255, 0, 0), solid red.
            // A non-numeric part throws NumberFormatException, and the same happens in every
            // branch below.
            holder.tvPriority.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvAssetName.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventType.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvDesccription.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventTime.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
        } else if (item.getPriorityOfEvent().equals("1")) {
            ColorItem colorItem = colordata.get(1);
            holder.tvPriority.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvAssetName.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventType.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvDesccription.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventTime.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
        } else if (item.getPriorityOfEvent().equals("2")) {
            ColorItem colorItem = colordata.get(2);
            holder.tvPriority.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvAssetName.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventType.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvDesccription.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventTime.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
        } else if (item.getPriorityOfEvent().equals("3")) {
            ColorItem colorItem = colordata.get(3);
            holder.tvPriority.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvAssetName.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventType.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvDesccription.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventTime.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
        } else if (item.getPriorityOfEvent().equals("4")) {
            ColorItem colorItem = colordata.get(4);
            holder.tvPriority.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvAssetName.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventType.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvDesccription.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
            holder.tvEventTime.setTextColor(Color.rgb(Integer.parseInt(colorItem.getCr()), Integer.parseInt(colorItem.getCg()), Integer.parseInt(colorItem.getCb())));
        }


        // Text is set after the colours, and the raw priority string is also shown as the row's
        // priority text.
        holder.tvPriority.setText(item.getPriorityOfEvent());
        // The asset name is always set to empty text, which also clears anything left from a
        // recycled row.
        holder.tvAssetName.setText("");
        holder.tvEventType.setText(item.getEventType());
        holder.tvDesccription.setText(item.getEventDescription());
        holder.tvEventTime.setText(item.getEventTime());


        return row;
    }


    /**
     * Caches a row's five TextViews so they are looked up only once per inflated row.
     */
    public class ViewHolder {
        TextView tvPriority, tvEventType, tvAssetName, tvDesccription, tvEventTime;
    }


}
