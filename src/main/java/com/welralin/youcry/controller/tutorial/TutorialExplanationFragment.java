/*
 * Shows a full-screen dialog that pages through a tutorial. It loads per-page string and image ids
 * from TutorialData and builds a ViewPager of TutorialExplanationDetailsFragment pages. It keeps a
 * row of dots and a pair of left/right arrows in step with the current page. tutorialId and
 * isFirstOpen are read from the arguments in onCreate, so setFirstOpen has to be called after
 * newInstance and before the fragment is created. On first open, Done, which leads to login,
 * replaces Close.
 */
package com.welralin.youcry.controller.tutorial;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralin.youcry.R;
import com.welralin.youcry.library.LogD;
import com.welralin.youcry.model.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class TutorialExplanationFragment extends DialogFragment {

    View view;
    /**
     * Set through setFirstOpen before the view is created, and kept in the arguments; it is read
     * only in init.
     */
    boolean isFirstOpen;
    int tutorialId;
    ImageView imageViewLeftArrow;
    ImageView imageViewRightArrow;
    TextView textViewTitle;
    LinearLayout linearLayoutDot;
    /**
     * One dot per page, built by addDotIndicator; dot i stands for pager position i.
     */
    List<TextView> textViewDots = new ArrayList<TextView>();
    /**
     * The larger of the two array lengths; it sets the number of dots and the last index for the
     * arrows. With six texts and six images it is 6, so page 0 hides the left arrow and page 5
     * hides the right one.
     */
    int maxPageNumber;
    int tutorialDetailIds[];
    int tutorialImageIds[];
    /**
     * When true, init hides Back and shows Close; the isFirstOpen branch at the end of init then
     * sets Close's visibility again.
     */
    boolean isBackButtonHide = false;
    Button buttonClose;
    Button buttonDone;

    public static TutorialExplanationFragment newInstance(int tutorialId) {

        TutorialExplanationFragment tutorialExplanationFragment = new TutorialExplanationFragment();
        Bundle args = new Bundle();
        args.putInt("tutorialId", tutorialId);
        tutorialExplanationFragment.setArguments(args);
        return tutorialExplanationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive a rotation or process restore, which rebuilds this fragment through
        // the empty constructor.
        tutorialId = getArguments().getInt("tutorialId");
        // getBoolean gives false when setFirstOpen was never called.
        isFirstOpen = getArguments().getBoolean("isFirstOpen");

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tutorial_explaination, container, false);

        init();

        return view;
    }

    void init() {

        linearLayoutDot = (LinearLayout)view.findViewById(R.id.linearLayoutDot);
        textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);

        // The title is fixed text and does not depend on tutorialId.
        String title = "YouTube Subscribe";
        textViewTitle.setText(title);

        imageViewLeftArrow = (ImageView)view.findViewById(R.id.imageViewLeftArrow);
        // viewPagerTutorial is assigned further down in init; the arrow listeners only read it
        // when tapped, after init has finished.
        imageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 this asks for -1, which ViewPager clamps to 0; the left arrow is
                // hidden there anyway.
                int nextIndex = viewPagerTutorial.getCurrentItem() - 1;
                viewPagerTutorial.setCurrentItem(nextIndex);
            }
        });

        imageViewRightArrow = (ImageView)view.findViewById(R.id.imageViewRightArrow);
        imageViewRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going past the last page is clamped by ViewPager to the last item.
                int nextIndex = viewPagerTutorial.getCurrentItem() + 1;
                viewPagerTutorial.setCurrentItem(nextIndex);
            }
        });

        Button buttonBack = (Button) view.findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(isBackButtonHide)
            buttonBack.setVisibility(View.INVISIBLE);

        buttonClose = (Button) view.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(isBackButtonHide)
            buttonClose.setVisibility(View.VISIBLE);

        buttonDone = (Button) view.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done hands control to the main activity's login screen.
                GlobalData.getInstance().mainActivity.gotoLoginFragment();
            }
        });

        tutorialDetailIds = TutorialData.getTutorialDetailsById(tutorialId);
        tutorialImageIds = TutorialData.getTutorialImagesById(tutorialId);

        // The adapter's page count uses only tutorialDetailIds.length, so the dots and arrows
        // match the pages only while both arrays have the same length.
        maxPageNumber = Math.max(tutorialDetailIds.length, tutorialImageIds.length);
        LogD.log("maxPageNumber=" + maxPageNumber);

        // The dots must exist before updateDotIndicator indexes textViewDots; both update calls
        // assume the pager starts on page 0.
        addDotIndicator();
        updateDotIndicator(0);
        updateArrowIndicator(0);

        viewPagerTutorial = (ViewPager) view.findViewById(R.id.ViewPagerTutorial);
        pagerAdapter = new ScreenSlidePagerAdapter(this.getChildFragmentManager());
        viewPagerTutorial.setAdapter(pagerAdapter);
        viewPagerTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            // Indicators are refreshed on each scroll-state change by reading getCurrentItem,
            // which covers both swipes and arrow taps that animate the pager.
            @Override
            public void onPageScrollStateChanged(int state) {
                int currentPageNo = viewPagerTutorial.getCurrentItem();
                updateDotIndicator(currentPageNo);
                updateArrowIndicator(currentPageNo);
            }
        });

        // Runs last in init, so it decides Close's visibility even when isBackButtonHide made
        // Close visible earlier.
        if(isFirstOpen){
            buttonClose.setVisibility(View.INVISIBLE);
            buttonDone.setVisibility(View.VISIBLE);
        } else {
            buttonClose.setVisibility(View.VISIBLE);
            buttonDone.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Appends one grey bullet TextView per page to both textViewDots and the layout, so dot i sits
     * at index i in each.
     */
    void addDotIndicator(){

        for(int i=0; i<maxPageNumber; i++){
            TextView textViewDot = new TextView(getContext());
            textViewDot.setText(Html.fromHtml("&#8226;"));
            textViewDot.setTextSize(32);
            textViewDot.setTextColor(Color.GRAY);
            textViewDots.add(textViewDot);
            linearLayoutDot.addView(textViewDot);
        }
    }

    /**
     * Colours the selected dot green and the others grey. A selectedPos outside 0 to
     * maxPageNumber-1 leaves every dot grey.
     */
    void updateDotIndicator(int selectedPos){

        for(int i=0; i<maxPageNumber; i++){
            if(i != selectedPos)
                textViewDots.get(i).setTextColor(Color.GRAY);
            else
                textViewDots.get(i).setTextColor(Color.GREEN);
        }

    }

    /**
     * Picks arrow visibility from the position. Both arrows are hidden with zero or one page, only
     * the right shows on the first page, and only the left on the last. With 6 pages, position 0
     * shows right only, 5 shows left only and 2 shows both.
     */
    void updateArrowIndicator(int currentPos){
        if(maxPageNumber <= 0){
            imageViewLeftArrow.setVisibility(View.INVISIBLE);
            imageViewRightArrow.setVisibility(View.INVISIBLE);
        } else if( currentPos == 0 && maxPageNumber == 1) {
            imageViewLeftArrow.setVisibility(View.INVISIBLE);
            imageViewRightArrow.setVisibility(View.INVISIBLE);
        } else if( currentPos == 0 && maxPageNumber > 0){
            imageViewLeftArrow.setVisibility(View.INVISIBLE);
            imageViewRightArrow.setVisibility(View.VISIBLE);
        } else if(currentPos == maxPageNumber - 1) {
            imageViewLeftArrow.setVisibility(View.VISIBLE);
            imageViewRightArrow.setVisibility(View.INVISIBLE);
        } else {
            imageViewLeftArrow.setVisibility(View.VISIBLE);
            imageViewRightArrow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager viewPagerTutorial;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter pagerAdapter;


    /**
     * A pager adapter that supplies one TutorialExplanationDetailsFragment per tutorial page.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * position runs from 0 to getCount()-1, so tutorialImageIds must be at least as long as
         * tutorialDetailIds.
         */
        @Override
        public Fragment getItem(int position) {

            return TutorialExplanationDetailsFragment.newInstance(tutorialDetailIds[position], tutorialImageIds[position]);
        }

        @Override
        public int getCount() {

            // init loads both arrays before it creates this adapter, so null means no pages.
            if (tutorialDetailIds == null)
                return 0;
            return tutorialDetailIds.length;
        }
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    /**
     * Stored in the arguments so the value survives recreation. The arguments bundle exists only
     * when the fragment came from newInstance, and the call must happen before onCreate reads the
     * value back.
     */
    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
        getArguments().putBoolean("isFirstOpen", firstOpen);
    }
}
