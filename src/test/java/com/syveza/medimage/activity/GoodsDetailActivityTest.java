/*
 * Walks the points exchange end to end: the account tab opens the mall, an item opens the goods
 * page, its action button leads to the address form, and committing the form saves the address and
 * makes an order in the backend store. me() reads the user's record afresh each time, so points,
 * address and orders are checked as the backend keeps them. The tests cover a good with a changed
 * city, a virtual good that needs only a name and phone and is refused for too few points, and an
 * address update the server fails.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.R;
import com.syveza.medimage.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static backend.Store.i;
import static backend.Store.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exchanging goods: the goods' page, the delivery address and the exchange that takes the points. */
public class GoodsDetailActivityTest extends AppTest {

    /**
     * Looks the user up on each call, so reads see changes the backend made after earlier calls.
     */
    private JsonObject me() {
        return backend.store().find("users", "uuid", "ulin");
    }

    /**
     * Sets a field of the current screen directly; the cast requires that id names an EditText
     * there.
     */
    private void fill(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** The goods' page as the mall's list opens it, its button tapped: the address form. */
    private Activity form() {
        // Returns whatever screen is current after the tap; callers check that it is the address
        // form.
        tap(R.id.goods_detail_action_btn);
        return host.current();
    }

    @Test
    public void goodsFromTheMallAreExchangedForPointsAndDeliveredToTheAddressGiven() {
        // Set before home() loads, so the log-in reward is added on top of these 1000 points.
        me().addProperty("_point", 1000);
        home();
        tap(R.id.bottom_navigation_account_layout);
        final Activity mall = tap(R.id.center_points_layout);
        final RecyclerView goods = (RecyclerView) mall.findViewById(R.id.discover_recycle);
        // The mall's list fills after its request; the wait keeps the click from reaching a
        // missing view holder.
        until(() -> goods.findViewHolderForAdapterPosition(0) != null);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertEquals("gd1", host.current().getIntent().getStringExtra("goodsid"));
        // Waiting for the price text makes sure the goods' details have loaded before the action
        // button is tapped.
        until(() -> com.syveza.medimage.Host.texts(host.current().getWindow().getDecorView()).contains("200积分 | 兑换后七日内发货"));

        Activity form = form();
        assertEquals(EditAdressActivity.class, form.getClass());
        // the saved address fills the form; the city and the street change
        assertEquals("林医生", ((EditText) form.findViewById(R.id.adress_name_et)).getText().toString());
        fill(R.id.adress_detail_et, "长安街1号");
        tap(R.id.edit_adress_province_tv);
        PopupWindow city = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) city.getContentView().findViewById(R.id.second)).setCurrentItem(1);
        city.getContentView().findViewById(R.id.select_doctor_finish_btn).performClick();
        tap(R.id.edit_adress_commit_btn);
        // The order's appearance in the store marks the exchange as done on the backend.
        until(() -> !backend.store().all("orders").isEmpty());
        // Lets the result dialog and the points update finish; with the 200-point price shown
        // above, 1005 less 200 gives the 805 checked next.
        host.settle();

        // 1000 and 5 for today's log-in, less the price
        assertEquals(805, i(me(), "_point"));
        assertEquals("gd1", s(backend.store().all("orders").get(0), "goodsUuid"));
        JsonObject address = me().getAsJsonObject("_address");
        // The address fields are joined into one string so a single assertion checks all of them;
        // province and city are stored as the codes the picker sets.
        assertEquals("林医生 13800000001 11 1102 长安街1号", s(address, "name") + " " + s(address, "phone") + " "
                + s(address, "province") + " " + s(address, "city") + " " + s(address, "detail"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("兑换完成"));
    }

    @Test
    public void aVirtualGoodsFormWantsANameAndTooFewPointsShowTheServersReason() {
        home();
        // Lowered after home() so the log-in reward is already given; 10 points stay below the
        // price, and the refusal comes from the server.
        me().addProperty("_point", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        host.start(intent.putExtra("goodsid", "gd2"));
        until(() -> com.syveza.medimage.Host.texts(host.current().getWindow().getDecorView()).contains("文献下载券"));
        Activity form = form();
        // a voucher is sent by private message: no delivery address, only who gets it
        assertEquals(View.GONE, form.findViewById(R.id.edit_adress_virtual_layout).getVisibility());
        assertTrue(form.findViewById(R.id.adress_name_et).isShown() && form.findViewById(R.id.adress_phone_et).isShown());
        // A single space is refused the same as an empty field, so the name is checked after
        // trimming.
        fill(R.id.adress_name_et, " ");
        tap(R.id.edit_adress_commit_btn);
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

        fill(R.id.adress_name_et, "林医生");
        tap(R.id.edit_adress_commit_btn);
        // The refusal comes back from the server asynchronously, so the test waits for its toast.
        until(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // Points unchanged and no order: the refused exchange leaves the store as it was.
        assertEquals(10, i(me(), "_point"));
        assertTrue(backend.store().all("orders").isEmpty());
    }

    @Test
    public void noExchangeIsMadeWhenTheAddressIsNotSaved() throws Exception {
        // the backend refuses this one address update, then answers as before
        LocalServer.answer("/user/address/update.json", exchange -> {
            // Removing this handler after its first call makes only this one address update fail.
            exchange.getHttpContext().getServer().removeContext(exchange.getHttpContext());
            // The app shows its general network error toast, not this body, as the assertion below
            // checks.
            LocalServer.reply(exchange, 500, "保存失败");
        });
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        host.start(intent.putExtra("goodsid", "gd2"));
        until(() -> com.syveza.medimage.Host.texts(host.current().getWindow().getDecorView()).contains("文献下载券"));
        form();
        tap(R.id.edit_adress_commit_btn);
        // Waits for the request to end before the toast is read.
        awaitRequests();
        host.settle();
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        // With the address not saved, no order is created.
        assertTrue(backend.store().all("orders").isEmpty());
    }
}
