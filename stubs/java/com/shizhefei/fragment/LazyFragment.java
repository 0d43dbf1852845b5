// Stand-in for shizhefei ViewPagerIndicator's LazyFragment (not served by any registry): only the members this app calls.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Builds its view in onCreateView through onCreateViewLazy; the lazy hooks follow the fragment's lifecycle. */
public class LazyFragment extends Fragment {

    protected LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // Called at once, whatever the visibility, while the library defers it until the fragment
        // is first visible to the user.
        onCreateViewLazy(savedInstanceState);
        if (contentView == null) {
            contentView = new FrameLayout(inflater.getContext());
        }
        return contentView;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentView != null) {
            onDestroyViewLazy();
        }
        contentView = null;
    }
}
