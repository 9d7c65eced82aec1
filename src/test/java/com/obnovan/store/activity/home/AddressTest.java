/*
 * Drives the address screens through the Robolectric activities, against the stub server and the
 * geocoder shadow, and checks what the server stores for the account MOBILE. A screen opened for a
 * result is followed in three steps. First the test peeks at the started intent, then
 * openForResult launches it, and after a row tap returnResult delivers the child's result to the
 * parent. The order matters because openForResult removes the started record, and only the peeked
 * intent can be handed back. Addresses the test does not create through the UI are posted straight
 * to the server with addAddress.
 */
package com.obnovan.store.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.model.ShippingAddressListDataResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

/** The address screens: list, add and edit form, map picker, typed search, delete and choosing. */
public class AddressTest extends AppTestBase {
    /**
     * The account every test logs into. server.addresses looks records up under this number.
     */
    private static final String MOBILE = "13612345678";

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Can return null before the screen has set its adapter, which is why some waits check for
     * null first.
     */
    private static ListAdapter rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter();
    }

    /**
     * Builds a fresh row view from the adapter instead of using a shown child, and passes the
     * position again as the item id.
     */
    private static void tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The row of the address list that shows this person. */
    private static int rowOf(Activity activity, String userName) {
        // Returns the first row whose userName matches exactly, and fails if none matches.
        ListAdapter adapter = rows(activity, R.id.address_list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((ShippingAddressListDataResult) adapter.getItem(i)).userName.equals(userName)) {
                return i;
            }
        }
        throw new AssertionError(userName + " not listed");
    }

    /** Follows the screen a tap started for its result, and hands that result back. */
    private <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // Takes the oldest for-result start and checks which screen it names before launching it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return launch(type, started.intent);
    }

    private static void returnResult(Activity from, Activity to, Intent startedIntent) {
        // The child must already have finished itself. Its result code and data then go to the
        // parent under the intent that started it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(startedIntent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private static String addAddress(String token, String userName, String city, String building) throws Exception {
        // The JSON is built by plain concatenation and posted under the given token, so the record
        // belongs to whoever logged in with it.
        post("addAddress", "{\"token\":\"" + token + "\",\"userName\":\"" + userName + "\",\"sex\":0,\"mobile\":\"13600002222\","
                + "\"city\":\"" + city + "\",\"detailAddr\":\"" + city + building + "\",\"building\":\"" + building
                + "\",\"roomNo\":\"101\",\"isDefault\":1,\"latitude\":22.5,\"longitude\":113.9}");
        List<Store.Address> all = server.addresses(MOBILE);
        // Takes the last entry of the server's list as the record just added, and returns its id.
        return all.get(all.size() - 1).id;
    }

    @Test
    public void addsAnAddressWhoseDetailIsANearbyPlaceOnTheMap() throws Exception {
        loginAs(MOBILE);
        givePosition("深圳市", "科技园", 22.54, 113.95);
        ActivityController<SelectShipAddressActivity> listScreen =
                Robolectric.buildActivity(SelectShipAddressActivity.class).setup();
        SelectShipAddressActivity list = listScreen.get();
        awaitServer();
        // An account with no addresses shows the empty-list view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_address).getVisibility());

        click(list, R.id.btn_add_address);
        AddShipAddressActivity form = launch(AddShipAddressActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("添加收货地址", text(form, R.id.title_text));
        type(form, R.id.cet_name, "李四");
        // The girl option is saved as sex "1", as the assertion below shows.
        click(form, R.id.rbtn_girl);
        type(form, R.id.cet_tell_phone, "13600001111");

        click(form, R.id.tv_detail_address);
        // Peeked now, because openForResult removes the record and returnResult needs this intent.
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        DetailAddressActivity map = openForResult(form, DetailAddressActivity.class);
        // Waits for the map's nearby-places list to fill with the single place the geocoder shadow
        // gives.
        waitFor(() -> rows(map, R.id.place_list) != null && rows(map, R.id.place_list).getCount() == 1);
        assertTrue(visibleText(map.findViewById(R.id.place_list)).contains("科技园"));
        tapRow(map, R.id.place_list, 0);
        returnResult(map, form, mapIntent);
        assertEquals("科技园", text(form, R.id.tv_detail_address));

        type(form, R.id.cet_floor_unit, "3栋501");
        click(form, R.id.btn_confirm);
        waitFor(form::isFinishing);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        Store.Address saved = server.addresses(MOBILE).get(0);
        assertEquals("李四", saved.userName);
        assertEquals("1", saved.sex);
        assertEquals("科技园", saved.building);
        // The saved address is the geocoder place's address line: 广东省, then 深圳市, then 科技园.
        assertEquals("广东省深圳市科技园", saved.address);
        assertEquals("3栋501", saved.unit);
        assertEquals("22.54", saved.lat);
        assertEquals("0", saved.isDelivery);

        // Pausing and resuming the list screen makes it fetch the addresses again.
        listScreen.pause().resume(); // back on the list, it reloads
        awaitServer();
        assertTrue(visibleText(list.findViewById(R.id.address_list)).contains("李四(女士)"));
    }

    @Test
    public void editsAnAddressWithATypedPlaceAndDeletesOneOnLongPress() throws Exception {
        String token = loginAs(MOBILE);
        String id = addAddress(token, "张三", "深圳", "1栋");
        givePosition("深圳市", "科技园", 22.54, 113.95);
        SelectShipAddressActivity list = launch(SelectShipAddressActivity.class);
        awaitServer();

        ListView listView = list.findViewById(R.id.address_list);
        // The edit button belongs to row 0, built from the adapter. Clicking it starts the form in
        // edit mode, with the record's fields filled in.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.modify_address).performClick();
        AddShipAddressActivity form = launch(AddShipAddressActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("修改收货地址", text(form, R.id.title_text));
        assertEquals("张三", text(form, R.id.cet_name));
        type(form, R.id.cet_name, "王五");

        click(form, R.id.tv_detail_address);
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        DetailAddressActivity map = openForResult(form, DetailAddressActivity.class);
        awaitServer();
        click(map, R.id.rl_search_address);
        Intent searchIntent = shadowOf(map).peekNextStartedActivityForResult().intent;
        SearchAddressActivity search = openForResult(map, SearchAddressActivity.class);
        // Changed after the map has loaded, so only the search sees the new place.
        givePosition("深圳市", "海岸城", 22.51, 113.93); // what the geocoder finds for the typed text
        type(search, R.id.et_search_address, "海岸城");
        click(search, R.id.btn_search);
        waitFor(() -> rows(search, R.id.result_list).getCount() == 1);
        tapRow(search, R.id.result_list, 0);
        // Results go back innermost first. The search answers the map, and the map then answers
        // the form.
        returnResult(search, map, searchIntent);
        returnResult(map, form, mapIntent);
        assertEquals("海岸城", text(form, R.id.tv_detail_address));

        click(form, R.id.btn_confirm);
        waitFor(form::isFinishing);
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        Store.Address edited = server.addresses(MOBILE).get(0);
        // The same id shows the edit updated the record and did not add a new one.
        assertEquals(id, edited.id);
        assertEquals("王五", edited.userName);
        assertEquals("海岸城", edited.building);
        assertEquals("广东省深圳市海岸城", edited.address);
        assertEquals("22.51", edited.lat);

        // The long press goes straight to the listener for position 0, with no row view.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "地址删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.addresses(MOBILE).isEmpty());
        // After the delete, the list reloads to empty and shows the empty-list view again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_address).getVisibility());
    }

    @Test
    public void chosenAddressGoesToTheOrderOrBecomesTheHomeAddressAndOneOutsideTheAreaIsRefused() throws Exception {
        String token = loginAs(MOBILE);
        String home = addAddress(token, "张三", "深圳", "1栋");
        addAddress(token, "赵六", "广州", "2栋");
        // viewtag 2 opens the list for choosing, and home_order decides the return path. With 7
        // the list answers the order with result code 700.
        Intent forOrder = new Intent(RuntimeEnvironment.getApplication(), SelectShipAddressActivity.class)
                .putExtra("viewtag", 2).putExtra("home_order", 7);
        SelectShipAddressActivity list = launch(SelectShipAddressActivity.class, forOrder);
        awaitServer();
        assertTrue(visibleText(list.findViewById(R.id.titleBar)).contains("选择收货地址"));
        ListView listView = list.findViewById(R.id.address_list);
        // The greyed row built for the out-of-area address is reused as the convertView for the
        // in-area one. The colour check shows the adapter resets the grey when it recycles a view.
        View row = listView.getAdapter().getView(rowOf(list, "赵六"), null, listView); // greyed: outside the area
        listView.getAdapter().getView(rowOf(list, "张三"), row, listView);
        assertEquals(0xff333333, row.<TextView>findViewById(R.id.tv_people_name).getCurrentTextColor());

        tapRow(list, R.id.address_list, rowOf(list, "赵六"));
        // A row outside the area is refused with a toast and leaves the list open.
        assertEquals("该地址超出配送范围", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        tapRow(list, R.id.address_list, rowOf(list, "张三"));
        assertTrue(list.isFinishing());
        assertEquals(700, shadowOf(list).getResultCode());
        ShippingAddressListDataResult chosen = (ShippingAddressListDataResult)
                shadowOf(list).getResultIntent().getSerializableExtra("adreessData");
        assertEquals(home, chosen.addressId);

        // A copy of the order intent with home_order 6. This path answers 100 and stores the
        // choice as the app's home address, with location tag 5.
        Intent forHome = new Intent(forOrder).putExtra("home_order", 6);
        SelectShipAddressActivity fromHome = launch(SelectShipAddressActivity.class, forHome);
        awaitServer();
        tapRow(fromHome, R.id.address_list, rowOf(fromHome, "张三"));
        assertEquals(100, shadowOf(fromHome).getResultCode());
        assertEquals(home, ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getAddressId());
        assertEquals(5, ObnoVanStoreApp.getInstance().getLocationResultsTag());
    }

    @Test
    public void aFixOrLookupAnsweringAfterTheMapScreenClosedIsDropped() throws Exception {
        givePosition("深圳市", "科技园", 22.54, 113.95);
        ActivityController<DetailAddressActivity> screen = Robolectric.buildActivity(DetailAddressActivity.class).setup();
        DetailAddressActivity map = screen.get();
        waitFor(() -> rows(map, R.id.place_list) != null);
        // Zooming changes the map status, which queues the lookup. runOneTask runs only that one
        // task, so the lookup starts but has not answered yet.
        map.mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
        shadowOf(Looper.getMainLooper()).runOneTask(); // the moved map's lookup starts
        map.findViewById(R.id.ibMLLocate).performClick(); // and a new fix
        // The screen is destroyed while both the lookup and the location request are still
        // pending.
        screen.destroy(); // before either answers
        // The sleep gives the lookup thread time to post its answer, and idle delivers it to the
        // destroyed screen. The test passes if nothing throws.
        Thread.sleep(300); // the lookup answers from its thread
        idle();
    }

    @Test
    public void formRefusesAnEmptyNameAndAnInvalidPhone() throws Exception {
        loginAs(MOBILE);
        // The form's mode is static and must be set before launch. 8 is the value the list's add
        // button uses.
        AddShipAddressActivity.setDeleteOrUpdate(8); // as the list's add button does
        AddShipAddressActivity form = launch(AddShipAddressActivity.class);

        // The checks run in order: name, then phone, then detail address. Each toast appears only
        // once the checks before it pass.
        click(form, R.id.btn_confirm);
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.cet_name, "李四");
        // Seven digits are refused as an invalid phone number.
        type(form, R.id.cet_tell_phone, "1360000");
        click(form, R.id.btn_confirm);
        assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.cet_tell_phone, "13600001111");
        click(form, R.id.btn_confirm);
        assertEquals("请选择详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // None of the refused attempts reached the server.
        assertTrue(server.addresses(MOBILE).isEmpty());
    }
}
