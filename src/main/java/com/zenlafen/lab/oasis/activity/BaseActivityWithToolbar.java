package com.zenlafen.lab.oasis.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.zenlafen.lab.oasis.R;

/**
 * A screen whose layout holds a Toolbar with the id toolbar. The toolbar is a plain view, not the
 * action bar, so the titles set on it stay.
 */
public abstract class BaseActivityWithToolbar extends AppCompatActivity {

    private Toolbar toolbar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolBarTitle(String title) {
        toolbar.setTitle(title);
    }
}
