/*
 * Shows the device's chat and sends new messages. onCreateView reads the device id from
 * SessionManager, binds ChatAdapter to chatlist and loads the messages if AppConst.isConnected.
 * Both the load and a send post the device id as form fields through ApiRequest and read the XML
 * reply through XmlToJson. A successful send clears the field and loads the list again, which is
 * the only reload. onResume registers this fragment for connectivity changes, which only update
 * AppConst.isConnected, and hooks the Back key.
 */
package com.rentelix.marinetracking.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.adapter.ChatAdapter;
import com.rentelix.marinetracking.model.EventItem;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.ConnectivityReceiver;
import com.rentelix.marinetracking.utils.MyApplication;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's messages in chat bubbles, shore's on the left and the crew's own on the right, and
 * a field to send one. The toolbar arrow and the Back key replace this fragment with a new
 * Dashboard and add nothing to the back stack.
 */
public class ChatFragment extends Fragment implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener {
    ListView listviewChat;
    EditText edtMessage;
    Button btnSend;
    CoordinatorLayout coordinatelayout;
    /**
     * chatadapter holds this same list instance, so LoadMessages clears and refills it in place
     * and then calls notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    List<EventItem> chatlist;
    ChatAdapter chatadapter;
    ApiRequest apRequest = new ApiRequest();
    SessionManager session;
    /**
     * txtmessage holds the trimmed text of the last Send tap.
     */
    String devId, txtmessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set on the host activity, so it stays landscape after this fragment
        // is replaced unless another screen changes it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, until the user taps the message field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // A snapshot of connectivity. Later changes arrive through onNetworkConnectionChanged.
        AppConst.isConnected = ConnectivityReceiver.isConnected();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Chat");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDashboard();
            }
        });

        coordinatelayout = (CoordinatorLayout) view.findViewById(R.id.coordinatelayout);
        listviewChat = (ListView) view.findViewById(R.id.listviewChat);
        edtMessage = (EditText) view.findViewById(R.id.edtMessage);
        btnSend = (Button) view.findViewById(R.id.btnSend);

        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        // devId is sent as DevID with both the load and the send requests.
        devId = user.get("devId");

        // The adapter picks each row's layout itself, so the resource passed here is not used.
        chatlist = new ArrayList<EventItem>();
        chatadapter = new ChatAdapter(getActivity(), R.layout.left_chat_item, chatlist);
        listviewChat.setAdapter(chatadapter);

        // When the device is offline at creation, the list is not loaded later even if
        // connectivity returns, since onNetworkConnectionChanged only stores the flag.
        if (AppConst.isConnected) {
            LoadMessages();
        } else {
            showNetworkSnack();
        }

        btnSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                // Trimming means a message of only spaces counts as empty and gets the field error
                // instead of a request.
                txtmessage = edtMessage.getText().toString().trim();
                if (TextUtils.isEmpty(txtmessage)) {
                    edtMessage.setError("Message is required");
                    edtMessage.requestFocus();
                } else if (AppConst.isConnected) {
                    SendMessage(txtmessage);
                } else {
                    showNetworkSnack();
                }
                break;
        }
    }

    //get messages by device id
    private void LoadMessages() {
        // The single field DevID goes out as a POST form field. ApiRequest only logs a failed
        // request, so the user sees no message and the list keeps its old rows.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DevID", devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetRequestByDevId(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetMessagesUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try {
                                // Reparsing the converter's text gives a plain JSONObject. An
                                // error from here on, including a missing ArrayOfXEvents, lands in
                                // the catch below and skips notifyDataSetChanged.
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    JSONObject rootobj = jsonObject.getJSONObject("ArrayOfXEvents");
                                    // XmlToJson turns a single <xEvents> element into an object and
                                    // repeated elements into an array, so both shapes are read. With
                                    // no messages there is no xEvents, get throws and the list stays.
                                    Object content = rootobj.get("xEvents");
                                    chatlist.clear();
                                    // An xEvents value that is neither an object nor an array,
                                    // such as plain text, leaves the list cleared and empty.
                                    if (content instanceof JSONObject) {
                                        addMessage((JSONObject) content);
                                    } else if (content instanceof JSONArray) {
                                        JSONArray chatlistjobj = (JSONArray) content;
                                        for (int i = 0; i < chatlistjobj.length(); i++) {
                                            addMessage(chatlistjobj.getJSONObject(i));
                                        }
                                    }
                                    chatadapter.notifyDataSetChanged();
                                } else {
                                    Log.d("chatlistjobj", "empty");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MessageFlag "0" is a message from shore, shown on the left; the crew's own ("1") go right.
     */
    private void addMessage(JSONObject obj) throws JSONException {
        // getString throws JSONException when any of the six fields is missing, which ends the
        // whole parse in LoadMessages' catch.
        EventItem chatitem = new EventItem();
        chatitem.setID(obj.getString("ID"));
        chatitem.setEventType(obj.getString("EventType"));
        chatitem.setEventDescription(obj.getString("EventDescription"));
        chatitem.setEventTime(obj.getString("EventTime"));
        chatitem.setMessageFlag(obj.getString("MessageFlag"));
        chatitem.setPriorityOfEvent(obj.getString("PriorityOfEvent"));
        // Any flag other than "0", not only "1", puts the message on the right.
        chatitem.setMsgLeft(obj.getString("MessageFlag").equals("0"));
        chatlist.add(chatitem);
    }

    //send one message, then reload the list so it shows
    private void SendMessage(String message) {
        // DevID and Message go as POST form fields through the same ApiRequest call as the load.
        JSONObject params = new JSONObject();
        try {
            params.put("DevID", devId);
            params.put("Message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetRequestByDevId(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.SendMessageUrl, params,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try {
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                // The reply's text sits under "content" of the root "boolean".
                                String content = jsonObject.getJSONObject("boolean").getString("content");
                                // Only a reply of true, in any letter case, counts as sent. false
                                // or an unreadable reply shows a toast and keeps the typed text so
                                // it can be sent again. A network failure is only logged by
                                // ApiRequest and shows nothing.
                                if (content.equalsIgnoreCase("true")) {
                                    edtMessage.setText("");
                                    LoadMessages();
                                } else {
                                    Toast.makeText(getActivity(), "Failed Try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Failed Try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment becomes the listener that ConnectivityReceiver notifies, until another
        // screen sets its own.
        MyApplication.getInstance().setConnectivityListener(this);

        // The root view must be focusable and hold focus, or the Back key never reaches the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back arrives as a DOWN and an UP event; acting only on UP opens the Dashboard
                // once, and returning true keeps the activity from handling Back itself. Other
                // keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    showDashboard();
                    return true;
                }
                return false;
            }
        });
    }

    // The toolbar arrow and the Back key both go back to a new Dashboard
    private void showDashboard() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace removes this fragment from the container, and a fresh Dashboard is built each
        // time; commit runs the transaction later, not at once.
        fragmentTransaction.replace(R.id.contaitner, new Dashboard());
        fragmentTransaction.commit();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the shared flag changes; nothing is reloaded or retried here.
        AppConst.isConnected = isConnected;
    }

    /**
     * The snackbar anchors to coordinatelayout, so this must run after onCreateView has found it;
     * its text is recoloured through the support library's snackbar_text view.
     */
    public void showNetworkSnack() {
        Snackbar snackbar = Snackbar
                .make(coordinatelayout, "Please check your internet connection!", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
