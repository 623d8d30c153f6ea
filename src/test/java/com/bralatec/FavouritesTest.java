/*
 * Adds one favourite therapist and two favourite parlours through the same PostUtil calls the app
 * makes. It then opens the favourites screen from the user page and checks that each of its three
 * lists, taken in view-tree order, holds exactly one matching entry by name.
 */
package com.bralatec;

import static com.bralatec.MyBookingsTest.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.util.PostUtil;
import com.bralatec.act.R;
import com.bralatec.user.act.MyCollectActivity;

import org.junit.Test;

/** Job 24: favourite therapists, home parlours and parlours, each list from the server. */
public class FavouritesTest extends AppTestBase {

    @Test
    public void favouritesListedByKind() {
        login(newPhone());
        call(l -> PostUtil.favoriteMassigist("2", l));
        call(l -> PostUtil.addParlourFavorite("5", l));
        call(l -> PostUtil.addParlourFavorite("1", l));
        MyCollectActivity act = fromUserRow(R.id.item03, MyCollectActivity.class);
        ListView massagists = list(act, 0), home = list(act, 1), parlours = list(act, 2);
        // The three lists fill from separate server replies, so all three counts are awaited
        // together before any row is read.
        waitFor(() -> massagists.getAdapter().getCount() == 1 && home.getAdapter().getCount() == 1
                && parlours.getAdapter().getCount() == 1);
        assertEquals("王强", text(row(massagists, 0), R.id.text_name));
        assertEquals("到家按摩福田站", text(row(home, 0), R.id.text_name));
        assertEquals("福田康体推拿馆", text(row(parlours, 0), R.id.text_name));
    }
}
