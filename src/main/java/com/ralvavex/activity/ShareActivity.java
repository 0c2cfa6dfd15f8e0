/*
 * Shows the share screen by inflating its layout when created; it holds no other logic or state.
 */
package com.ralvavex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvavex.R;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }
}
