/*
 * Renders EventItem entries as chat rows, choosing a left or right layout for each item and
 * filling in its message and time text. The list passed to the constructor is the ArrayAdapter's
 * backing data, so getCount and getItem both read from it.
 */
package com.rentelix.marinetracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.model.EventItem;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<EventItem> {

    private TextView chatmsg;
    private TextView chatdatetime;
    Context context;
    List<EventItem> chatdata;

    public ChatAdapter(Context context, int resource, List<EventItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.chatdata = objects;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * A fresh view is inflated on every call and convertView is never reused. Both layouts need
     * views with ids tvRightMsg and tvDateTime, because the lookups below run against whichever
     * layout was chosen.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventItem m = getItem(position);
        View v;
        if(m.isMsgLeft()) {
            v = inflater.inflate(R.layout.left_chat_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.right_chat_item, parent, false);
        }
        chatmsg = (TextView) v.findViewById(R.id.tvRightMsg);
        chatdatetime=(TextView) v.findViewById(R.id.tvDateTime);
        chatmsg.setText(m.getEventDescription());
        chatdatetime.setText(m.getEventTime());
        return v;
    }

}
