// Stand-in for the Umeng push SDK's message: built from the message JSON; custom is the body's custom string.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        custom = json.getJSONObject("body").getString("custom");
    }
}
