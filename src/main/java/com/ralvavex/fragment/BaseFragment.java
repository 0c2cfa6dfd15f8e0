/*
 * A base for the app's fragments. onCreateView inflates the layout id that the subclass gives in
 * getLayoutId, then calls initView with the new view and then initData. Subclasses therefore find
 * their views before they load data into them. onAttach stores the host activity in mActivity,
 * which subclasses use as a Context and jumpActivity uses to start another activity by class.
 */
package com.ralvavex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected abstract void initView(View view, Bundle savedInstanceState);
    protected abstract void initData();
    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView runs, so initView and initData can use mActivity.
        this.mActivity = activity;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Inflates with false so the container supplies layout params and the fragment manager
        // does the attaching.
        View view = inflater.inflate(layoutId, container, false);
        initView(view, savedInstanceState);
        initData();
        return view;
    }
    public void jumpActivity(Class<?> mClass){
        Intent intent = new Intent(mActivity,mClass);
        startActivity(intent);
    }
}
