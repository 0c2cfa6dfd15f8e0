/*
 * Base for screens that supply a layout id and a view setup step. onCreate sets the layout, stores
 * the context and then calls initView, in that order.
 */
package com.ralvavex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initView, or subclass findViewById calls would find
        // nothing.
        setContentView(setContentView());

        mContext = this;

        initView();
    }

    public abstract int setContentView();

    protected abstract void initView();

    /**
     * Starts the given activity with a plain intent that carries no extras.
     */
    public void jumpActivity(Class cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
    }

}
