package com.jalvotec.nwb.fragment;

import com.jalvotec.nwb.activity.XxkDetail1Activity;

/**
 * 线下课收藏: FragmentLiveSc's list for the offline courses, whose rows open XxkDetail1Activity.
 */
public class FragmentXxkSc extends FragmentLiveSc {

    @Override
    protected Class<?> detail() {
        return XxkDetail1Activity.class;
    }
}
