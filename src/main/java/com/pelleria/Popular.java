/*
 * Shows the grid of pictures returned by the "popular" action. The load starts in onCreate, so it
 * runs once per fragment instance rather than on each view creation. datload shows a blocking
 * dialog and parses the reply on a worker thread. It fills w_imgp, w_idp, catp and imageItems with
 * one entry per row, then binds imageItems to the grid on the main thread. A tap reports the view
 * and opens Cardmakeing with that row's picture URL and category.
 */
package com.pelleria;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Popular extends Fragment {
    private GridViewAdapter gridAdapter;
    private GridView gridView;
    private ProgressDialog progressDialog;

    ArrayList<ImageItem> imageItems = new ArrayList<>();
    ArrayList<String> w_imgp = new ArrayList<>();
    ArrayList<String> w_idp = new ArrayList<>();
    ArrayList<String> catp = new ArrayList<>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting here rather than in onCreateView means a rebuilt view reuses the lists filled
        // by this one load.
        new datload().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.gridlayout, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        // The grid shows items only after onPostExecute sets the adapter, so every position the
        // listener gets already has an entry in w_idp, w_imgp and catp.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                ArrayList<String> key = new ArrayList<>();
                ArrayList<String> value = new ArrayList<>();
                key.add("vid");
                // The row's w_id is sent as "vid" with the updateview action. The reply is not
                // read, so it is sent without waiting and the picture opens at once.
                value.add(w_idp.get(position));
                Callservices cs = new Callservices();
                cs.send("http://www.backend.example/videoapp/Androidfile/jsn.php", "updateview", key, value);


                Intent intent = new Intent(getActivity(), Cardmakeing.class);
                // The extras use the same keys as in Category, so Cardmakeing reads both pages
                // alike.
                intent.putExtra("w_img", w_imgp.get(position));
                intent.putExtra("cat", catp.get(position));
                startActivity(intent);
            }
        });
        return rootView;


    }

    /**
     * The dialog made in onPreExecute can't be cancelled. It stays until onPostExecute dismisses
     * it, which is skipped when the activity is gone.
     */
    private class datload extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Callservices cs = new Callservices();
            ArrayList<String> key = new ArrayList<>();
            ArrayList<String> value = new ArrayList<>();
            key.add("id");
            // The popular action is sent an empty "id".
            value.add("");
            String res = cs.CallServices(getActivity(), "http://www.backend.example/videoapp/Androidfile/jsn.php", "popular", key, value);
            try {
                JSONObject jsonObject = new JSONObject(res);
                // A missing or non-array "Data" gives null here. ja.length() then throws, the
                // catch swallows it, and the grid stays empty.
                JSONArray ja = jsonObject.optJSONArray("Data");

                int jsonlength = ja.length();
                if (jsonlength > 0) {
                    for (int i = 0; i < jsonlength; i++) {

                        JSONObject jj = (JSONObject) ja.get(i);
                        // A row missing any field read here throws, ending the loop through the
                        // catch. Earlier rows stay in the grid.
                        String imgb = jj.getString("w_img");
                        w_imgp.add("http://www.backend.example/videoapp/image_wts/" + imgb);
                     w_idp.add(jj.getString("w_id"));
                        catp.add(jj.getString("c_category"));
                        // w_imgp.get(i) is the URL added just above for this row. This holds
                        // because the lists start empty and gain one entry per iteration.
                        imageItems.add(new ImageItem(w_imgp.get(i), " "));
                    }
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the screen turns during the load, this page is gone and its successor loads anew.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            // The adapter gets imageItems itself, so its positions line up with the three lists
            // the click listener reads.
            gridAdapter = new GridViewAdapter(getActivity(), R.layout.gridlayoutitem, imageItems);
            gridView.setAdapter(gridAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading Please Wait for moment.....");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
