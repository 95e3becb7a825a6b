package com.pelleria;

import android.app.Activity;
import android.os.Bundle;

/**
 * Says that there is no internet connection.
 */
public class Internetcon extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internetcon);
    }
}
