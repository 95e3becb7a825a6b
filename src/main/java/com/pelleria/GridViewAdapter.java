package com.pelleria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Grid adapter whose tiles, inflated from the given layout, show each ImageItem's picture loaded
 * from its URL. getItem, and so the grid's getItemAtPosition, gives the ImageItem.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView;
        if (tile == null) {
            tile = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        new AQuery(tile).id(R.id.image).image(getItem(position).getImage());
        return tile;
    }
}
