/*
 * Binds FishItem records to grid_item cells, showing id, type, quantity, a shortened
 * latitude/longitude pair and timestamp, along with a fish image loaded over the network by
 * Picasso. Cells are recycled through a ViewHolder held in the view tag, and every bind overwrites
 * all six views.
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
import com.rentelix.marinetracking.model.FishItem;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class GridCustomeAdapter extends BaseAdapter {

    Context context;
    List<FishItem> data;

    public GridCustomeAdapter(Context context, List<FishItem> data) {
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
        // Returns the position, not the FishItem.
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

        // Views are inflated and looked up only when no recycled cell is supplied.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.grid_item, parent, false);

            holder.tvAssetName = (TextView) row.findViewById(R.id.tvAssetName);
            holder.tvFishType = (TextView) row.findViewById(R.id.tvFishType);
            holder.tvFishQty = (TextView) row.findViewById(R.id.tvQty);
            holder.tvGeolocation = (TextView) row.findViewById(R.id.tvLocation);
            holder.tvTime = (TextView) row.findViewById(R.id.tvTime);
            holder.imgFishImage = (ImageView) row.findViewById(R.id.FishImage);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        FishItem item = data.get(position);
        // The pattern ".####" keeps at most four fraction digits and forces no integer digit, so
        // 12.345678 prints as 12.3457 and 0.5 prints as .5.
        DecimalFormat df = new DecimalFormat(".####");
        // Coordinates are stored as strings, so a null or non-numeric value throws here and the
        // cell is never filled.
        double latVale = Double.parseDouble(item.getLatitude());
        double longVale = Double.parseDouble(item.getLongitude());
        holder.tvAssetName.setText(item.getID());
        holder.tvFishType.setText(item.getTypeName());
        holder.tvFishQty.setText(item.getQuantity());
        holder.tvGeolocation.setText(df.format(latVale) + "," + df.format(longVale));
        holder.tvTime.setText(item.getTStamp());

        // The image URL is the build-time IMAGEURL prefix joined with the item's file name. The
        // placeholder shows while loading and again if the load fails, and into() on a recycled
        // ImageView replaces the earlier request made for it.
        Picasso.with(context).load(BuildConfig.IMAGEURL + item.getFishImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.imgFishImage);


        return row;
    }

    public class ViewHolder {
        TextView tvAssetName, tvFishType, tvFishQty, tvGeolocation, tvTime;

        ImageView imgFishImage;

    }
}
