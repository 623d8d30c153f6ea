/*
 * Sends free-text feedback into the default conversation of the Umeng FeedbackAgent. onCreate
 * builds the agent and the conversation before wiring the send button. The button passes non-empty
 * text to feedback, which attaches it as a reply, starts a sync and closes the screen.
 */
package com.bralatec.user.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.bralatec.act.BaseActivity;
import com.bralatec.act.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity{
	EditText ed;
	private FeedbackAgent agent;
    private Conversation defaultConversation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		 agent = new FeedbackAgent(this);
	     defaultConversation = agent.getDefaultConversation();
		InitView();
	}

	private void InitView(){
		((TextView)findViewById(R.id.title_text)).setText("意见反馈");
		ed = (EditText) findViewById(R.id.ed);
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("发送");
		findViewById(R.id.title_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_right).setOnClickListener(onClickListener);
		findViewById(R.id.title_back).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_right:
				// Empty text is ignored, and no message is shown.
				if(ed.getText().toString().length()>0){
					feedback(ed.getText().toString(),"感谢您的反馈");
				}
				break;
			}
		}
	};
	
	
	
	
    
   
    
    /**
     * 与开发者进行交流
     */
    public void feedback(String text, String message) {
        // If any SDK call throws, the toast and finish are skipped, and the screen stays open with
        // its text.
        try {
            UserInfo userInfo = agent.getUserInfo();
            // Makes sure a UserInfo with a non-null contact map is stored on the agent before the
            // reply is added, even when none existed before.
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            Map<String, String> contact = userInfo.getContact();
            if (contact == null) {
                contact = new HashMap<String, String>();
            }
            userInfo.setContact(contact);
            agent.setUserInfo(userInfo);
            defaultConversation.addUserReply(text);
            // Passes no listener, so the toast and finish below run as soon as the sync starts,
            // without waiting to learn whether it succeeded.
            defaultConversation.sync(null);
            CMessage.Show(mSelfAct, message);
            finish();
        } catch (Exception e) {
        	e.getStackTrace();
        }
    }
}
