/*
 * Renders the drawer list from a list of SearchModel. Each row inflates mylist, shows the model's
 * name and picks one of two icons by whether its idv is empty. getItem and getItemId both return
 * the position, so callers map a tap to their own parallel lists, as MainActivity does.
 */
package com.pelleria;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{

    private Activity activity;
    private LayoutInflater inflater=null;
    private ArrayList<SearchModel> data;
    private ImageView iconView;
    private AQuery query;

    public SearchAdapter(Activity a, ArrayList<SearchModel> data) {
        activity = a;
        this.data=data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the model; callers look data up by position themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The inflater is taken from the parent's context whenever no recycled view is
        // passed, and is reused otherwise.
        if (convertView == null)
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call. A recycled view is used only to decide whether
        // to refresh the inflater.
        vi = inflater.inflate(R.layout.mylist, null);
        TextView titleView = vi.findViewById(R.id.titleoflist);
      iconView = vi.findViewById(R.id.icon);

     SearchModel model=data.get(i);
        String idv=model.getIdv();

        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(50);
        BitmapAjaxCallback.setCacheLimit(50);

        // idv must not be null. An empty idv gives dpicon, and any other value gives homeicon.
        if(idv.equals("")){

            iconView.setImageResource(R.drawable.dpicon);
        }else{

            iconView.setImageResource(R.drawable.homeicon);
        }


    String name=model.getName();
     titleView.setText(name);
        return vi;
    }
}
