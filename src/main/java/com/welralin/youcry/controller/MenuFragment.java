/*
 * Shows a full-screen account menu with the user's title, email, point balance and full-version
 * badge, and turns ad views, purchases and points into server updates. The view setup wires the
 * buttons, starts a rewarded-video load and starts a one-second timer that refreshes the promotion
 * countdown and polls the shared IapAndroid for a finished purchase. Point changes are applied to
 * the local User first and then posted as encoded bodies to the add-point, add-full-version and
 * get-user-detail endpoints through the shared Volley queue. Labels are changed through
 * runOnUiThread because the timer works on a background thread.
 */
package com.welralin.youcry.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welralin.youcry.MainActivity;
import com.welralin.youcry.R;
import com.welralin.youcry.controller.tutorial.TutorialExplanationFragment;
import com.welralin.youcry.library.LogD;
import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.library.MySharePreferences;
import com.welralin.youcry.library.ads.MyGoogleAds;
import com.welralin.youcry.library.googleIap.IapAndroid;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.model.SharedPreferencesKeys;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.object.http.AddPoint;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own rewarded-video listener, so ad load, close and reward events all arrive here and
 * drive the loading and watch buttons.
 */
public class MenuFragment extends DialogFragment implements RewardedVideoAdListener {

    SwipeRefreshLayout swipeRefreshLayout;
    MyGoogleAds myGoogleAds;
    GlobalData globalData;
    AdView adView;
    MainActivity mainActivity;
    TextView textViewTitle, textViewEmail,textViewPoint,textViewPromotionDate;
    ImageView imageViewFullVersion;
    Button buttonWatchViewAds,buttonBuyFullVersion,buttonOneDayFullVersion;
    Button buttonLoadingVideoAds;
    ProgressBar progressBarRewardedVideoAds;
    IapAndroid iapAndroid;
    private boolean displayPurchasedProgress;//true while a purchase is pending, cleared by updatePurchaseProgress()
    Gson gson = new Gson();
    /**
     * Used only to read the current time; getTimeInMillis gives epoch milliseconds in any zone, so
     * the value compares directly with the user's creation millis.
     */
    TimeZone timeZone = TimeZone.getTimeZone("SGT");
    /**
     * Rewritten on every timer tick and read when a point purchase is credited; it stays false
     * until the first tick, one second after init, so a purchase credited before then gets no
     * bonus.
     */
    boolean isUnderPromotionTime;

    /**
     * The account shown and changed by every handler here; server replies copy their fields into
     * this object rather than replacing it.
     */
    User user;

    /**
     * Created by init through createTimer and cancelled in onDetach, so ticks stop once the
     * fragment leaves its activity.
     */
    Timer timer;
    View view;

