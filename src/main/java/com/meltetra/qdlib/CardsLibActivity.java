/*
 * An activity that adds nothing to LibActivity beyond running its onCreate.
 */
package com.meltetra.qdlib;

import android.os.Bundle;

public class CardsLibActivity extends LibActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


}
