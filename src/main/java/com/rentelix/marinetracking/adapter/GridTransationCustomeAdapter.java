/*
 * Binds FishTransation records to grid_transation_item cells, showing type, port, actual and
 * transferred quantities, a shortened coordinate pair, the transaction date and a fish image
 * loaded over the network by Picasso. The layout follows GridCustomeAdapter: a ViewHolder in the
 * view tag caches lookups, and each bind sets every field.
 */
package com.rentelix.marinetracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.model.FishTransation;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class GridTransationCustomeAdapter extends BaseAdapter {

    Context context;
    List<FishTransation> data;

    public GridTransationCustomeAdapter(Context context, List<FishTransation> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the FishTransation.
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

        // A new cell is inflated and its seven views are cached only when no recycled view is
        // passed in.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.grid_transation_item, parent, false);
            holder.tvType = (TextView) row.findViewById(R.id.tvType);
            holder.tvPort = (TextView) row.findViewById(R.id.tvPort);
            holder.tvAQty = (TextView) row.findViewById(R.id.tvAQty);
            holder.tvTQty = (TextView) row.findViewById(R.id.tvTQty);
            holder.tvGeolocation = (TextView) row.findViewById(R.id.tvLocation);
            holder.tvTime = (TextView) row.findViewById(R.id.tvTime);
            holder.imgFishImage = (ImageView) row.findViewById(R.id.FishImage);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        FishTransation item = data.get(position);
        // Up to four fraction digits with no forced integer digit; for example -3.14159265 becomes
        // -3.1416 and 0.25 becomes .25.
        DecimalFormat df = new DecimalFormat(".####");
        // A null or non-numeric coordinate string throws here before any field is set.
        double latVale = Double.parseDouble(item.getLatitude());
        double longVale = Double.parseDouble(item.getLongitude());
        holder.tvType.setText(item.getType());
        holder.tvPort.setText(item.getPortName());
        // The actual and transferred quantity strings go to separate fields.
        holder.tvAQty.setText(item.getActualQuatity());
        holder.tvTQty.setText(item.getTransQuatity());
        holder.tvGeolocation.setText(df.format(latVale) + "," + df.format(longVale));
        holder.tvTime.setText(item.getTransactionDate());

        // The image URL is the IMAGEURL build constant plus the item's file name, and the
        // placeholder covers both loading and failure.
        Picasso.with(context).load(BuildConfig.IMAGEURL + item.getFishImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.imgFishImage);
        return row;
    }

    public class ViewHolder {
        TextView tvType, tvPort, tvAQty, tvTQty, tvTime, tvGeolocation;
        ImageView imgFishImage;
    }
}
