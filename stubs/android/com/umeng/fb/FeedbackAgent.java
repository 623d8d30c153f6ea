package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.Map;

// Stand-in for Umeng feedback: the conversation is kept in a file, the contact in preferences.
public class FeedbackAgent {
    private final Context context;
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("feedback_contact", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }

    @SuppressWarnings("unchecked")
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setContact((Map<String, String>) prefs.getAll());
        return info;
    }

    public void setUserInfo(UserInfo info) {
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> e : info.getContact().entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
