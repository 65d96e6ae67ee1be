/*
 * Drives the shop flow under Robolectric, from a goods page to the order confirmation screen, the
 * shipping address editor and the payment choices. The goods page is reached three ways: the home
 * popup advert, FragmentHome.goods, or a locked scene. The static helpers chain together: click
 * taps and idles the main looper, next builds the activity from the last started intent, buy taps
 * the goods page's buy button and returns the loaded confirmation screen, and collect walks a view
 * tree for ids. A paid result reaches the confirmation screen either through WeChatHost's answer
 * or by invoking its registered success function, and paidDialog checks the dialog it then shows.
 */
package com.lorvazo.niu.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.PurchaseOrderConfirmActivity;
import com.lorvazo.niu.activity.ShippingAddressActivity;
import com.lorvazo.niu.fragment.FragmentHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shop jobs I1-I6: goods page, cart, order confirmation, shipping address, payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppTestSupport {
    /**
     * These two permissions are granted and then echoed to onRequestPermissionsResult with a
     * two-element result array in the same order, both 0 (granted).
     */
    private static final String[] PAY_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs before each test method, so every test, including the ones that save an address through
     * AppBridge, starts after login().
     */
    @Before
    public void setUp() {
        login();
    }

    /** A tap; the looper then runs so the next tap is not taken for a double click. */
    public static void click(View view) {
        view.performClick();
        // The whole second of clock time also runs anything the click posted with a delay up to
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the text directly, with no key events; an id that is not a TextView fails the cast.
     */
    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The screen the app started next, built from the intent it was started with. */
    static <T extends Activity> T next(Class<T> type) {
        // Peeking leaves the intent queued, so nothing is consumed until a start has happened.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a second call to next reads the start
        // after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares against the intent's explicit component; the call fails on an intent started
        // without one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and it has read the same extras the app sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Buys from the goods page: the confirmation screen it opens, loaded. */
    static PurchaseOrderConfirmActivity buy(GoodsActivity goods) {
        click(goods.findViewById(R.id.tv_add_cart));
        PurchaseOrderConfirmActivity confirm = next(PurchaseOrderConfirmActivity.class);
        // Handing over to the confirmation screen also finishes the goods page.
        assertTrue(goods.isFinishing());
        // The goods name appearing marks the order data as loaded; callers read price, brief and
        // address fields only after this.
        runUntil(() -> !text(confirm, R.id.tv_goods_name).isEmpty());
        return confirm;
    }

    /**
     * Depth-first, parent before children, so out holds matches in pre-order; every view with the
     * id is added, including repeated rows that share it.
     */
    static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Opens plate 2's 故事 list and taps its locked scene 三只小猪, which sells goods 2. */
    static ActivityController<OpusSceneActivity> tapLockedScene() {
        // The plate id and both classification ids are the extras the scene screen is built from;
        // they select the list whose locked scene the method comment names.
        Bundle bundle = new Bundle();
        bundle.putString("plateId", "2");
        bundle.putString("plateName", "绘本乐园");
        bundle.putLong("classificationParentId", 10);
        bundle.putLong("classificationId", 11);
        // The controller is returned rather than the activity so a caller can drive the scene
        // screen's lifecycle later, as paidOrderAfterSceneListClosed does by destroying it.
        ActivityController<OpusSceneActivity> plate = Robolectric.buildActivity(OpusSceneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpusSceneActivity.class).putExtras(bundle)).setup();
        Activity scenes = plate.get();
        List<View> rows = new ArrayList<>();
        runUntil(() -> {
            // The rows are collected anew on every check, since the list may not be filled on the
            // first pass.
            rows.clear();
            collect(scenes.getWindow().getDecorView(), R.id.ll_children, rows);
            // The first ll_children group needs at least two children because the tap below goes
            // to index 1.
            return !rows.isEmpty() && ((ViewGroup) rows.get(0)).getChildCount() > 1;
        });
        click(((ViewGroup) rows.get(0)).getChildAt(1));
        return plate;
    }

    @Test
    public void goodsOpenFromPopupAdvertAndLockedScene() {
        // A new device id is stored before MainActivity is built, so the popup is awaited with an
        // id no other test has used.
        PreferencesUtil.putString("device_id", newMobile());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only a latest dialog that contains img_advert satisfies the condition; a different
        // dialog shown last keeps it false.
        runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_advert) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_advert));
        GoodsActivity goods = next(GoodsActivity.class);
        Bundle extras = goods.getIntent().getExtras();
        assertEquals("2", extras.getString("goodsId"));
        assertEquals("绘本礼盒", extras.getString("title"));
        assertEquals("URL", extras.getString("type"));
        assertEquals("¥59.00 立即购买", text(goods, R.id.tv_add_cart));
        // The web view's tag holds the address it was given: the test server's base URL followed
        // by page/goods/2.
        assertEquals(SERVER.url() + "page/goods/2", goods.findViewById(R.id.plug_x5_web).getTag(R.id.web_view_content));

        // The same goods 2 is reached again through the locked scene; next consumes this second
        // start.
        tapLockedScene();
        assertEquals("2", next(GoodsActivity.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void addToCartOpensConfirmationWithoutShipping() {
        // Opens goods 1 through the home fragment's static entry, without building MainActivity.
        FragmentHome.goods("1");
        GoodsActivity goods = next(GoodsActivity.class);
        assertEquals("¥29.90 立即购买", text(goods, R.id.tv_add_cart));
        PurchaseOrderConfirmActivity confirm = buy(goods);
        assertEquals("同步课堂全套", text(confirm, R.id.tv_goods_name));
        assertEquals("四个学期的课堂场景", text(confirm, R.id.tv_goods_brief));
        assertEquals("¥29.90", text(confirm, R.id.tv_goods_price));
        assertEquals("¥29.90", text(confirm, R.id.tv_payable_amount));
        ViewGroup payments = confirm.findViewById(R.id.ll_payment);
        // Two payment rows: index 0 is WeChat, preselected, and index 1 Alipay, the indexes the
        // later tests tap by.
        assertEquals(2, payments.getChildCount());
        assertEquals("支付宝", ((TextView) payments.getChildAt(1).findViewById(R.id.tv_payment_name)).getText());
        // Goods 1 needs no shipping, so the shipping row is hidden and submit goes straight to
        // payment.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_shipping).getVisibility());

        // No address needed: the first payment (WeChat, preselected) starts; WeChat is not installed here.
        click(confirm.findViewById(R.id.tv_submit));
        runUntil(() -> "没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shippingAddressAddedWithAreaPickerThenEdited() {
        FragmentHome.goods("2");
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        // Goods 2 needs shipping and no address is saved yet, so the prompt toast already appears
        // when the screen loads.
        assertEquals("请添加您的收货地址!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_add_shipping).getVisibility());
        // Clearing the toast from loading makes the next assert prove that submit raised the
        // prompt again.
        ShadowToast.reset();
        click(confirm.findViewById(R.id.tv_submit));
        assertEquals("请添加您的收货地址!", ShadowToast.getTextOfLatestToast());

        click(confirm.findViewById(R.id.ll_shipping));
        ShippingAddressActivity address = next(ShippingAddressActivity.class);
        // An empty shippingAddressId puts the editor in new-address mode.
        assertEquals("", address.getIntent().getStringExtra("shippingAddressId"));
        assertEquals("新建地址", text(address, R.id.tv_title));
        // The area row's tag is only set once the area data has loaded; the picker opened later
        // needs it.
        runUntil(() -> address.findViewById(R.id.tv_consignee_area).getTag() != null);
        // Each step pairs the toast expected on submit with the value typed first, and fields[i]
        // is where that value goes. Step 0 types nothing, so fields[0] is never used. Step 1 types
        // the name and expects the phone prompt, and step 2 types the phone and expects the area
        // prompt.
        String[][] steps = {{"请输入收件人姓名", null}, {"请输入手机号码", "张三"}, {"请选择所在地区", "13900000000"}};
        int[] fields = {0, R.id.et_consignee_name, R.id.et_consignee_contact};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) {
                type(address, fields[i], steps[i][1]);
            }
            click(address.findViewById(R.id.tv_submit));
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
        }
        click(address.findViewById(R.id.ll_consignee_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView district = picker.findViewById(R.id.plug_district);
        // Confirming only after the district wheel has a selection; the default selection gives
        // the area text asserted next.
        runUntil(() -> district.getSelected() != null);
        click(picker.findViewById(R.id.tv_submit));
        assertEquals("江苏 南京 玄武区", text(address, R.id.tv_consignee_area));
        click(address.findViewById(R.id.tv_submit));
        // With the area chosen, the detail address is the last field the submit check asks for.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(address, R.id.et_consignee_address, "中山路1号");
        click(address.findViewById(R.id.tv_submit));
        runUntil(address::isFinishing);
        // Saving finishes the editor, and the confirmation screen then shows area and detail
        // address joined by a space.
        runUntil(() -> text(confirm, R.id.tv_consignee_address).equals("江苏 南京 玄武区 中山路1号"));
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_add_shipping).getVisibility());

        // The same shipping row now opens the editor in edit mode for the saved address, with its
        // fields loaded from it.
        click(confirm.findViewById(R.id.ll_shipping));
        ShippingAddressActivity edit = next(ShippingAddressActivity.class);
        assertEquals("修改地址", text(edit, R.id.tv_title));
        runUntil(() -> text(edit, R.id.et_consignee_name).equals("张三"));
        assertEquals("江苏 南京 玄武区", text(edit, R.id.tv_consignee_area));
        type(edit, R.id.et_consignee_name, "李四");
        click(edit.findViewById(R.id.tv_submit));
        // The edited name comes back to the confirmation screen without rebuilding it.
        runUntil(() -> text(confirm, R.id.tv_consignee_name).equals("李四"));
    }

    /** Gives the fresh user an address (through the app's bridge, as the address screen saves it). */
    static void addAddress() {
        // A result code of 0 is the success the assert requires; the empty first argument matches
        // the empty shippingAddressId the editor uses for a new address.
        assertEquals(0, AppBridge.getResultCode(AppBridge.shippingAddressDo("", "王五", "13900000001", "121", "人民路2号")));
    }

    @Test
    public void submitAndPayThroughTheSdksStaysUnpaid() {
        // With an address saved first, the confirmation screen shows it and submit gets past the
        // address check.
        addAddress();
        tapLockedScene();
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        assertEquals("王五", text(confirm, R.id.tv_consignee_name));
        click(confirm.findViewById(R.id.tv_submit));
        runUntil(() -> "没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay asks for its permissions first (code 8) and starts once the device grants them.
        click(((ViewGroup) confirm.findViewById(R.id.ll_payment)).getChildAt(1));
        click(confirm.findViewById(R.id.tv_submit));
        runUntil(() -> shadowOf(confirm).getLastRequestedPermission() != null);
        // 8 is the request code the order screen uses for the payment permission request.
        assertEquals(8, shadowOf(confirm).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PAY_PERMISSIONS);
        // Robolectric does not answer a permission request, so the test delivers the result itself
        // with both entries granted.
        confirm.onRequestPermissionsResult(8, PAY_PERMISSIONS, new int[]{0, 0});
        runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the order screen open for another try.
        assertFalse(confirm.isFinishing());
        // Scene 36 is still locked after the failed payment.
        assertTrue(JsonUtil.getBoolean(AppBridge.sceneLockCheck("36"), "lockFlag"));
    }

    /** Only a test reports "paid": it calls the success function as PaymentUtil does on Alipay's 9000. */
    static Dialog reportPaid() {
        try {
            // FunctionException is checked; it is rethrown as AssertionError so the helper needs
            // no throws clause and the test fails with the cause.
            FunctionManager.getInstance().invokeFunction(PurchaseOrderConfirmActivity.FUNC_NAME_PURCHASE_ORDER_PAY_SUCCESS);
        } catch (FunctionException e) {
            throw new AssertionError(e);
        }
        return paidDialog();
    }

    /** The order screen's answer to "paid". */
    static Dialog paidDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing, not just created, when the success function returns.
        assertTrue(dialog.isShowing());
        assertEquals("订单支付成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        return dialog;
    }

    @Test
    public void wechatPayAnswerArrivesAtTheOrderScreen() throws Exception {
        // The WeChat package WeChatHost registers must be in place before submit; without it the
        // not-installed toast appears, as in the tests above.
        WeChatHost.install();
        FragmentHome.goods("1");
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        ViewGroup payments = confirm.findViewById(R.id.ll_payment);
        // Each payment row must be at least 52dp tall; density turns dp into pixels, so at density
        // 1.0 the bound is 52 pixels and at 2.0 it is 104.
        for (int i = 0; i < payments.getChildCount(); i++) {
            assertTrue(payments.getChildAt(i).getHeight() >= 52 * confirm.getResources().getDisplayMetrics().density);
        }
        View wechat = payments.getChildAt(0);
        assertEquals("微信支付", text(wechat, R.id.tv_payment_name));
        // WeChat is tapped explicitly although it is the preselected row.
        click(wechat);

        // WeChat answers: cancelled (-2), then failed (-1).
        int[] codes = {-2, -1};
        String[] toasts = {"支付取消", "支付失败"};
        // Each round submits, lets WeChatHost answer with the code, and checks three things: that
        // the entry screen finished in onCreate, the toast for that code, and that the order
        // screen stays open.
        for (int i = 0; i < codes.length; i++) {
            click(confirm.findViewById(R.id.tv_submit));
            assertTrue(WeChatHost.answer(codes[i]).isFinishing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(confirm.isFinishing());
        }
        // Only a test answers "paid".
        click(confirm.findViewById(R.id.tv_submit));
        // Code 0 is the paid answer; the entry screen finishes and the order screen then shows the
        // paid dialog.
        assertTrue(WeChatHost.answer(0).isFinishing());
        click(paidDialog().findViewById(R.id.tv_confirm));
        // Confirming the paid dialog closes the order screen.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void paidOrderFromHomeAdvertClosesWithoutSceneList() {
        // Started from the home fragment, so no scene list exists to refresh; confirming just
        // closes the screen.
        FragmentHome.goods("1");
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        click(reportPaid().findViewById(R.id.tv_confirm));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void paidOrderFromLockedSceneRefreshesSceneList() {
        Activity scenes = tapLockedScene().get();
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        Dialog dialog = reportPaid();
        List<View> lists = new ArrayList<>();
        // The scene lists are collected before confirming, while the scene screen is still alive.
        collect(scenes.getWindow().getDecorView(), R.id.plug_swipe_layout, lists);
        // performClick is used instead of click, so the looper runs nothing more before the
        // refreshing state is read.
        dialog.findViewById(R.id.tv_confirm).performClick();
        // At least one scene list must be refreshing after the paid order is confirmed.
        assertTrue(lists.stream().anyMatch(list -> ((SwipeRefreshLayout) list).isRefreshing()));
        assertTrue(confirm.isFinishing());
    }

    /** A scene list was opened and closed before the order is paid: its refresh went with it, and the screen closes. */
    @Test
    public void paidOrderAfterSceneListClosed() {
        ActivityController<OpusSceneActivity> plate = tapLockedScene();
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        // The scene screen is destroyed before payment, so the confirm has no live list to
        // refresh.
        plate.pause().stop().destroy();
        click(reportPaid().findViewById(R.id.tv_confirm));
        assertTrue(confirm.isFinishing());
    }

    /** The shown address is deleted elsewhere: reloaded without one, the screen asks for an address again. */
    @Test
    public void addressDeletedElsewhereIsAskedForAgain() throws FunctionException {
        addAddress();
        FragmentHome.goods("2");
        PurchaseOrderConfirmActivity confirm = buy(next(GoodsActivity.class));
        assertEquals("王五", text(confirm, R.id.tv_consignee_name));
        // The address is removed directly from the test server's bridge map; the key is the Long
        // parsed from the id string the shipping row keeps as its tag.
        Object bridge = ReflectionHelpers.getField(SERVER, "bridge");
        ReflectionHelpers.<Map<Long, ?>>getField(bridge, "addresses").remove(Long.valueOf((String) confirm.findViewById(R.id.ll_shipping).getTag()));
        // Invoking the shipping-address function the screen registered makes it reload its address
        // from the server.
        FunctionManager.getInstance().invokeFunction(PurchaseOrderConfirmActivity.FUNC_NAME_PURCHASE_ORDER_SHIPPING_ADDRESS);
        runUntil(() -> confirm.findViewById(R.id.tv_add_shipping).getVisibility() == View.VISIBLE);
        // The reload raises the prompt toast; clearing it makes the next assert prove that submit
        // raised it again.
        ShadowToast.reset();
        click(confirm.findViewById(R.id.tv_submit));
        assertEquals("请添加您的收货地址!", ShadowToast.getTextOfLatestToast());
    }
}
