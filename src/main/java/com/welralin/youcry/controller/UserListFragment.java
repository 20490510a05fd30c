/*
 * Shows a list of other users fetched from the server and lets the current user subscribe to each
 * of them on YouTube, reporting each result back to the server. init wires everything together: it
 * reads shared state from GlobalData, binds the list adapter, shows or hides ads, fetches the
 * list, starts a timer that refetches while the list is short, grants a daily login reward and,
 * one second later, posts the scan detail. Every server call is a Volley POST whose body is a
 * MyEncryption-encoded string (a channel ID or Gson JSON) added to the shared queue. Tapping
 * Subscribe runs the YouTube insert off the main thread, then calls subscribeUser on success or
 * banUser on a publisherNotFound error. The tapped row is removed from the list at once.
 */
package com.welralin.youcry.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.welralin.youcry.library.LogD;
import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.library.MyYoutubeUtils;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.model.ScreenName;
import com.welralin.youcry.object.SaveData;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.object.database.UserSubscribeTo;
import com.welralin.youcry.object.http.AddPoint;
import com.google.android.gms.ads.AdView;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserListFragment extends Fragment {
    View view;
    GlobalData globalData = null;
    MainActivity mainActivity;
    Gson gson = new Gson();
    /**
     * Backing data for the adapter. getUserList replaces it wholesale and each Subscribe tap
     * removes one entry, so every change is followed by notifyDataSetChanged.
     */
    List<User> userList = new ArrayList<>();
    DynamicListView dynamicListView;
    ListView listViewUserList;
    User user;
    /**
     * Created in init and cancelled in onDestroyView or onDetach. Whichever runs first nulls it,
     * so the second call skips the cancel.
     */
    Timer timer;
    AdView adView;
    SaveData saveData;
    ProgressDialog progressDialog;

    /**
     * Counts Subscribe taps across all rows. On the fourth tap it resets to 0 and an interstitial
     * ad is scheduled.
     */
    int subscribeCounter = 0;

    public UserListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_list, container, false);
        // init must run after view is assigned, because every lookup it makes goes through
        // view.findViewById.
        init();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this cancel the timer thread would keep firing onTimerFire and queuing list
        // requests after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }



    public void init() {
        // LogD.tagName is a static shared by all logging, so it now labels logs from any class
        // with this fragment's name.
        LogD.tagName = UserListFragment.class.getName();
        globalData = GlobalData.getInstance();
        globalData.screenName = ScreenName.USER_LIST;

        mainActivity = globalData.mainActivity;
        user = globalData.saveData.getUser();
        // Registers this instance in GlobalData so other code holding GlobalData can reach the
        // fragment.
        globalData.userListFragment = this;
        saveData = globalData.saveData;

        dynamicListView = new DynamicListView(mainActivity);
        listViewUserList = (ListView) view.findViewById(R.id.listViewUserList);
        listViewUserList.setAdapter(dynamicListView);

        adView = (AdView) view.findViewById(R.id.adView);
        // Banner ads are hidden only when the temporary full version flag is set. Interstitials
        // are initialised either way because the Subscribe button may show one later.
        if (globalData.myGoogleAds.isTemporaryFullVerion()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            globalData.myGoogleAds.displayAdminAdsense(adView);
        }
        globalData.myGoogleAds.initInterstitialAds();

        // The first fetch is immediate. The timer then fires after 1000 ms and every 5000 ms after
        // that, on the Timer's own thread. onTimerFire only queues a request from there.
        getUserList();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerFire();
            }
        }, 1000, 5000);

        initButtonCallback();
        // Runs on every view creation, but the calendar-day check inside checkDailyPoint limits
        // the reward to once per day.
        checkDailyPoint();

        // The Handler is created on the thread running onCreateView, so scanUserDetail runs on
        // that thread one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanUserDetail();
            }
        }, 1000);
    }



    /* ---------------------------------------------------------------------------------------------
       Passing on XML button
    --------------------------------------------------------------------------------------------- */
    private void initButtonCallback() {
        Button buttonMenu = (Button) view.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu as a dialog fragment through this fragment's FragmentManager.
                MenuFragment.newInstance().show(getFragmentManager(), "MenuFragment");
            }
        });

        Button buttonShare = (Button) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");
                // Both the subject and the shared text are produced by MyEncryption.decode when
                // the button is tapped. The subject is also used as the chooser title.
                String subject = MyEncryption.decode("wIgilQcx3AevOwtQb9w1YxWzbAA6R7UoAwZ1wZYzHPHv56vX8gN43GFsxHjsfw5HRu1NVm4o2pDYXm2VLcVPREqwYDddvbp4QFB4v32aGU5AyBFkaLV2vIW4kS9oAPtz25552ACK2VMQ2VAJ2VAT2VMY2VAT2VMS2VMG2VBM2VMU2VAT2VMS2VAU2VMD2VAI2VA32VMS2VMG2VBM2VMP2VAI2VAJNQWIucBm234kgQDeW72om9xrESV3ROraj1cy6nmSu2tr46H8JRuSdpgHc6T7ti6lPOcLN1gOodrh86F14jcVchgaIld8IYtuUVMLXLwOhQo9rcYdNZuADDXcb6uIMMtsg5X");
                String YouCryUrl = MyEncryption.decode("BKgN8BmOF5OABOluKJ1TZYmIj3CdILVO2gThuLsjKGsq11RHoPlqE7xPgJbYngnXTyFSbpuNIhq9WyF1GZ1RdGwMBaYvqZaGzMLRHmHL2n82454M8hnOGGtGuApRNWe82555K7VZ2F392F3W2F3W2F3Y2F3E2F2B2F2U2F2U2F3Y2F3P2FKG2F3V2F2I2F372F3U2F3U2F372F3P2F332F2I2F322F3U2F3O2F2U2F3E2F3W2F3U2F3R2F332F2U2FKG2F3Y2F3Y2F3E2F2U2F3K2F332F3W2FKG2F382F3P2F3E2F2D2F382F3K2F2A2F322F3U2F3O2F2I2F322F3V2F352F332F3R2F382F3U2F3K2F2I2F3V2F3U2F3Q2F322F3R2F3VGACEOH62yfrDShgmepgskF1hW11FEdhnRBAZiolQN7eStJCmzYkp6JbmwQzNpRiS4MNQVmQhOntrayku4SvmMZhJjuU9BpiSdjDlcpbFozmBhs4LulgA4wT6SrVpckb5FGY");

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, YouCryUrl);

                // Wrapping the intent in a chooser lets the user pick the target app each time
                // instead of using a stored default.
                startActivity(Intent.createChooser(sendIntent, subject));
            }
        });
    }


    /* ---------------------------------------------------------------------------------------------
       Get User List
    --------------------------------------------------------------------------------------------- */
    private void onTimerFire() {
        // Refetching stops while more than five users are listed. For example, six rows skip the
        // fetch, but after one Subscribe tap leaves five, the next tick replaces the list.
        if (userList.size() > 5) {
            return;
        }
        getUserList();
    }

    private void getUserList() {
        LogD.log("getUserList(), channel ID : " + user.getChannelId());
        // The body is the encoded channel ID of the current user, sent as plain text.
        final String requestBody = MyEncryption.encode(user.getChannelId());
        String url = globalData.serverUrl + "/youcry/list-user";

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogD.log("getUserList() VOLLEY : Successful responce");
                    LogD.log(response);

                    try {
                        // An empty response leaves the current list and rows unchanged.
                        if (response.isEmpty()) {
                            return;
                        }

                        // The response is parsed as a JSON array of User. Clearing and then adding
                        // replaces the whole list, so a row removed locally comes back if the
                        // server still returns it. A parse failure is caught before the clear and
                        // leaves the old list in place.
                        User[] result = gson.fromJson(response, User[].class);
                        userList.clear();
                        userList.addAll(Arrays.asList(result));
                        dynamicListView.notifyDataSetChanged();

                    } catch (Exception e) {
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogD.log("Volley , Error Message");
                    LogD.log(error.toString());
                }
            }
            ) {
                @Override
                public String getBodyContentType() {
                    // text/plain because the body is the encoded string, not raw JSON.
                    return "text/plain";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The encoded body is sent as UTF-8 bytes. A null requestBody sends no
                        // body at all.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            // The outer catch covers only building and queuing the request. Network and HTTP
            // failures arrive in the error listener instead.
            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------------------------------------------------------------------------------------------
        Show the server's scan warning to the user
     --------------------------------------------------------------------------------------------- */
    private void scanUserDetail() {
        // Nothing is sent unless GlobalData holds a scan detail object.
        if (globalData.scanUserDetail == null) {
            LogD.log("scan user detail cancel");
            return;
        }

        String url = globalData.serverUrl + "/youcry/scan-user-detail";

        try {
            // The scan detail is serialized to JSON with Gson and then encoded.
            final String requestBody = MyEncryption.encode(gson.toJson(globalData.scanUserDetail));
            LogD.log("URL="+ url);
            LogD.log("requestBody="+ requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            LogD.log("scanUserDetail() - VOLLEY : Successful responce");
                            LogD.log("scanUserDetail result : " + response);

                            // An empty response means there is no warning. Any other text is shown
                            // verbatim in a dialog titled Warning!.
                            if (response.isEmpty()) {return;}

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(response)
                                    .setTitle("Warning!");
                            builder.create().show();


                        } catch (Exception e) {
                            LogD.log("Error : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogD.log("Volley , Error Message");
                        LogD.log(error.toString());
                    }
                }
            ) {
                @Override
                public String getBodyContentType() {
                    // Declares a JSON content type, while the other requests here send the same
                    // kind of encoded body as text/plain.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* ---------------------------------------------------------------------------------------------
       Daily Check
    --------------------------------------------------------------------------------------------- */
    private void checkDailyPoint() {
        // A single reading of the current time is used for the already-taken check and for the
        // stamp below.
        Calendar todayCalendar = Calendar.getInstance();
        // Returns early when the stored taken date falls on the same calendar day as now. A stored
        // 0 maps to the epoch day, so it never matches.
        if (isDailyPointTaken(todayCalendar.getTimeInMillis(), saveData.getDailyPointTakenDate())) {
            LogD.log("Daily Point alrady taken");
            return;
        }

        // Stamping today before any request makes a second call on the same day return early. A
        // failed add-point request is therefore not retried until the next calendar day.
        saveData.setDailyPointTakenDate(todayCalendar.getTimeInMillis());

        // Day 1
        if (saveData.getDay1() <= 0) {
            // No streak has started yet (day1 is 0 or unset). Today becomes day1 and one point is
            // requested.
            Calendar todayCalendarDay1 = Calendar.getInstance();
            saveData.setDailyPointTakenDate(todayCalendarDay1.getTimeInMillis());
            saveData.setDay1(todayCalendarDay1.getTimeInMillis());
            addUserPointToServer(1, "Day 1 login received one point.");

            return;
        }
        // End Day 1

        if (!isDailyPointTaken(todayCalendar.getTimeInMillis(), saveData.getDailyPointTakenDate())) {
            saveData.setDailyPointTakenDate(todayCalendar.getTimeInMillis());
        }

        // Day 2
        if (saveData.getDay2() <= 0) {
            // day1 is set and day2 is not: this is the second step of the streak.
            Calendar todayCalendarDay2 = Calendar.getInstance();
            // Continues the streak only if day1 is the calendar day before today. For example,
            // day1 on the 9th and today the 10th sets day2 and grants one point. A gap restarts
            // the streak with day1 = today, day2 cleared, and one point.
            if (isContinueDate(saveData.getDay1(), todayCalendarDay2.getTimeInMillis())) {
                saveData.setDailyPointTakenDate(todayCalendarDay2.getTimeInMillis());
                saveData.setDay2(todayCalendarDay2.getTimeInMillis());
                addUserPointToServer(1, "Day 2 login received one point.");

            } else {
                saveData.setDailyPointTakenDate(todayCalendarDay2.getTimeInMillis());
                saveData.setDay1(todayCalendarDay2.getTimeInMillis());
                saveData.setDay2(0);
                addUserPointToServer(1, "Day 1 login received one point.");
            }

            return;
        }
        // End Day 2


        // Day 3
        if (saveData.getDay3() <= 0) {
            // day1 and day2 are both set. This block clears day3 itself whichever branch runs.
            Calendar todayCalendarDay3 = Calendar.getInstance();
            // A third consecutive day (day2 was yesterday) clears all three markers and grants 20
            // points, so the next day starts again at day 1. Example: Mon 1 point, Tue 1 point,
            // Wed 20 points, Thu 1 point. Otherwise the streak restarts at today with one point.
            if (isContinueDate(saveData.getDay2(), todayCalendarDay3.getTimeInMillis())) {
                saveData.setDay1(0);
                saveData.setDay2(0);
                saveData.setDay3(0);
                addUserPointToServer(20, "Day 3 login received 20 points.");
            } else {
                saveData.setDay1(todayCalendarDay3.getTimeInMillis());
                saveData.setDay2(0);
                saveData.setDay3(0);
                addUserPointToServer(1, "Day 1 login received one point.");
            }

        }
        // End Day 3

    }

    /**
     * True when both instants fall on the same year, month and day of month in the default time
     * zone. The time of day is ignored, so 00:05 and 23:55 of one date count as the same day.
     */
    boolean isDailyPointTaken(long todayInMillis, long dailyPointTakenDateInMillis) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(todayInMillis);

        Calendar dailyPointTakenCalendar = Calendar.getInstance();
        dailyPointTakenCalendar.setTimeInMillis(dailyPointTakenDateInMillis);

        if (todayCalendar.get(Calendar.YEAR) != dailyPointTakenCalendar.get(Calendar.YEAR)) {
            return false;
        }

        if (todayCalendar.get(Calendar.MONTH) != dailyPointTakenCalendar.get(Calendar.MONTH)) {
            return false;
        }

        if (todayCalendar.get(Calendar.DAY_OF_MONTH) != dailyPointTakenCalendar.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }


        return true;
    }

    /**
     * True when the first instant falls on the calendar day just before the second.
     */
    boolean isContinueDate(long day1InMillis, long day2InMillis) {

        Calendar day1Calendar = Calendar.getInstance();
        day1Calendar.setTimeInMillis(day1InMillis);

        Calendar dayBeforeDay2Calendar = Calendar.getInstance();
        dayBeforeDay2Calendar.setTimeInMillis(day2InMillis);
        // Calendar.add rolls over month and year boundaries. For example, 1 March minus one day
        // gives the last day of February, and 1 January gives 31 December of the prior year.
        dayBeforeDay2Calendar.add(Calendar.DATE, -1);

        if (day1Calendar.get(Calendar.YEAR) != dayBeforeDay2Calendar.get(Calendar.YEAR)) {
            return false;
        }

        if (day1Calendar.get(Calendar.MONTH) != dayBeforeDay2Calendar.get(Calendar.MONTH)) {
            return false;
        }

        if (day1Calendar.get(Calendar.DAY_OF_MONTH) != dayBeforeDay2Calendar.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }

        return true;
    }



    /* ---------------------------------------------------------------------------------------------
        SUBSCRIBE TO
     --------------------------------------------------------------------------------------------- */
    void subscribeUser(String subscribeToChannelId) {
        // Builds a record linking the current user's channel to the subscribed channel,
        // time-stamped with the current millis.
        UserSubscribeTo userSubscribeTo = new UserSubscribeTo();
        userSubscribeTo.setUserChannelId(user.getChannelId());
        userSubscribeTo.setSubscribeToUserChannelId(subscribeToChannelId);
        userSubscribeTo.setCreatedAt(System.currentTimeMillis());

        // Serialized with Gson and then encoded, like the other request bodies.
        final String requestBody = MyEncryption.encode(gson.toJson(userSubscribeTo));
        String url = globalData.serverUrl + "/youcry/subscribe-user";

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogD.log("VOLLEY : subscribe-user : Successful responce");
                    LogD.log(response);

                    try {
                        // -2 = This user already banned!
                        // -1 = Not enough points
                        // 0 = Failure
                        // 1 = Succeeded
                        onSubscribeSucceeded(Integer.parseInt(response));

                    } catch (Exception e) {
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void subscribeToYoutubeUser(final String channelId, final User targetUser) {
        // YouTube's execute() blocks on the network, so the whole insert runs on AsyncTask's
        // background executor rather than the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Create a resourceId to identify the channel. Configure the resourceId object
                // with the channel's ID.
                ResourceId resourceId = new ResourceId();
                resourceId.setChannelId(channelId);
                // The kind string marks the resource as a channel, so the subscription targets
                // that channel ID.
                resourceId.setKind("youtube#channel");

                // Create a subscription snippet object and set its resourceId property to the
                // resourceId object created above.
                Subscription subscription = new Subscription();
                SubscriptionSnippet snippet = new SubscriptionSnippet();
                // Uses the generic set with the field name "resourceId" to attach the resource ID
                // to the snippet.
                snippet.set("resourceId", resourceId);
                subscription.setSnippet(snippet);

                try {
                    // Execute the API request to insert the subscription resource
                    // and wait for the server's response.
                    LogD.log("subscription="+subscription.toPrettyString());
                    // Inserts the subscription with the snippet part, and setFields limits the
                    // returned object to contentDetails and id.
                    Subscription returnedSubscription = globalData.youTubeService.subscriptions()
                            .insert("snippet", subscription)
                            .setFields("contentDetails,id")
                            .execute();

                    // The server hears about the subscription only after the YouTube insert
                    // returns without an exception. This call runs on the background thread and
                    // only queues the request.
                    subscribeUser(channelId);

                    LogD.log("subscribeToYoutubeUser() : JsonContent : " + gson.toJson(returnedSubscription));

                } catch (final Exception youtubeError) {
                    // Dialogs must be built on the UI thread, so error handling is posted there.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses the reason of the first error entry. If the error cannot be
                                // parsed, the exception is caught and logged, and no dialog is
                                // shown.
                                String reason = MyYoutubeUtils.getYoutubeErrorCode(gson, youtubeError)
                                        .getErrors().get(0).getReason();

                                // publisherNotFound bans the target user on the server and shows
                                // no dialog.
                                if (reason.equalsIgnoreCase("publisherNotFound")) {
                                    LogD.log("ban user here");
                                    banUser(targetUser);
                                    return;
                                }

                                if (reason.equalsIgnoreCase("dailyLimitExceeded")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder
                                            .setMessage("Daily usage for Youtube API has exceeded the limit,\nplease wait for next day!")
                                            .setTitle("Youtube API exceeded limit.");
                                    builder.create().show();
                                    return;

                                }

                                // Any other reason is shown to the user as is.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder
                                        .setMessage("Subscribe failed : " + reason)
                                        .setTitle("Youtube API error.");
                                builder.create().show();

                            } catch (Exception ee) {
                                LogD.log("Error : " + ee.getMessage());
                            }
                        }
                    });


                }
            }
        });
    }

    /**
     * Turns the server's integer reply into a toast. Any value other than -2, -1 or 1 shows the
     * same failure message as 0.
     */
    void onSubscribeSucceeded(int code) {
        // -2 = This user already banned!
        // -1 = Not enough points
        // 0 = Failure
        // 1 = Succeeded

        switch (code) {
            case -2:
                displayMessage("This user account has been banned!");
                break;

            case -1:
                displayMessage("This user account not enough points");
                break;

            case 0:
                displayMessage("Failure to subscribe.");
                break;

            case 1:
                displayMessage("Congratulation! You get 5 points");
                break;

            default:
                displayMessage("Failure to subscribe.");
                break;
        }
    }


    /**
     * Posts to the UI thread, so it can be called from Volley callbacks or background threads
     * alike.
     */
    void displayMessage(final String message) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The parameter shadows the field user, so the user passed in is modified and sent, not the
     * current user. The banned flag is set on that object before it is serialized.
     */
    public void banUser(User user) {
        user.setBanned(true);

        LogD.log("banUser(), channel ID : " + user.getChannelId());
        // The whole User object goes to update-user-detail as encoded JSON.
        final String requestBody = MyEncryption.encode(gson.toJson(user));
        String url = globalData.serverUrl + "/youcry/update-user-detail";

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogD.log("getUserList() VOLLEY : Successful responce");
                    LogD.log(response);

                    try {
                        if (response.isEmpty()) {
                            return;
                        }

                        // Any non-empty reply refreshes the list. The banned user's row was
                        // already removed when Subscribe was tapped.
                        dynamicListView.notifyDataSetChanged();

                    } catch (Exception e) {
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* ---------------------------------------------------------------------------------------------
        OTHERS FUNCTIONS
     --------------------------------------------------------------------------------------------- */
    private void addUserPointToServer(final int points, final String message) {
        // The transaction ID joins the channel ID and the current millis, for example "abc_1234",
        // so two calls in different milliseconds get different IDs.
        String transactionId = user.getChannelId() + "_" + System.currentTimeMillis();
        AddPoint addPoint = new AddPoint();
        addPoint.setChannelId(user.getChannelId());
        addPoint.setPoints(points);
        addPoint.setTransactionId(transactionId);
        // The remark includes the point count, such as "Daily Rewarded Succeeded : 20".
        addPoint.setRemark("Daily Rewarded Succeeded : " + points);

        String url = globalData.serverUrl + "/youcry/add-point";

        try {
            final String requestBody = MyEncryption.encode(gson.toJson(addPoint));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogD.log("VOLLEY : Successful responce");
                    LogD.log(response);

                    try {
                        // Only a reply of exactly 1 shows the caller's message. Other integers are
                        // silent, and non-integer replies are logged.
                        int result = Integer.parseInt(response);
                        if (result == 1) {
                            displayMessage(message);
                        }

                    } catch (Exception e) {
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogD.log("Volley , Error Message");
                            LogD.log(error.toString());
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "text/plain";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };

            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* ---------------------------------------------------------------------------------------------
        ON SCREEN LISTVIEW
     --------------------------------------------------------------------------------------------- */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Adapter that draws one row per entry in the outer userList, with a title and a Subscribe
     * button.
     */
    class DynamicListView extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        public DynamicListView(Context aContext) {
            context = aContext;
            layoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Counts rows straight from the live list, so it must match the list at every
            // notifyDataSetChanged.
            return userList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only new rows are inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.custom_list_view_user_list, null);
            }

            // The click listener is replaced on every bind, so a recycled row always captures the
            // user it currently shows.
            final User targetUser = userList.get(position);

            TextView textViewUsername = (TextView) convertView.findViewById(R.id.textViewUsername);
            textViewUsername.setText(targetUser.getTitle());

            final String channelId = targetUser.getChannelId();
            Button buttonSubscribe = (Button) convertView.findViewById(R.id.buttonSubscribe);
            buttonSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every fourth tap resets the counter and shows an interstitial ad after a 600
                    // ms delay.
                    subscribeCounter++;
                    if (subscribeCounter > 3) {
                        subscribeCounter = 0;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                globalData.myGoogleAds.displayInterstitial();
                            }
                        }, 600);
                    }

                    // Starts the asynchronous YouTube insert before the row is removed. targetUser
                    // is captured, so removing it from the list does not affect the call.
                    subscribeToYoutubeUser(channelId, targetUser);

                    // Remove from list.
                    userList.remove(targetUser);
                    // Removes the row at once, without waiting for the YouTube or server result.
                    dynamicListView.notifyDataSetChanged();
                }
            });


            return convertView;
        }
    }
}