    /**
     * Builds the menu with no arguments; all state comes from GlobalData when the view is created.
     */
    static MenuFragment newInstance() {
        MenuFragment f = new MenuFragment();
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style is set in onCreate because it has to be in place before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MenuDialogAppTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's own window exists once the dialog is built, which is after onCreate.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because init and initButtonCallback look every widget
        // up from it.
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        init();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check lets onDetach run safely when init never ran, and clearing the field
        // marks that the cancelled timer must not be reused.
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
        }
    }

    /**
     * The order of steps matters: text views are found before updateLabel, buttons are found in
     * initButtonCallback before updateRewardedVideoButton toggles them, and the progress bar is
     * found just before that same call.
     */
    public void init()
    {
        // LogD.tagName is assigned through the class, so this tag applies to later LogD output
        // from any caller until something else sets it.
        LogD.tagName = MenuFragment.class.getName();
        globalData = GlobalData.getInstance();
        mainActivity = globalData.mainActivity;
        // Publishes this instance on the shared GlobalData alongside the activity, ads helper and
        // saved data read here.
        globalData.menuFragment = this;
        // Labels start from the saved user; getUserDetails then refreshes it from the server.
        user = globalData.saveData.getUser();
        myGoogleAds = globalData.myGoogleAds;
        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewEmail = (TextView) view.findViewById(R.id.textViewEmail);
        textViewPoint = (TextView) view.findViewById(R.id.textViewPoint);
        textViewPromotionDate = (TextView) view.findViewById(R.id.textViewPromotionDate);
        imageViewFullVersion = (ImageView) view.findViewById(R.id.imageViewFullVersion);
        updateLabel();
        getUserDetails();
        initButtonCallback();

        adView = (AdView) view.findViewById(R.id.adView);
        globalData.myGoogleAds.displayAdminAdsense(adView);

        // Registers this fragment as the rewarded-video listener before any load starts, so the
        // loaded callback reaches updateRewardedVideoButton.
        myGoogleAds.initRewardedVideo(this);
        progressBarRewardedVideoAds = (ProgressBar) view.findViewById(R.id.progressBarRewardedVideoAds);
        updateRewardedVideoButton();
        //start counter
        createTimer();


        // The billing helper is made once and kept on GlobalData, so reopening the menu reuses the
        // same purchase state; the click handlers call it through GlobalData and the timer polls
        // it through the local field, which point to the same object.
        if(globalData.iapAndroid==null)
        {
            globalData.iapAndroid =  new IapAndroid(mainActivity,mainActivity);
        }
        iapAndroid = globalData.iapAndroid;
    }

    /**
     * Shows either the loading button and spinner or the watch button; when no video is ready it
     * also starts a load, and onRewardedVideoAdLoaded calls this method again to switch to the
     * watch state.
     */
    private void updateRewardedVideoButton() {
        if(!myGoogleAds.isVideoAdLoaded())
        {
            buttonLoadingVideoAds.setVisibility(View.VISIBLE);
            buttonWatchViewAds.setVisibility(View.INVISIBLE);
            progressBarRewardedVideoAds.setVisibility(View.VISIBLE);
            myGoogleAds.loadRewardedVideoAd();
        }
        else
        {
            buttonLoadingVideoAds.setVisibility(View.INVISIBLE);
            buttonWatchViewAds.setVisibility(View.VISIBLE);
            progressBarRewardedVideoAds.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every button is looked up from the inflated view; the three point buttons differ only in the
     * product id they send to the billing flow.
     */
    void initButtonCallback() {
        Button buttonBack = (Button) view.findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button buttonTutorial = (Button) view.findViewById(R.id.buttonTutorial);
        buttonTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument 1 is passed unchanged to TutorialExplanationFragment, which is
                // shown over this dialog through the same fragment manager.
                TutorialExplanationFragment fragObj = TutorialExplanationFragment.newInstance(1);
                fragObj.show(getFragmentManager(), "TutorialExplanationFragment");
            }
        });

        buttonWatchViewAds = (Button) view.findViewById(R.id.buttonWatchViewAds);
        buttonWatchViewAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch button is visible only after updateRewardedVideoButton has seen a
                // loaded video, so this call normally has an ad to show.
                myGoogleAds.displayRewardedVideoAd();
            }
        });

        buttonOneDayFullVersion = (Button) view.findViewById(R.id.buttonOneDayFullVersion);
        buttonOneDayFullVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonOneDayFullVersionClicked();
            }
        });

        // This button is only shown or hidden by the rewarded-video methods and has no click
        // handler.
        buttonLoadingVideoAds = (Button) view.findViewById(R.id.buttonLoadingVideoAds);

        buttonBuyFullVersion = (Button) view.findViewById(R.id.buttonBuyFullVersion);
        buttonBuyFullVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.isFullVersion())
                    displayToastMessage("You already purchased full version!");
                else
                {
                    // Set before the billing call so the next timer tick starts polling IapAndroid
                    // for this purchase's result.
                    displayPurchasedProgress = true;
                    globalData.iapAndroid.androidIAP("full_version", true);
                }
            }
        });

        Button buttonUSD1 = (Button) view.findViewById(R.id.buttonUSD1);
        buttonUSD1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPurchasedProgress = true;
                globalData.iapAndroid.androidIAP("point300", true);
            }
        });

        Button buttonUSD10 = (Button) view.findViewById(R.id.buttonUSD10);
        buttonUSD10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPurchasedProgress = true;
                globalData.iapAndroid.androidIAP("point4000", true);
            }
        });

        Button buttonUSD100 = (Button) view.findViewById(R.id.buttonUSD100);
        buttonUSD100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPurchasedProgress = true;
                globalData.iapAndroid.androidIAP("point45000", true);
            }
        });


        // Pull-to-refresh fetches the user again; the spinner is turned off by the request's
        // response or error handlers.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserDetails();
            }
        });
    }

    /**
     * Checks run in order: an active one-day pass stops first, then a balance under 80 (for
     * example 79 points is refused and 80 is accepted), and only then is the confirm dialog shown.
     */
    private void onButtonOneDayFullVersionClicked() {
        if(globalData.myGoogleAds.isTemporaryFullVerion())
        {
            displayToastMessage("You already have it.");
            return;
        }

        if(user.getPoint()<80){
            displayToastMessage("You are not enough points.");
            return;
        }


        // The deduction is sent only when OK is pressed; Cancel closes the dialog with no change.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Spend 80 points to remove the ads for one day?")
                .setTitle("Remove Ads");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                deductUserPointToServer(-80);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies title, email, points and the full-version badge from the user into the views; it is
     * called from Volley callbacks and from the timer path, so the work is posted to the UI
     * thread.
     */
    void updateLabel() {
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(user.isFullVersion())
                    imageViewFullVersion.setVisibility(View.VISIBLE);
                else
                    imageViewFullVersion.setVisibility(View.INVISIBLE);
                textViewTitle.setText(user.getTitle());
                textViewEmail.setText(user.getEmail());
                textViewPoint.setText("Points : "+user.getPoint());
            }
        });
    }


    // refreshes the promotion countdown and pending purchase state every second
    void createTimer() {
        // TimerTask runs on the Timer's own thread, which is why both called methods post view
        // changes through runOnUiThread.
        timer = new Timer();
        // The first run comes one second after creation and then one every second at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {
                updatePromotionTime();
                updatePurchaseProgress();
            }

        }, 1000, 1000);
    }

    /**
     * Ends the promotion one calendar month after the account's creation time and splits what is
     * left into days, hours, minutes and seconds for the label, also setting isUnderPromotionTime
     * for purchase crediting.
     */
    private void updatePromotionTime()
    {
        LogD.log("updatePromotionTime()");

        long promotionEndDate = 0;

        final long now = Calendar.getInstance(timeZone).getTimeInMillis();
        Calendar c = Calendar.getInstance();
        // Calendar.add with MONTH keeps the day of month where it can, so the end is one calendar
        // month on, not a fixed count of days.
        c.setTimeInMillis(user.getCreatedAt());//get created first, add One(1) month
        c.add(Calendar.MONTH, 1);

        promotionEndDate = c.getTimeInMillis();

        // Example: 90,061,000 ms left gives 90,061 s, 1,501 min, 25 h and 1 day, and the modulo
        // steps below turn these into 1 day, 1 hour, 1 minute and 1 second.
        final long timeLeftMS = promotionEndDate-now;

        final String finalPromotionMessage;
        final long longSeconds = timeLeftMS/1000;
        final long longMinutes = longSeconds/60;
        final long longHours = longMinutes/60;
        final long longDays = longHours/24;


        // Days wraps at 365, though within a one-month window the day count stays far below that.
        final long Days = longDays % 365;
        final long Hours = longHours%24;
        final long Minutes =longMinutes%60;
        final long Seconds =longSeconds%60;
        // Zero milliseconds left still counts as under promotion; any negative remainder shows the
        // over message and clears the flag.
        if( promotionEndDate-now >= 0 )
        {
            isUnderPromotionTime = true;
            finalPromotionMessage = "Promotion time Left : \n"+Days+" Days "+Hours+" Hours "+Minutes+" Minutes "+Seconds+" Seconds\n\nBuy any point will get extra 50% points during the promotion period! Meaning if you buy 300 points, you will get 300 + 150 and total 450 Points";
        }
        else
        {
            isUnderPromotionTime = false;
            finalPromotionMessage="Promotion already over!";
        }

        try {
            // Errors from posting to the UI thread are caught and only logged, so the timer keeps
            // running.
            mainActivity.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    textViewPromotionDate.setText(finalPromotionMessage);
                }
            });
        } catch (Exception exception) {
            LogD.log("Error : " + exception.getMessage());
        }

    }



    /**
     * Posts the encoded channel id as a plain-text body and, on a JSON reply, copies each field
     * into the existing user before redrawing the labels.
     */
    private void getUserDetails() {
        LogD.log("getUserList(), channel ID : " + user.getChannelId());
        // Encoded once outside the request so getBody sends the same string on every call.
        final String requestBody = MyEncryption.encode(user.getChannelId());
        String url = globalData.serverUrl + "/youcry/get-user-detail";

        StringRequest sr;
        try {
            sr = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogD.log("getUserDetails() VOLLEY : Successful responce");
                            LogD.log(response);
                            try
                            {
                                // An empty reply leaves the user untouched.
                                if(response.isEmpty())
                                {
                                    return;
                                }
                                // Gson parse or field errors are caught below and only logged, so
                                // a bad reply leaves the earlier values on screen.
                                User currentUser = gson.fromJson(response,User.class);
                                user.setPoint(currentUser.getPoint());
                                user.setEmail(currentUser.getEmail());
                                user.setTitle(currentUser.getTitle());
                                user.setBanned(currentUser.isBanned());
                                user.setFullVersion(currentUser.isFullVersion());
                                user.setChannelId(currentUser.getChannelId());
                                user.setCreatedAt(currentUser.getCreatedAt());
                                updateLabel();

                            } catch (Exception exception) {
                                LogD.log("Error : " + exception.getMessage());

                            }
                            closeSwipeRefreshLayout();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                            closeSwipeRefreshLayout();
                        }
                    }
            ) {
                // The body is the encoded string as UTF-8 bytes; a null string sends no body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // Sent as text/plain because the body is the encoded string and not form
                    // fields.
                    return "text/plain";
                }
            };
            // The request goes on the shared queue; Volley calls the listeners later on the main
            // thread, where closeSwipeRefreshLayout may touch the view.
            globalData.androidHttpUtils.queue.add(sr);
        } catch (Exception e) {
            e.printStackTrace();
            closeSwipeRefreshLayout();
        }
    }

    @UiThread
    private void closeSwipeRefreshLayout() {
        if(this.swipeRefreshLayout!=null)
            this.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Credits 30 points locally first so the label changes at once, then posts the same 30 to the
     * server.
     */
    private void onRewardedVideoSucceeded()
    {
        user.setPoint(user.getPoint()+30);
        addUserPointToServer(30);
        updateLabel();
    }

    /**
     * Posts a point change with a generated transaction id; on success it also starts the one-day
     * ad-free pass, hides the ad banners and persists when the pass started.
     */
    private void deductUserPointToServer(final int points)
    {
        // Transaction ids join the channel id and the current millis, for example channel "c1"
        // gives "c1_" plus the millis, so two requests in the same millisecond get the same id.
        final String transactionId = user.getChannelId()+"_"+System.currentTimeMillis();

        final AddPoint addPoint = new AddPoint();
        addPoint.setChannelId(user.getChannelId());
        addPoint.setPoints(points);
        addPoint.setTransactionId(transactionId);
        addPoint.setRemark("Buy One Day Full Version Succeeded : "+points);



        String url = globalData.serverUrl + "/youcry/add-point";

        StringRequest sr;
        try {
            // Encoding is inside the try, so a failure there skips the request and is only
            // printed.
            final String requestBody = MyEncryption.encode(gson.toJson(addPoint));
            sr = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogD.log("VOLLEY : Successful responce");
                            LogD.log(response);
                            try
                            {
                                // The server answers with a number; 1 means accepted. A
                                // non-numeric reply throws here, is caught and logged, and no
                                // toast is shown.
                                int returnValue = Integer.parseInt(response);
                                if(returnValue==1)
                                {
                                    // The local balance always drops by a fixed 80 here, whatever
                                    // was passed as points; the confirm dialog passes -80 so the
                                    // two agree.
                                    user.setPoint(user.getPoint()-80);
                                    globalData.myGoogleAds.setTemporaryFullVerion(true);
                                    globalData.saveData.setTemporaryFullVersionDate(System.currentTimeMillis());
                                    // Hides the banner here directly; the response arrives on the
                                    // main thread, so no runOnUiThread is used.
                                    adView.setVisibility(View.GONE);
                                    updateLabel();
                                    // Hides the banner on the user list screen too, through the
                                    // fragment reference kept on GlobalData.
                                    globalData.userListFragment.adView.setVisibility(View.GONE);
                                    displayToastMessage("Successful, the ads would not display Today!");
                                }
                                else
                                {
                                    displayToastMessage("Failure, the server rejected.");
                                }

                            } catch (Exception exception) {
                                LogD.log("Error : " + exception.getMessage());

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                            displayToastMessage("Failure, the connection error");
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }
            };
            globalData.androidHttpUtils.queue.add(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request shape as deductUserPointToServer but with a positive count and a rewarded-video
     * remark; success only shows a toast because the caller already changed the local balance.
     */
    private void addUserPointToServer(final int points)
    {
        final String transactionId = user.getChannelId()+"_"+System.currentTimeMillis();

        final AddPoint addPoint = new AddPoint();
        addPoint.setChannelId(user.getChannelId());
        addPoint.setPoints(points);
        addPoint.setTransactionId(transactionId);
        addPoint.setRemark("Video Rewarded Succeeded : "+points);



        String url = globalData.serverUrl + "/youcry/add-point";

        StringRequest sr;
        try {
            final String requestBody = MyEncryption.encode(gson.toJson(addPoint));
            sr = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogD.log("VOLLEY : Successful responce");
                            LogD.log(response);
                            try
                            {
                                // Reply 1 confirms with the point count that was sent, for example
                                // "received 30 Points" after a video.
                                int returnValue = Integer.parseInt(response);
                                if(returnValue==1)
                                {
                                    displayToastMessage("Successful, received "+points+" Points");
                                }
                                else
                                {
                                    displayToastMessage("Failure, the server rejected.");
                                }

                            } catch (Exception exception) {
                                LogD.log("Error : " + exception.getMessage());

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                            displayToastMessage("Failure, the connection error");
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }
            };
            globalData.androidHttpUtils.queue.add(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tells the server that this channel has full version; the local flag and saved data are
     * already changed by performUpdatePurchaseData before this runs.
     */
    private void updateUserToFullVersion(String channelID) {
        String url = globalData.serverUrl + "/youcry/add-full-version";

        StringRequest sr;
        try {
            // The body is the channel id alone, encoded the same way as in getUserDetails.
            final String requestBody = MyEncryption.encode(channelID);
            LogD.log("updateUserToFullVersion() requestBody="+requestBody);
            sr = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogD.log("VOLLEY : Successful responce");
                            LogD.log(response);
                            try {

                                int returnValue = Integer.parseInt(response);
                                if(returnValue==1)
                                {
                                    displayToastMessage("Successful, your account has been granted to full version.");

                                }else
                                {
                                    displayToastMessage("Failure, the server rejected.");

                                }

                            } catch (Exception exception) {
                                LogD.log("Error : " + exception.getMessage());

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                            displayToastMessage("Failure, the connection error");
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }
            };
            globalData.androidHttpUtils.queue.add(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts use the activity as context and are shown from Volley callbacks, which run on the
     * main thread.
     */
    void displayToastMessage(String message)
    {
        Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
    }




    /**
     * Polled every second by the timer while a purchase is pending; it does nothing once
     * displayPurchasedProgress is false.
     */
    public void updatePurchaseProgress()
    {
        if(displayPurchasedProgress)
        {
            // Both purchase and consume must succeed before crediting; the flag is cleared first
            // so the next tick cannot credit the same purchase twice.
            if(iapAndroid.getPurchasedSuccessful() && iapAndroid.getConsumedSuccessful())
            {
                displayPurchasedProgress = false;
                // This runs on the timer thread, so performUpdatePurchaseData changes views only
                // through methods that post to the UI thread.
                performUpdatePurchaseData(iapAndroid.getProductID());
            }
            else
            {
                // 2 = purchase failed, 0 = no purchase in progress
                if(iapAndroid.getPurchasedStatus()==2)
                {
                    displayPurchasedProgress = false;
                    iapAndroid.setPurchasedStatus(0);
                }

            }
        }

    }

    /**
     * Turns a finished product id into account changes: full_version unlocks the app and returns
     * early, the three point products add points, and any other id returns without change.
     */
    private void performUpdatePurchaseData(String productID) {
        if(productID.equals("full_version"))
        {
            user.setFullVersion(true);
            globalData.myGoogleAds.setFullVersion(true) ;
            showAds(false);
            showFullVersionImage(true);
            // Saves all of saveData as encoded JSON with commit, which writes it before returning,
            // so the unlock survives a restart even if the server call below fails.
            MySharePreferences.getInstance().getEditor().putString(SharedPreferencesKeys.SAVE_DATA, MyEncryption.encode(gson.toJson(globalData.saveData))).commit();
            LogD.log("data="+gson.toJson(globalData.saveData));
            updateUserToFullVersion(user.getChannelId());
            return;
        }


        // Example: point300 gives 300, or 450 while the promotion runs; point4000 gives 6000 and
        // point45000 gives 67,500 with the bonus.
        int pointPurchased = 0;
        if(productID.equalsIgnoreCase("point300"))pointPurchased+=300;
        else if(productID.equalsIgnoreCase("point4000"))pointPurchased+=4000;
        else if(productID.equalsIgnoreCase("point45000"))pointPurchased+=45000;
        else return;
        //extra 50% during the first month promotion
        if(isUnderPromotionTime)
            pointPurchased = (int)(pointPurchased*1.5);

        // The balance and label change locally before the server is told; addUserPointToServer
        // only reports the server's answer.
        user.setPoint(user.getPoint()+pointPurchased);
        updateLabel();
        addUserPointToServer(pointPurchased);
    }

     /**
      * Posts to the UI thread because performUpdatePurchaseData calls it from the timer thread;
      * hidden uses GONE, so the banner gives up its layout space.
      */
     void showAds(final boolean visible)
    {
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(visible)
                   adView.setVisibility(View.VISIBLE);
                else
                   adView.setVisibility(View.GONE);
            }
        });
    }

     /**
      * Uses INVISIBLE, like updateLabel, so the badge keeps its place in the layout when hidden.
      */
     void showFullVersionImage(final boolean visible)
    {
        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(visible)
                    imageViewFullVersion.setVisibility(View.VISIBLE);
                else
                    imageViewFullVersion.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        LogD.log("onRewardedVideoAdLoaded()");
        updateRewardedVideoButton();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        LogD.log("onRewardedVideoAdOpened()");
    }

    @Override
    public void onRewardedVideoStarted() {
        LogD.log("onRewardedVideoStarted()");
    }

    /**
     * A shown video is used up, so the buttons go back to the loading state and a new video is
     * requested for the next view.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        LogD.log("onRewardedVideoAdClosed()");
        globalData.myGoogleAds.loadRewardedVideoAd();//start loading again for next time
        buttonLoadingVideoAds.setVisibility(View.VISIBLE);
        buttonWatchViewAds.setVisibility(View.INVISIBLE);
        progressBarRewardedVideoAds.setVisibility(View.VISIBLE);
        myGoogleAds.loadRewardedVideoAd();
    }

    /**
     * The points credited are the fixed 30 in onRewardedVideoSucceeded; the reward item's amount
     * is only logged.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        LogD.log("onRewarded()");
        LogD.log("onRewarded Type   : "+rewardItem.getType());
        LogD.log("onRewarded Amount : "+rewardItem.getAmount());
        updateRewardedVideoButton();
        onRewardedVideoSucceeded();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        LogD.log("onRewardedVideoAdLeftApplication()");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        LogD.log("onRewardedVideoAdFailedToLoad()");
    }

    @Override
    public void onRewardedVideoCompleted() {
        LogD.log("onRewardedVideoCompleted()");
    }
}
