package com.umeng.fb.model;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Stand-in for Umeng feedback: sync() keeps the replies on the device, one a line, in the file
// FILE of the app's files dir.
public class Conversation {
    public static final String FILE = "feedback.txt";

    private final Context context;
    private final List<String> replies = new ArrayList<String>();

    public Conversation(Context context) {
        this.context = context;
    }

    public void addUserReply(String text) {
        replies.add(text);
    }

    // listener：回调，此处不用
    public void sync(Object listener) {
        // Nothing goes to a server here, unlike Umeng's sync.
        try {
            FileOutputStream out = context.openFileOutput(FILE, Context.MODE_APPEND);
            for (String reply : replies) {
                out.write((reply + "\n").getBytes("UTF-8"));
            }
            out.close();
            replies.clear();
        } catch (IOException e) {
            // 保留未写入的回复
        }
    }
}
