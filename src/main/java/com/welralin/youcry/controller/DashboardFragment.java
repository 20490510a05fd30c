/*
 * Inflates the dashboard layout, fills its text from AboutMessage and wires a button that opens
 * the user monitor as a dialog over the current screen.
 */
package com.welralin.youcry.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welralin.youcry.R;
import com.welralin.youcry.model.AboutMessage;

/**
 * Shows the rules of the app and opens the user monitor.
 */
public class DashboardFragment extends Fragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // init looks its views up in the inflated view, so it must run after inflation and before
        // the view is returned.
        init();
        return view;
    }

    public void init() {
        TextView textViewAboutMessage = (TextView) view.findViewById(R.id.textViewAboutMessage);
        textViewAboutMessage.setText(AboutMessage.getAboutMessage());

        Button buttonUserMonitor = (Button) view.findViewById(R.id.buttonUserMonitor);
        buttonUserMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show adds the dialog through the fragment manager under this tag, which is how
                // it can be found again.
                UserMonitorFragment.newInstance(1).show(getFragmentManager(), "UserMonitorFragment");
            }
        });
    }
}
