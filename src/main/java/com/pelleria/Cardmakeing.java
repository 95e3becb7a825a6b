package com.pelleria;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * Shows the chosen picture, from the "w_img" extra, and its category, from the "cat" extra.
 */
public class Cardmakeing extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardmakeing);
        new AQuery(this).id(R.id.picture).image(getIntent().getStringExtra("w_img"));
        ((TextView) findViewById(R.id.category)).setText(getIntent().getStringExtra("cat"));
    }
}
