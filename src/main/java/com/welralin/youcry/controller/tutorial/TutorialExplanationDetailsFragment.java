/*
 * Shows a single tutorial page: a text resource and an image resource, both passed in as ids,
 * above an ad banner. newInstance stores the two ids in the arguments and onCreate reads them
 * back. init, run from onCreateView, binds the ids to the inflated views and asks the shared
 * myGoogleAds helper to fill the AdView.
 */
package com.welralin.youcry.controller.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralin.youcry.R;
import com.welralin.youcry.library.LogD;
import com.welralin.youcry.model.GlobalData;
import com.google.android.gms.ads.AdView;

public class TutorialExplanationDetailsFragment extends Fragment {

    View view;
    int tutorialDetailId;
    int tutorialImageId;
    TextView textViewDetails;

    /**
     * The system recreates fragments through this public empty constructor, so all page state has
     * to come from the arguments.
     */
    public TutorialExplanationDetailsFragment(){

    }

    public static TutorialExplanationDetailsFragment newInstance(int tutorialDetailId, int tutorialImageId) {

        TutorialExplanationDetailsFragment tutorialExplanationDetailsFragment = new TutorialExplanationDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("tutorialDetailId", tutorialDetailId);
        args.putInt("tutorialImageId", tutorialImageId);
        tutorialExplanationDetailsFragment.setArguments(args);
        return tutorialExplanationDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive a rotation or process restore, which rebuilds this page through the
        // empty constructor.
        tutorialDetailId = getArguments().getInt("tutorialDetailId");
        tutorialImageId = getArguments().getInt("tutorialImageId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tutorial_explanation_details, container, false);

        init();

        return view;
    }

    void init() {

        textViewDetails = (TextView)view.findViewById(R.id.textViewDetails);
        // getString throws if tutorialDetailId is not a string resource, for example 0 when the
        // argument was never put.
        String text = getString(tutorialDetailId);
        textViewDetails.setText(text);

        ImageView imageViewExplantion = (ImageView)view.findViewById(R.id.imageViewExplantion);
        // A bad image id is caught and logged, so the page still shows its text and its ad.
        try {
            imageViewExplantion.setBackgroundResource(tutorialImageId);
        } catch (Exception e) {
            LogD.log("Error : " + e.getMessage());
        }

        AdView adView = (AdView) view.findViewById(R.id.adView);
        GlobalData globalData = GlobalData.getInstance();
        globalData.myGoogleAds.displayAdminAdsense(adView);

    }

}
