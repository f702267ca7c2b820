/*
 * Hosts a single fragment in a shared container layout. getLayoutId supplies
 * R.layout.activity_fragment_container. During BaseActivity's onBaseCreate step, preInit runs, and
 * on a fresh start the fragment from setFragment is added to R.id.fragment_container.
 */
package com.garvera.winner.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvera.winner.R;

public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        preInit();
        // A saved state means the FragmentManager restores the earlier fragment itself. Adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    protected void preInit() {
    }

    public void setBackground(int resId) {
        // Targets the layout_container view of the shared layout.
        findViewById(R.id.layout_container).setBackgroundResource(resId);
    }

    private void addFragment() {
        Fragment fragment = setFragment();
        // A null result adds nothing and leaves the container empty.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    /**
     * Called only on a fresh creation. It returns the fragment to host rather than storing it.
     */
    protected abstract Fragment setFragment();

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

}
