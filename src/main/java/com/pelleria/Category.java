/*
 * Shows a grid of pictures for one category id. onCreateView reads the "id" argument, inflates the
 * grid and starts datload. datload shows a blocking progress dialog, runs getData on a worker
 * thread, then binds imageItems to a GridViewAdapter on the main thread. getData fills w_id,
 * w_img, cat and imageItems in step, so a grid position picks the same server row in each. A tap
 * reports the view with updateview and opens Cardmakeing with that row's picture URL and category.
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

public class Category extends Fragment {
    private GridViewAdapter gridAdapter;
    private GridView gridView;
    private String categoryId;
    private ProgressDialog progressDialog;
    /**
     * w_id, w_img and cat are appended once per server row, so a grid position indexes each.
     */
    ArrayList<String> w_id = new ArrayList<>();
    ArrayList<String> w_img = new ArrayList<>();
    private ArrayList<String> cat = new ArrayList<>();
    /** The server action that selects the rows; Find, the search page, sends "search". */
    String action = "selectbyid";
    ArrayList<ImageItem> imageItems = new ArrayList<>();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The fragment must be created with an arguments Bundle holding "id". Without a Bundle,
       // this line throws.
       categoryId=  getArguments().getString("id");
        View rootView = inflater.inflate(R.layout.gridlayout, container, false);
        gridView = rootView.findViewById(R.id.gridView);

        // The grid has no adapter until onPostExecute sets one, after getData has filled the
        // lists. So no item can be tapped before the listener can index them.
        new datload().execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                ArrayList<String> key = new ArrayList<>();
                ArrayList<String> value = new ArrayList<>();
                key.add("vid");
                // The row's w_id is sent as "vid" with the updateview action. The reply is not
                // read, so it is sent without waiting and the picture opens at once.
                value.add(w_id.get(position));
                Callservices cs = new Callservices();
                cs.send("http://www.backend.example/videoapp/Androidfile/jsn.php", "updateview", key, value);

                // Cardmakeing receives the full picture URL under "w_img" and the category name
                // under "cat", both taken from the tapped position.
                Intent intent = new Intent(getActivity(), Cardmakeing.class);
                intent.putExtra("w_img", w_img.get(position));
                intent.putExtra("cat", cat.get(position));

                startActivity(intent);

            }
        });

        return rootView;
    }

    /**
     * Runs on the worker thread from doInBackground. It posts the current action with "id", then
     * turns each row of the reply's "Data" array into one entry in each list. It returns
     * imageItems, the same list that onPostExecute hands to the adapter.
     */
    private ArrayList<ImageItem> getData() {
        Callservices cs = new Callservices();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        key.add("id");
        // The category id, or Find's text, is sent with the action.
        value.add("" + categoryId);
            String res = cs.CallServices(getActivity(), "http://www.backend.example/videoapp/Androidfile/jsn.php", action, key, value);
            try {

                JSONObject jsonObject = new JSONObject(res);
                // optJSONArray gives null when "Data" is missing or not an array. ja.length() then
                // throws, the catch below swallows it, and the grid stays empty.
                JSONArray ja = jsonObject.optJSONArray("Data");
                int jsonlength = ja.length();
                if (jsonlength > 0) {
                    for (int i = 0; i < jsonlength; i++) {

                        // A row missing one of the fields read below throws in getString, which
                        // ends the loop through the catch. Rows already read are kept.
                        JSONObject jj = (JSONObject) ja.get(i);
                        String imgb = jj.getString("w_img");
                      cat.add(jj.getString("c_category"));
                        // Example: a row whose w_img is "a.jpg" stores the image base URL followed
                        // by "a.jpg". The same string goes into the ImageItem below.
                        w_img.add("http://www.backend.example/videoapp/image_wts/" + imgb);
                        w_id.add(jj.getString("w_id"));
                        imageItems.add(new ImageItem("http://www.backend.example/videoapp/image_wts/" + imgb, "007"));

                    }
                }
            } catch (Exception e) {

            }
        return imageItems;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker.
     * Because the dialog can't be cancelled, the user waits until onPostExecute dismisses it.
     */
    private class datload extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getData();
    return null;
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
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the screen turns during the load, this page is gone and its successor loads anew.
            if (getActivity() == null) {
                return;
            }
            // The dialog is dismissed only after the activity check, so a page that is gone does
            // not touch it.
            progressDialog.dismiss();
            // The adapter gets imageItems itself, so its positions match those of w_id, w_img and
            // cat.
            gridAdapter = new GridViewAdapter(getActivity(), R.layout.gridlayoutitem, imageItems);
            gridView.setAdapter(gridAdapter);

        }
    }

}
