/*
 * Base fragment that inflates the subclass's layout once, keeps it in rootView and returns that
 * same view from later onCreateView calls.
 */
package com.daldetor.sleepsound.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView persists across onCreateView calls, init runs only on the first
        // inflation and never again when the view is requested later.
        if(rootView == null){
            rootView = inflater.inflate(getLayoutId(),container,false);
            init();
        }
        return rootView;
    }

    public abstract int getLayoutId();
    public abstract void init();

    public void toast(int resId){
        Toast.makeText(getContext(),resId,Toast.LENGTH_SHORT).show();
    }
    public void toast(String msg){
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
