/*
 * Lets the user add or edit a shipping address in one form, with the mode chosen by the static
 * mOperation before launch: 7 edits an address passed in the intent, 8 adds a new one, and 9 adds
 * one prefilled from the address the app saved on the home screen. On confirm,
 * getRequestParameters checks the form and copies it into the fields, then an edit goes out
 * through a JsonRequest while an add is form-encoded and sent through doLoadData, whose reply
 * comes back in loadDataSuccess, loadDataFailed or netError. Map data (mapUid, coordinates,
 * detailAddr) arrives from DetailAddressActivity in onActivityResult and is held until the request
 * is built.
 */
package com.obnovan.store.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.exception.AppException;
import com.obnovan.store.manager.LocationManager;
import com.obnovan.store.model.ShippingAddressListDataResult;
import com.obnovan.store.model.UpdateAddressO;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.model.request.UpdateAddressObject;
import com.obnovan.store.model.request.common.ObjectWithToken;
import com.obnovan.store.model.response.AddressResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.GsonTools;
import com.obnovan.store.util.JSONParser;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.util.netUtils;
import com.obnovan.store.view.ClearEditText;
import com.obnovan.store.view.CustomPopupView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddShipAddressActivity extends BaseActivity implements CustomPopupView.PopCloseListener {
    @ViewInject(R.id.title_text)
    TextView title_text;// 顶部标题
    @ViewInject(R.id.btn_confirm)
    TextView btn_confirm;
    //详细地址
    @ViewInject(R.id.tv_detail_address)
    TextView tv_detail_address;
    // 删除地址
    @ViewInject(R.id.delete_the_shipping_address)
    TextView delete_the_shipping_address;
    @ViewInject(R.id.rbtn_boy)
    RadioButton rbtn_boy; // 男生
    @ViewInject(R.id.rbtn_girl)
    RadioButton rbtn_girl;// 女生

    //收货人姓名,手机号
    @ViewInject(R.id.cet_name)
    ClearEditText cet_name;//姓名
    @ViewInject(R.id.cet_tell_phone)
    ClearEditText cet_tell_phone;//电话号码

    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.cet_floor_unit)
    ClearEditText cet_floor_unit;//楼层单元
    @ViewInject(R.id.cb_default_address)
    CheckBox cb_default_address; // 默认地址
    @ViewInject(R.id.btn_back)
    Button btn_back;
    @ViewInject(R.id.view_bg)
    View view_bg;

    /**
     * getRequestParameters sets this from the checkbox, and mode 9 then forces it to 1 just before
     * sending.
     */
    private int isDefault;//是否默认地址。0默认地址，1非默认地址
    /**
     * 收货人姓名,手机号,详细地址,楼层单元
     */
    private String consigneeName;
    private String phone;
    private String detail_address;
    private String floor_unit;

    /**
     * 经度，纬度
     */
    private Double longitude;
    private Double latitude;
    private int sex;
    private String city;

    private UserInfo userInfo;
    private CustomPopupView popupView;

    /**
     * operation;// 区别删除操作或者修改提交操作,或者添加操作
     */
    public static int mOperation;
    /**
     * Static, and nothing here resets it, so a value set for an earlier launch still applies to
     * later ones; 2000 makes a successful add go on to open SelectShipAddressActivity.
     */
    private static int mhometag = 0;// 区别首页跳转过来的
    private ShippingAddressListDataResult updateData;// 待修改的地址

    /**
     * Intent extra key under which edit mode expects a serialized ShippingAddressListDataResult.
     */
    public static final String UPDATE_DATA = "updata";
    /**
     * 地址ID
     */
    private String addressId;

    /**
     * Map address text sent as detailAddr, kept apart from detail_address, which holds the
     * building name shown in tv_detail_address and sent as building.
     */
    private String detailAddr;

    /**
     * Filled only by a DetailAddressActivity result or set to an empty string in mode 9; in edit
     * mode it stays unset unless the user picks a new place.
     */
    private String mapUid;

    /**
     * Must be called before the activity starts, because the value is only read when an add
     * succeeds.
     */
    public static void sethometag(int tag) {
        AddShipAddressActivity.mhometag = tag;
    }

    /**
     * Must be called before launch, because onCreate and initView branch on the value; any value
     * other than 7, 8 or 9 leaves the title unset and makes confirm do nothing.
     */
    public static void setDeleteOrUpdate(int operation) {
        AddShipAddressActivity.mOperation = operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ship_address);
        ViewUtils.inject(this);//使用注解自动生成各View变量

        // Edit mode: the form is filled from the intent extra, and setData also stores the address
        // ID and coordinates that updateAddress sends back.
        if (mOperation == 7) {
            delete_the_shipping_address.setVisibility(View.GONE);
            if (getIntent() != null) {
                updateData = (ShippingAddressListDataResult) getIntent()
                        .getSerializableExtra(UPDATE_DATA);
                if (updateData != null && !updateData.equals("")) {
                    setData(updateData);
                }
            }

        } else if (mOperation == 8) {
            delete_the_shipping_address.setVisibility(View.GONE);
        } else if (mOperation == 9) {
            // Mode 9 starts from the address the app keeps for the home screen: its building fills
            // the visible field and detail_address, and its address text becomes detailAddr.
            HomeSaveAddress address = ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading();
            if (address != null) {
                detail_address = address.building;
                detailAddr = address.address;
                tv_detail_address.setText(address.getBuilding());
                tv_detail_address.setTextColor(Color.parseColor("#000000"));
            }
        }
        // initView runs after the mode branches, so its fixed city text replaces any city that
        // setData wrote into tv_city.
        initView();
    }

    /**
     * Reads and trims each input in form order and shows a toast for the first missing or invalid
     * one, returning false. On true, every field the requests read has been refreshed from the
     * form.
     */
    private boolean getRequestParameters() {
        consigneeName = cet_name.getText().toString().trim();
        if (TextUtils.isEmpty(consigneeName)) {
            ToastUtil.showTextToast(mContext, "收货人姓名不能为空");
            return false;
        } else {
            // If neither button is checked, sex keeps its earlier value, which is 0 on a fresh
            // activity.
            if (rbtn_girl.isChecked()) {
                sex = 1;
            } else if (rbtn_boy.isChecked()) {
                sex = 0;
            }
        }

        phone = cet_tell_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showTextToast(mContext, "手机号码不能为空");
            return false;
        } else if (Utils.getInstance().isMobileNO(phone) == false) {
            ToastUtil.showTextToast(mContext, "无效的手机号");
            return false;
        }
        city = tv_city.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            ToastUtil.showTextToast(mContext, "请选择所在城市");
            return false;
        }
        detail_address = tv_detail_address.getText().toString().trim();
        // The field's own label text counts as no address picked, the same as an empty field.
        if (detail_address.equals("详细地址")) {
            ToastUtil.showTextToast(mContext, "请选择详细地址");
            return false;
        }
        if (TextUtils.isEmpty(detail_address)) {
            ToastUtil.showTextToast(mContext, "请选择详细地址");
            return false;
        }

        floor_unit = cet_floor_unit.getText().toString().trim();
        if (TextUtils.isEmpty(floor_unit)) {
            ToastUtil.showTextToast(mContext, "请输入楼名字，单元，门牌号");
            return false;
        }
        // A checked box maps to 0, meaning default address, and an unchecked box to 1.
        if (cb_default_address.isChecked()) {
            isDefault = 0;
        } else if (!cb_default_address.isChecked()) {
            isDefault = 1;
        }

        return true;
    }

    /**
     * Copies an existing address into the fields and the form. Double.valueOf throws if lat or lon
     * is null or not a number, so a record without valid coordinates fails here.
     */
    private void setData(ShippingAddressListDataResult updateData) {
        latitude = Double.valueOf(updateData.lat);//纬度
        longitude = Double.valueOf(updateData.lon);//经度
        detailAddr = updateData.address;
        addressId = updateData.addressId;//地址ID
        cet_name.setText(updateData.userName);
        // Only "0" and "1" are recognised; any other sex value leaves both buttons unchecked, and
        // the same holds for isDefault and the checkbox below.
        if (updateData.sex.equals("0")) {
            rbtn_boy.setSelected(true);
            rbtn_boy.setClickable(true);
            rbtn_boy.setChecked(true);
        } else if (updateData.sex.equals("1")) {
            rbtn_girl.setClickable(true);
            rbtn_girl.setSelected(true);
            rbtn_girl.setChecked(true);
        }
        cet_tell_phone.setText(updateData.mobile);
        tv_city.setText(updateData.city);
        tv_city.setTextColor(Color.parseColor("#000000"));
        tv_detail_address.setText(updateData.building);
        tv_detail_address.setTextColor(Color.parseColor("#000000"));
        cet_floor_unit.setText(updateData.unit);
        if (updateData.isDefault.equals("0")) {
            cb_default_address.setChecked(true);
        } else if (updateData.isDefault.equals("1")) {
            cb_default_address.setChecked(false);
        }
    }

    /**
     * The city is fixed to 深圳 and the popup offers only that one entry; the confirm, delete and
     * back buttons all go to onClick.
     */
    private void initView() {
        tv_city.setText("深圳");
        tv_city.setTextColor(Color.parseColor("#000000"));

        if (mOperation == 7) {
            title_text.setText("修改收货地址");
        } else if (mOperation == 8) {
            title_text.setText("添加收货地址");
        }

        btn_confirm.setOnClickListener(this);
        delete_the_shipping_address.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        List<String> datas = new ArrayList<String>();
        datas.add("深圳");
        // This activity is registered as the popup's close listener, so closing the popup calls
        // closePop, which also hides the background overlay.
        popupView = new CustomPopupView(mContext, datas);
        popupView.setMpCloseListener(this);
    }

    /**
     * Confirm first checks for a network connection, then validates the form and sends the request
     * that matches the mode.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_confirm:
                if (netUtils.isNetworkConnected(mContext)) {
                    if (mOperation == 8) {
                        if (getRequestParameters()) {
                            addAddressRequest();
                        }
                    } else if (mOperation == 7) {
                        if (getRequestParameters()) {
                            updateAddress();
                        }
                    } else if (mOperation == 9) {
                        if (getRequestParameters()) {
                            // Mode 9 overrides the form after validation: the address is never set
                            // as default and it is sent with no map UID and 0 for both
                            // coordinates, whatever the checkbox or map pick held.
                            isDefault = 1;//非默认地址
                            mapUid = "";
                            longitude = Double.valueOf("0");
                            latitude = Double.valueOf("0");
                            addAddressRequest();
                        }
                    }
                } else {
                    ToastUtil.showTextToast(mContext, "网络已断开，请检查网络");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        // Builds the edit payload from the validated fields plus the ID and coordinates set by
        // setData. It is only called in mode 7, where updateData has been set.
        UpdateAddressObject addressO = new UpdateAddressObject(this);
        addressO.setAddressId(addressId);
        addressO.setUserName(consigneeName);
        addressO.setMobile(phone);
        addressO.setCity(city);
        addressO.setSex(sex);
        addressO.setMapUid(mapUid);
        addressO.setIsDefault(isDefault);
        addressO.setLongitude(longitude);
        addressO.setLatitude(latitude);
        addressO.setDetailAddr(detailAddr);
        addressO.setBuilding(detail_address);
        addressO.setRoomNo(floor_unit);
        addressO.setLabel("");
        // Marks whether the edited address is the one currently selected on the home screen (1) or
        // not (0); with no home selection the flag is left unset.
        if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null) {
            if (updateData.addressId.equals(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getAddressId())) {
                addressO.setIsCurrentAdd(1);
            } else {
                addressO.setIsCurrentAdd(0);
            }
        }
        JsonRequest jsonRequest1 = new JsonRequest();
        jsonRequest1.setActivity(this);
        jsonRequest1.setMethod("modAddressTwo");
        jsonRequest1.setRequestObject(addressO);
        jsonRequest1.setResponseClass(UpdateAddressO.class);
        jsonRequest1.setShowProgressDialog();
        jsonRequest1.setOnJsonListener(new OnJsonListener() {

            @Override
            public void onJsonSuccessed(Object responseObject) {
                UpdateAddressO updateAddressO = (UpdateAddressO) responseObject;
                // Only code "0" counts as success; any other code leaves the activity open with no
                // message.
                if (updateAddressO.data.code.equals("0")) {
                    ToastUtil.showTextToast(mContext, "地址修改成功");
                    // When the reply has isDelivery equal to 1 and the edited address is the
                    // current home selection, that selection is cleared and locating is restarted
                    // from this activity.
                    if (updateAddressO.data.result.isDelivery == 1) {
                        if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null
                                && updateData.addressId.equals(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getAddressId())) {
                            ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(null);
                            LocationManager.getInstance().setBaseActivity(AddShipAddressActivity.this);
                            LocationManager.getInstance().startLocating();
                        }
                    }
                    finish();
                }
            }

            @Override
            public void onJsonFailure(int code) {

            }

            @Override
            public void resultnull(String msg, String code) {
                // A reply without a result finishes silently when its code is "0" and otherwise
                // shows the server's message.
                if (code.equals("0")) {
                    finish();
                } else {
                    ToastUtil.showTextToast(mContext, msg);
                }
            }
        });
        jsonRequest1.load();
    }

    /**
     * 添加地址请求
     */
    private void addAddressRequest() {
        // The payload is turned into JSON and sent as the "message" form field with method
        // "addAddress"; tag 1 sends the reply to loadDataSuccess.
        AddAddress addS = new AddAddress(this);
        addS.setUserName(consigneeName);
        addS.setSex(sex);
        addS.setMobile(phone);
        addS.setCity(city);
        addS.setDetailAddr(detailAddr);
        addS.setMapUid(mapUid);
        addS.setBuilding(detail_address);
        addS.setRoomNo(floor_unit);

        addS.setIsDefault(isDefault);
        addS.setLongitude(longitude);
        addS.setLatitude(latitude);
        addS.setLabel("");

        loading();
        RequestBody body = null;
        // If turning the payload into JSON throws, the error is only printed and body stays null
        // when it is passed on to doLoadData.
        try {
            body = new FormEncodingBuilder().addEncoded("message", GsonTools.creatJsonString(addS)).addEncoded("method", "addAddress").build();
        } catch (AppException e) {
            e.printStackTrace();
        }
        doLoadData(body, 1);
    }

    /**
     * Payload for the add request, built on ObjectWithToken from the activity context; it mirrors
     * UpdateAddressObject but has no address ID and no current-address flag.
     */
    private class AddAddress extends ObjectWithToken {
        public AddAddress(Context context) {
            super(context);
        }

        /**
         * 用户姓名
         */
        private String userName;
        /**
         * 性别, 0: 男 1: 女
         */
        private int sex;
        /**
         * 电话号码
         */
        private String mobile;
        /**
         * 城市
         */
        private String city;
        /**
         * 地图地址
         */
        private String detailAddr;
        /**
         * 地图地址UID
         */
        private String mapUid;
        /**
         * 楼宇信息
         */
        private String building;
        /**
         * 房间号
         */
        private String roomNo;
        /**
         * 是否默认地址，0:是 1:否
         */
        private int isDefault;
        /**
         * 经度
         */
        private Double longitude;
        /**
         * 纬度
         */
        private Double latitude;
        /**
         * 地址标签
         */
        private String label;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDetailAddr() {
            return detailAddr;
        }

        public void setDetailAddr(String detailAddr) {
            this.detailAddr = detailAddr;
        }

        public String getMapUid() {
            return mapUid;
        }

        public void setMapUid(String mapUid) {
            this.mapUid = mapUid;
        }

        public String getBuilding() {
            return building;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

    /**
     * Tag 1 is the add request sent by addAddressRequest, the only request in this activity that
     * goes through doLoadData.
     */
    @Override
    protected void loadDataSuccess(String json, int requestTag) {
        super.loadDataSuccess(json, requestTag);
        if (requestTag == 1) {
            try {
                AddressResponse addressResponse = JSONParser.getT(json, AddressResponse.class);
                if (addressResponse.data.code.equals("0")) {
                    ToastUtil.showTextToast(mContext, "地址添加成功");
                    // Other screens subscribed to FirstEventUtils are told that an address was
                    // added, so they can reload their lists.
                    EventBus.getDefault().post(new FirstEventUtils("addaddress"));

                    // When launched with home tag 2000, a successful add goes on to open the
                    // address picker with viewtag 2 and home_order 6 before this screen closes.
                    if (mhometag == 2000) {
                        Intent intent = new Intent(AddShipAddressActivity.this, SelectShipAddressActivity.class);
                        intent.putExtra("viewtag", 2);
                        intent.putExtra("home_order", 6);
                        startActivity(intent);
                    }

                    finish();

                } else {
                    ToastUtil.showTextToast(mContext, addressResponse.data.msg);

                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTextToast(mContext, "地址添加失败");
            }

        }
    }

    @Override
    protected void loadDataFailed(String result, int requestTag) {
        super.loadDataFailed(result, requestTag);
        // Shows the add-failure message whatever the tag, since the add request is the only one
        // sent through this path.
        ToastUtil.showTextToast(mContext, "地址添加失败");
    }

    @Override
    protected void netError(Request request, int requestTag) {
        super.netError(request, requestTag);
        ToastUtil.showTextToast(mContext, "地址添加失败");
    }

    /**
     * Bound by xUtils to both the detail address and city views, but only the detail address is
     * handled; a tap on the city does nothing.
     */
    @OnClick({
            R.id.tv_detail_address,
            R.id.tv_city
    })
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.tv_detail_address:
                Intent intent = new Intent(mContext, DetailAddressActivity.class);
                // Request code 1 must match the case in onActivityResult that reads the picked
                // place.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the place picked on DetailAddressActivity: map UID, coordinates and map address are
     * overwritten on each OK result, with both coordinates falling back to 0 when missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String name = data.getStringExtra("placeName");
                        mapUid = data.getStringExtra("mapUid");
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        detailAddr = data.getStringExtra("detailAddr");
                        // The visible building text is replaced only for a non-empty place name;
                        // otherwise the old text stays while the map fields have still changed.
                        if (name != null && !TextUtils.isEmpty(name)) {
                            tv_detail_address.setText(name);
                            tv_detail_address.setTextColor(Color
                                    .parseColor("#333333"));
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void closePop() {
        closeMethod();
    }

    /**
     * Hides the city popup and the dimmed background view behind it, with the exit animation on
     * the background.
     */
    private void closeMethod() {
        popupView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }

    /**
     * Callback from the city popup with the chosen name, which getRequestParameters then reads
     * from tv_city.
     */
    @Override
    public void onCityConfirmed(String name) {
        tv_city.setText(name);
        tv_city.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the popup and background when the activity is destroyed.
        closeMethod();
    }
}
