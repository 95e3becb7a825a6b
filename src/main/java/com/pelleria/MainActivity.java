/*
 * Acts as the app's shell. onCreate loads the category list with the "catd" action, builds the
 * navigation drawer from it and puts TabFragment in the container. It also wires a toolbar search
 * bar that swaps between a search button and a text field. The lists item, categoryIds and datas
 * run in parallel: index 0 is a Home entry and index n is the nth server category. A drawer tap
 * uses its position to open TabFragment at 0, or otherwise a Category fragment with that id and
 * title. Submitting search text replaces the container with Find, and back asks before closing the
 * task.
 */
package com.pelleria;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    ArrayList<String> item = new ArrayList<>();
    ArrayList<String> categoryIds = new ArrayList<>();
    DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    private ImageView searchButton;
    private ImageView backButton;
    private ImageView closeButton;
    private EditText searchEditText;
    private AdView mAdView;
    private Activity activity;
    /**
     * datas feeds the drawer adapter. Its order must match item and categoryIds, because the click
     * handler reads those by the same position.
     */
    ArrayList<SearchModel>datas=new ArrayList<>();

    private int selectedPosition;
    /**
     * Holds the id of the last category read in the loop below. Before the loop it is still null.
     */
    private String c_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchButton = findViewById(R.id.serc);
        closeButton = findViewById(R.id.close);
        backButton = findViewById(R.id.bs);
        searchEditText = findViewById(R.id.find);

        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        // The search button hides itself and shows the text field, the back button and the close
        // button. The back button, the submit path and any drawer tap reverse this.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only shows a toast and leaves the search bar open.
                if (searchEditText.getText().length() > 0) {
                    Find rFragment = new Find();
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    Bundle data = new Bundle();
                    // Find reads the query from the same "id" argument that Category reads as a
                    // category id.
                    data.putString("id", searchEditText.getText().toString());
                    rFragment.setArguments(data);
                    // mFragmentManager is assigned later in onCreate. This works because no click
                    // can be handled before onCreate returns.
                    mFragmentManager.beginTransaction().replace(R.id.containerView, rFragment).commit();
                    toolbar.setTitle("Search");
                    searchButton.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    // The field is cleared only after its text has been copied into the Bundle.
                    searchEditText.setText("");
                } else {
                    Toast.makeText(getApplication(), " Please Enter the text ", Toast.LENGTH_LONG).show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                searchEditText.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        });
        Callservices cs = new Callservices();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        key.add("id");
        value.add("1");
        // The reply is parsed right here, before the drawer is built, so the drawer lists only
        // what this reply holds.
        String res = cs.CallServices(getApplication(), "http://www.backend.example/videoapp/Androidfile/jsn.php", "catd", key, value);

        try
        {
            JSONObject jb = new JSONObject(res);
            JSONArray ja = jb.optJSONArray("Data");
            int jsonlength = ja.length();
            // An empty or failed reply adds no Home entry either, so the drawer stays empty.
            if (jsonlength > 0) {
                // This entry only keeps categoryIds aligned with item and datas. It is never read,
                // because position 0 opens TabFragment.
                categoryIds.add(c_id+"1");
               SearchModel searchModel=new SearchModel();
                // Any non-empty idv makes SearchAdapter show the home icon. Categories get an
                // empty idv and so the other icon.
                searchModel.setIdv("homepng");
                searchModel.setName("Home");
                datas.add(searchModel);

                // The padded " Home " is never shown as a toolbar title, because the Home branch
                // sets "Home" directly.
                item.add(" Home ");

                for (int i = 0; i <jsonlength ; i++) {
                    JSONObject jj = (JSONObject) ja.get(i);
                    String c_category = jj.getString("c_category");
                    // Example: two rows with ids "4" and "7" give categoryIds [x, "4", "7"] and
                    // item [" Home ", name4, name7], where x is the Home placeholder. Drawer
                    // position 2 then opens Category with id "7".
                    c_id = jj.getString("c_id");
                    categoryIds.add(c_id);
                    item.add(c_category);

             SearchModel categoryModel=new SearchModel();
                    categoryModel.setIdv("");
                    categoryModel.setName(c_category);
                    datas.add(categoryModel);


                }
            }
        }
        catch (Exception e)
        {
        }

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mDrawerList = findViewById(R.id.drawer_list);

        SearchAdapter adapter = new SearchAdapter(activity,datas);

        mDrawerList.setAdapter(adapter);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // TabFragment is the starting page, the same one that drawer position 0 reopens.
        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();

        // Setting the listener
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This lookup runs once, when the listener object is created, and the listener keeps
            // the toolbar it found.
            Toolbar toolbar = findViewById(R.id.toolbar);
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Every drawer tap collapses the search bar first, whichever page it opens.
                searchButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                searchEditText.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                if (selectedPosition == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                    toolbar.setTitle("Home");
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
                }else {
                    Category rFragment = new Category();

                    Bundle data = new Bundle();
                    // The position indexes categoryIds and item directly. This holds because each
                    // drawer row added one entry to every list, in the same order.
                    data.putString("id", categoryIds.get(selectedPosition));
                    rFragment.setArguments(data);
                    toolbar.setTitle(item.get(selectedPosition));
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.containerView, rFragment).commit();
                }
                // Closing the drawer
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toggle puts the drawer icon in the toolbar, and syncState matches that icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back never pops fragments here; it always asks first. "Yes" finishes the activity and
        // removes its task, and "No" only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAndRemoveTask();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
