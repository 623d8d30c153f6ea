/*
 * Drives the user tab of MainActivity under Robolectric and checks it against the stub SDKs. The
 * update check takes its answer from the umeng.update.latest system property. Feedback is appended
 * by the stub Conversation to a file in the activity's files dir. Logout must clear both the
 * in-memory user and the saved user file. Each test gets a fresh MainActivity from userPage().
 */
package com.bralatec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.android.util.PersistenceDataUtil;
import com.bralatec.act.App;
import com.bralatec.act.MainActivity;
import com.bralatec.act.R;
import com.bralatec.act.UriConfig;
import com.bralatec.user.act.AboutActivity;
import com.bralatec.user.act.FeedbackActivity;
import com.umeng.fb.model.Conversation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25 to 28: the user page's update check, feedback, about and logout. */
public class UserCentreTest extends AppTestBase {

    /**
     * Every caller gets a newly created, resumed MainActivity with the third bottom tab clicked,
     * which brings up the user page.
     */
    private static MainActivity userPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_03).performClick();
        return main;
    }

    @Test
    public void updateCheck() {
        // A latest version of 2, above the app's own versionCode, makes the stub report an update
        // and pop its dialog while the page opens; the finally block clears the property so later
        // checks see no update.
        System.setProperty("umeng.update.latest", "2");
        try {
            userPage();
            assertEquals("最新版本号：2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.clearProperty("umeng.update.latest");
        }
        // With the property gone the stub reports the app's own version as the latest, so the
        // manual check on item06 should end in the no-update toast.
        userPage().findViewById(R.id.item06).performClick();
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedback() throws Exception {
        userPage().findViewById(R.id.item07).performClick();
        FeedbackActivity feedback = next(FeedbackActivity.class);
        File kept = new File(feedback.getFilesDir(), Conversation.FILE);
        // Sending while the box is still empty must write nothing, so the file stays absent.
        feedback.findViewById(R.id.title_right).performClick();
        assertFalse(kept.exists());
        ((EditText) feedback.findViewById(R.id.ed)).setText("技师很专业");
        feedback.findViewById(R.id.title_right).performClick();
        // The stub's sync appends each reply followed by a newline, so one reply gives exactly
        // this text.
        assertEquals("技师很专业\n", new String(Files.readAllBytes(kept.toPath()), UTF_8));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void about() {
        userPage().findViewById(R.id.item08).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void logout() {
        login(newPhone());
        // Saves the logged-in user to the information file, so that logout has a file to delete.
        PersistenceDataUtil.setUserCertificate(App.getInstance());
        File saved = new File(UriConfig.getMyInformationPath());
        assertTrue(saved.exists());
        MainActivity main = userPage();
        main.findViewById(R.id.bt).performClick();
        assertNull(App.getInstance().userBean);
        assertFalse(saved.exists());
        assertTrue(main.isFinishing());
    }
}
