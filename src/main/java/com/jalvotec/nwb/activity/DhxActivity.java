/*
 * Shows the to-be-verified orders by placing a FragmentOrder of type "3" into the fl_context
 * container under the tag "dhx".
 */
package com.jalvotec.nwb.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.fragment.FragmentOrder;

/**
 * 待核销
 */
public class DhxActivity extends BaseActivity {
    FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("待核销");
        setContentView(R.layout.activity_dhx);
        showFragment("dhx");
    }
    private void showFragment(String id) {
        transaction = getSupportFragmentManager().beginTransaction();
        // If the fragment manager already holds a fragment with this tag, that fragment is shown
        // again instead of adding a second copy.
        FragmentOrder dhx = (FragmentOrder) getSupportFragmentManager().findFragmentByTag(id);
        if (dhx == null) {
            dhx = new FragmentOrder();
            dhx.setType("3");
            transaction.add(R.id.fl_context, dhx, id);
        } else {
            transaction.show(dhx);
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the commit possibly being lost.
        transaction.commitAllowingStateLoss();
    }
}
