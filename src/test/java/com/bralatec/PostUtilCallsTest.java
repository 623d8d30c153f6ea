/*
 * Calls the PostUtil requests directly and checks what each parser makes of the backend's answers:
 * fast and therapist orders are created and cancelled, the item lists are read, and an item is
 * added to the favourites. The call helper passes a listener l to each request and returns what it
 * receives; a failed request comes back as the string "fail", as the second cancel of one order
 * shows.
 */
package com.bralatec;

import static com.bralatec.MyBookingsTest.*;
import static org.junit.Assert.assertEquals;

import com.android.util.PostUtil;
import com.ar.bll.ItemBean;
import com.bralatec.xml.*;

import java.util.List;

import org.junit.Test;

/** Job 29: the PostUtil calls no screen makes, each through the backend and its parser. */
public class PostUtilCallsTest extends AppTestBase {

    @Test
    public void callsWithNoScreen() {
        login(newPhone());
        // The fast order's id is needed by the cancels that follow, so its creation must come
        // first.
        BllCreateFastOrder fast = call(l -> PostUtil.createFastOrder(TOMORROW, 1, 1, "1", "福田区", "", "", l));
        BllCancelFastOrder fastCancel = call(l -> PostUtil.cancelFastOrder(fast.order_id, l));
        assertEquals(fast.order_id + " cancelled", fastCancel.order_id + " " + fastCancel.state);
        // Cancelling the same order a second time fails.
        assertEquals("fail", call(l -> PostUtil.cancelFastOrder(fast.order_id, l)));
        BllCreateMassagistOrder order = call(l -> PostUtil.createMassagistOrder("2030-01-02", "8", "24", "4*1", "福田区", "", "", l));
        BllCancelMassagistOrder cancel = call(l -> PostUtil.cancelMassagistOrder(order.order_id, l));
        assertEquals(order.order_id + " cancelled", cancel.order_id + " " + cancel.state);

        // Only the first of the two fast-order items is checked field by field.
        BllFastOrderItems fastItems = call(PostUtil::getFastOrderItems);
        assertEquals(2, fastItems.beans.size());
        assertEquals("1 专家按摩 138", fastItems.beans.get(0).item_id + " " + fastItems.beans.get(0).name + " " + fastItems.beans.get(0).price);
        BllMassagistOrderItems items = call(l -> PostUtil.getMassagistOrderItems("5", l));
        assertEquals("[3 肩颈理疗 118 45, 4 精油SPA 168 90]", show(items.beans));

        // The result of the add is not kept; the favourite list that follows must contain item 4.
        call(l -> PostUtil.addMassigistFavoriteItem("4", l));
        BllMassagisttFavoriteItemList favourite = call(PostUtil::getMassigistFavoriteItem);
        assertEquals("[4 精油SPA 168 90]", show(favourite.beans));
        ItemBean item = favourite.beans.get(0);
        // Image paths come back absolute, with the backend's URL in front.
        assertEquals(backend.url() + "img/item4.png", item.icon_path);
        assertEquals(List.of(backend.url() + "img/item4a.png", backend.url() + "img/item4b.png"), item.photo_paths);
        assertEquals("芳香放松 由内而外 true", item.slogan + " " + item.is_favorite);
    }

    /**
     * Formats each item as "id name price duration", with ", " only before the second and later
     * items; an empty list gives "[]".
     */
    static String show(List<ItemBean> items) {
        StringBuilder s = new StringBuilder();
        for (ItemBean i : items) s.append(s.length() > 0 ? ", " : "").append(i.item_id + " " + i.name + " " + i.price + " " + i.duration);
        return "[" + s + "]";
    }
}
