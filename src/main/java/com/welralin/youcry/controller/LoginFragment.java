/*
 * Signs the user in. The button starts the system account chooser, and either its result or an
 * email saved by an earlier login reaches signIn. signIn runs on a background thread: it gets an
 * OAuth token for the YouTube scope, builds a YouTube client on GlobalData's youtubeUrl, reads the
 * user's own channel and every page of subscriptions, and stores them in GlobalData. loginToServer
 * then posts the user as Base64 JSON through the shared Volley queue. The answer replaces the
 * saved user and marks the login before the user list opens. Every failure ends in a toast posted
 * to the UI thread.
 */
package com.welralin.youcry.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.model.ScreenName;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.object.http.ScanUserDetail;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs the user in with a Google account of the device: reads the user's channel and
 * subscriptions from YouTube, registers the user on the server, then shows the user list.
 */
public class LoginFragment extends Fragment {
    /**
     * Request code that tells the account chooser's result apart from other results in
     * onActivityResult.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;

    View view;
    GlobalData globalData;
    MainActivity mainActivity;
    Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        init();
        return view;
    }

    public void init() {
        // The tag is one static field, so from here on log lines from every class go under this
        // fragment's class name.
        LogD.tagName = LoginFragment.class.getName();
        globalData = GlobalData.getInstance();
        globalData.loginFragment = this;
        globalData.screenName = ScreenName.LOGIN;
        mainActivity = globalData.mainActivity;
        globalData.saveData.setTutorialRead(true);

        Button buttonSignIn = (Button) view.findViewById(R.id.buttonSignIn);
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers only accounts of type com.google, the same type that signIn builds its
                // Account with.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                // Started through the activity, so the chooser's result is delivered to the
                // activity's onActivityResult.
                mainActivity.startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
            }
        });

        // A user who logged in before is signed in again with the saved email, with no tap and no
        // chooser.
        if (globalData.saveData.isLoginBefore()) {
            signIn(globalData.saveData.getUser().getEmail());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ACCOUNT_PICKER) {
            return;
        }
        // data can be null, for example after a cancel, so the name is read only when an Intent
        // came back.
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // A cancel or a missing name only shows a toast; the screen stays, so the user can tap
        // sign-in again.
        if (resultCode != Activity.RESULT_OK || accountName == null) {
            displayMessage("Please choose an account to sign in.");
            return;
        }
        signIn(accountName);
    }

    void signIn(final String accountName) {
        // AccountManager.blockingGetAuthToken must not run on the main thread, and the YouTube
        // calls block on the network, so the whole sign-in runs on AsyncTask's background
        // executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token type "oauth2:" plus the YouTube scope asks for an access token for
                    // that scope; true makes the system post a notification when the user still
                    // has to grant access.
                    String token = AccountManager.get(mainActivity).blockingGetAuthToken(
                            new Account(accountName, "com.google"), "oauth2:" + YouTubeScopes.YOUTUBE, true);
                    final String authorization = "Bearer " + token;
                    // The initializer puts the token on every request the client sends as a Bearer
                    // Authorization header. The root URL comes from GlobalData, so the host can
                    // point the client at another server, as AppHost does.
                    YouTube youTube = new YouTube.Builder(new NetHttpTransport(), new GsonFactory(), new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) {
                            request.getHeaders().setAuthorization(authorization);
                        }
                    }).setRootUrl(globalData.youtubeUrl).setApplicationName("YouCry").build();

                    // With setMine(true) the list holds the signed-in user's channel; get(0)
                    // throws when the account has no channel, and the catch below turns that into
                    // the failure toast.
                    Channel channel = youTube.channels().list("snippet").setMine(true).execute().getItems().get(0);

                    List<String> subscribeChannelIds = new ArrayList<>();
                    String pageToken = null;
                    // Reads pages of at most 50 until no next-page token comes back; 120
                    // subscriptions, for example, take three calls of 50, 50 and 20, and the first
                    // call sends a null token for the first page.
                    do {
                        SubscriptionListResponse subscriptions = youTube.subscriptions().list("snippet")
                                .setMine(true).setMaxResults(50L).setPageToken(pageToken).execute();
                        for (Subscription subscription : subscriptions.getItems()) {
                            subscribeChannelIds.add(subscription.getSnippet().getResourceId().getChannelId());
                        }
                        pageToken = subscriptions.getNextPageToken();
                    } while (pageToken != null);

                    // These are stored in GlobalData before the server call, so they stay there
                    // even if the server login then fails.
                    ScanUserDetail scanUserDetail = new ScanUserDetail();
                    scanUserDetail.setUserChannelId(channel.getId());
                    scanUserDetail.setSubscribeChannelId(subscribeChannelIds.toArray(new String[0]));
                    globalData.scanUserDetail = scanUserDetail;
                    globalData.youTubeService = youTube;

                    User user = new User();
                    user.setChannelId(channel.getId());
                    user.setTitle(channel.getSnippet().getTitle());
                    user.setEmail(accountName);
                    loginToServer(user);
                } catch (Exception e) {
                    LogD.log("Error : " + e);
                    displayMessage("Sign in failed, please try again.");
                }
            }
        });
    }

    /**
     * Registers the user on the server, which answers the stored user, then shows the user list.
     */
    private void loginToServer(User user) {
        // The body is the Base64 text of the user's JSON, sent as text/plain.
        final String requestBody = MyEncryption.encode(gson.toJson(user));
        String url = globalData.serverUrl + "/youcry/login";

        // Volley delivers both listeners on the main thread, so they can show toasts and change
        // fragments directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogD.log("loginToServer() VOLLEY : Successful responce");
                LogD.log(response);
                try {
                    // The server's answer, not the user that was sent, becomes the saved user;
                    // JSON that does not parse throws into the catch below.
                    globalData.saveData.setUser(gson.fromJson(response, User.class));
                    // Only a good answer sets the flag that makes init sign in again by itself on
                    // the next launch.
                    globalData.saveData.setLoginBefore(true);
                    mainActivity.gotoUserListFragment();
                } catch (Exception e) {
                    LogD.log("Error : " + e.getMessage());
                    displayMessage("Sign in failed, please try again.");
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogD.log("Volley , Error Message");
                LogD.log(error.toString());
                // Both connection failures and HTTP error statuses end here.
                displayMessage("Sign in failed, the connection error.");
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
                    // Base64 output is ASCII, so its UTF-8 bytes are the same as its characters.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Adding the request to the queue sends it; the reply comes back through the listeners
        // above.
        globalData.androidHttpUtils.queue.add(stringRequest);
    }

    void displayMessage(final String message) {
        // Called from the background sign-in thread as well as from the main thread, so the toast
        // is always posted to the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
