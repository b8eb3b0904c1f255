/*
 * Shows a URL in a WebView fragment added over the activity's content view. Because the
 * transaction goes on the back stack, popping the stack removes the page.
 */
package com.sylarix.engine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A web page over the engine's activity. Back closes it.
 */
public class WebFragment extends Fragment {
    private static final String URL = "url";

    /**
     * Needs Engine.setActivity first. The url travels in the arguments bundle, so onCreateView can
     * still read it when the fragment is recreated.
     */
    public static void showUI(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        Engine.getActivity().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getArguments().getString(URL));
        return webView;
    }
}
