/*
 * Shows a full-screen dialog listing the users of the current user's channel, with a Ban button on
 * each row. init runs from onCreateView because it looks up child views through the inflated view.
 * It attaches the DynamicListView adapter and then calls getUserList. getUserList POSTs the
 * channel id, encoded with MyEncryption.encode, to the list-user endpoint and replaces userList
 * with the parsed response. A Ban tap asks for confirmation, then onButtonBanClicked sets the flag
 * locally and POSTs the user as encoded JSON. The adapter and both request callbacks share
 * userList, so each change to it is followed by notifyDataSetChanged.
 */
package com.welralin.youcry.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.object.database.User;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserMonitorFragment extends DialogFragment
{
    View view;
    GlobalData globalData;
    MainActivity mainActivity;
    DynamicListView dynamicListView;
    ListView listViewUserList;
    /**
     * Backs the adapter: getCount and getView read it by position, and only getUserList's response
     * handler replaces its contents.
     */
    List<User> userList = new ArrayList<User>();
    Gson gson = new Gson();
    /**
     * Read from globalData.saveData in init; getUserList dereferences it straight away, so it must
     * be non-null by then.
     */
    User user = null;


    static UserMonitorFragment newInstance(int num) {

        UserMonitorFragment userMonitorFragment = new UserMonitorFragment();
        Bundle args = new Bundle();
        userMonitorFragment.setArguments(args);
        return userMonitorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before the dialog is built, or it has no effect on it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MenuDialogAppTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's own window exists once the dialog is built, which is after onCreate.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_monitor, container, false);

        // init calls findViewById on view, so it must run after the inflate above.
        init();

        return view;
    }

    public void init() {
        globalData = GlobalData.getInstance();
        mainActivity = globalData.mainActivity;
        user = globalData.saveData.getUser();

        // The adapter is attached before the request is sent, so the list shows empty until a
        // response arrives and calls notifyDataSetChanged.
        dynamicListView = new DynamicListView(mainActivity);
        listViewUserList = (ListView) view.findViewById(R.id.listViewUserList);
        listViewUserList.setAdapter(dynamicListView);

        getUserList();

        Button buttonClose = (Button)view.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sends the encoded channel id as a text/plain POST body; a successful JSON array response
     * replaces userList. An empty response leaves the current list untouched, and parse or network
     * errors are only logged.
     */
    private void getUserList() {
        LogD.log("getUserList(), channel ID : " + user.getChannelId());
        final String url = globalData.serverUrl + "/youcry/list-user";

        final String requestBody = MyEncryption.encode(user.getChannelId());

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LogD.log("getUserList() VOLLEY : Successful responce");
                    LogD.log(response);
                    try {
                        // Returning before clear keeps the previously shown list when the server
                        // sends nothing.
                        if (response.isEmpty())
                            return;

                        // A JSON array of two objects becomes a two-element User array; a
                        // malformed body throws here and is caught below before userList is
                        // touched.
                        User[] users = gson.fromJson(response, User[].class);

                        // Clearing and refilling keeps the same List object that the adapter
                        // reads, rather than swapping in a new one.
                        userList.clear();
                        userList.addAll(Arrays.asList(users));

                        dynamicListView.notifyDataSetChanged();
                    } catch (Exception e){
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogD.log("Volley , Error Message");
                    LogD.log(error.toString());
                }
            })

            {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // UTF-8 is a charset every Java platform supports, so the catch below is
                        // not expected to run.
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

            // Volley delivers responses and errors on the main thread, so the callbacks can touch
            // the adapter and show toasts.
            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a free-text field; OK only logs the entered text and Cancel does
     * nothing. position must be a valid index into userList, or get throws.
     */
    public void onUserClicked(int position) {
        LogD.log("Position=" + position);
        User user = userList.get(position);
        final EditText editText = new EditText(mainActivity);
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Dialog_Content")
                .setTitle("dialog_title");
        builder.setView(editText);


        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogD.log("editText=" + editText.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Sets the banned flag on the local object first, then posts the whole user as encoded JSON.
     * A failed request restores the flag.
     */
    public void onButtonBanClicked(final User currentUser) {

        // Kept so the error listener can restore the earlier value; an already banned user goes
        // back to true, not false.
        final boolean wasBanned = currentUser.isBanned();
        // The flag is set before the user is serialized, so the JSON sent carries the banned
        // state.
        currentUser.setBanned(true);

        LogD.log("getUserList(), channel ID : " + currentUser.getChannelId());
        final String url = globalData.serverUrl + "/youcry/update-user-detail";

        final String requestBody = MyEncryption.encode(gson.toJson(currentUser));

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LogD.log("getUserList() VOLLEY : Successful responce");
                    LogD.log(response);
                    try {
                        // The toast comes before the empty check, so every successful response
                        // shows it, even an empty one.
                        displayToastMessage("Successfully ban the user : " + currentUser.getTitle());
                        if (response.isEmpty())
                            return;

                        // Only redraws the rows from userList; the list is not fetched again from
                        // the server.
                        dynamicListView.notifyDataSetChanged();
                    } catch (Exception e){
                        LogD.log("Error : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogD.log("Volley , Error Message");
                    LogD.log(error.toString());
                    currentUser.setBanned(wasBanned);
                    displayToastMessage("Failure, the connection error");
                }
            })

            {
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

            globalData.androidHttpUtils.queue.add(stringRequest);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    void displayToastMessage(String message){
        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adapter over userList with one row per user, showing its title and a Ban button. Row data is
     * read from userList by position rather than through getItem.
     */
    class DynamicListView extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private Context context;

        public DynamicListView(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so a reused convertView keeps its child views and only has its
            // text and click listener set again below.
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.custom_list_view_user_monitor, null);
            }

            final User currentUser = userList.get(position);

            TextView textViewUsername = (TextView)convertView.findViewById(R.id.textViewUsername);
            textViewUsername.setText(currentUser.getTitle());

            Button buttonBan = (Button)convertView.findViewById(R.id.buttonBan);
            // The listener captures this row's currentUser and is replaced on every bind, so a
            // recycled row acts on the user it now shows.
            buttonBan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // 2. Chain together various setter methods to set the dialog characteristics
                    builder.setMessage("Ban User : " + currentUser.getTitle() + "?")
                            .setTitle("Ban User");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Runs only on OK; Cancel closes the dialog without sending any
                            // request.
                            onButtonBanClicked(currentUser);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    // 3. Get the AlertDialog from create()
                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
            });

            return convertView;
        }
    }
}
