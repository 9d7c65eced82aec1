/*
 * Shows the products of one goods class in a pull-to-refresh list and handles the list's cart
 * buttons. setClassId stores the class and calls requestData, which posts getGoodsListInfo. On
 * success, updateData checks the response code and sets the title bar text if setTitleText gave
 * one. setData then flattens each tag's optional banner URL and its products into customlist, the
 * list the adapter shows. The adapter calls back through addCarData and minusCarData, which post
 * addProductNum or subtractProductNum and then update the Product and its row.
 */
package com.obnovan.store.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnovan.store.R;
import com.obnovan.store.adapter.ProductsAdapter;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.request.ProductsRequest;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.model.response.ProductsResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.EmptyView;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 商品列表 ListView
 */
@EViewGroup(R.layout.view_product_listview)
public class ProductsListView extends BaseFrameLayout implements PullToRefreshBase.OnRefreshListener<ListView>,ProductsAdapter.Setproduct {

    @ViewById
    EmptyView emptyView;
    @ViewById
    BasePullToRefreshListView listView;
    private String classId;
    private TitleBar mtitleBar;
    ProductsAdapter adapter;
    /**
     * Holds tag banner URLs (Strings) and Products in display order, so a position from the
     * adapter indexes straight into it; each load clears and refills this same list object.
     */
    private List<Object> customlist = new ArrayList<>();
    /**
     * Last successfully loaded result; setData reads its tagList.
     */
    private ProductsResponse.Result productsResult;
    private Context context;

    public ProductsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reload also shows the progress dialog.
        requestData(true);
    }

    @AfterViews
    void init() {
        emptyView.setOnEmptyViewListener(new EmptyView.OnEmptyViewListener() {
            @Override
            public void onReloadFromEmptyView() {
                requestData(true);
            }
        });
        initListView();
    }

    private void initListView() {
        listView.setOnRefreshListener(this);
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        // The footer row is added here once per init; calling initListView again would add a
        // second footer.
        View item = inflater.inflate(R.layout.item_search_result_list_group, null);
        listView.getRefreshableView().addFooterView(item);
    }

    public void setClassId(String classId) {
        // A null id is ignored and the old list stays. An empty string is stored and clears the
        // list, but requestData then sends nothing and only ends the refresh.
        if (classId != null) {
            this.classId = classId;
            emptyView.hide();
            customlist.clear();
            // Notifying right after the clear keeps the old class's rows from showing while the
            // new request is in flight.
            listView.notifyDataSetChanged();
            requestData(true);
        }
    }


    /**
     * The request sends the count already in the cart, as the other add requests do. The num
     * argument is also written into the local Product and passed to the adapter.
     */
    private void addLoadingCar(final int num, String productId, final int position, final ImageView imagev, final ProductsAdapter.ViewHolder viewholder) {
        // 请求加入购物车
        CarAddMinus carAddMinus = new CarAddMinus(context);
        carAddMinus.setNum(num);
        carAddMinus.setProductId(productId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(getBaseActivity());
        jsonRequest.setMethod("addProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(AddCarProducts.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void resultnull(String msg, String code) {
                // A resultnull with code "0" and an empty msg counts as a successful add. position
                // must index a Product here, since it is cast without the instanceof check that
                // onJsonSuccessed uses.
                if (code.equals("0")) {
                    if (msg.equals("")) {
                        adapter.addCar((Product) customlist.get(position), num, imagev, viewholder);
                    }
                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                AddCarProducts productDetails = (AddCarProducts) object;
                // Only a successful data block changes the product; otherwise nothing is shown or
                // updated.
                if (productDetails.data.isSuccess()) {
                    // position is resolved against customlist when the answer arrives, not when
                    // the button was tapped.
                    Object p = customlist.get(position);
                    if (p instanceof Product) {
                        Product pr = (Product) p;
                        ToastUtil.showTextToast(context, productDetails.data.result.tips);

                        // A null or empty image list keeps the current image. Otherwise only the
                        // first image URL is used.
                        if (productDetails.data.result.product.itemImgUrl != null && !productDetails.data.result.product.itemImgUrl.isEmpty()) {
                            pr.setItemImgUrl(productDetails.data.result.product.itemImgUrl.get(0).url);
                        }
                        // The bought count comes from the local num, not from the response.
                        pr.setBuyNumber(num);
                        pr.setGoodsId(productDetails.data.result.product.goodsId);
                        pr.setChoosed(true);
                        // originPrice, price, title and num keep their local values when the
                        // response has null or 0. specs, productType, buyQuota and numSwitch are
                        // copied even when null or 0.
                        if (productDetails.data.result.product.originPrice != null) {
                            pr.setOriginPrice(productDetails.data.result.product.originPrice);
                        }
                        if (productDetails.data.result.product.price != 0) {
                            pr.setPrice(productDetails.data.result.product.price);
                        }
                        pr.setSpecifications(productDetails.data.result.product.specs);
                        if (productDetails.data.result.product.title != null) {
                            pr.setTitle(productDetails.data.result.product.title);
                        }
                        pr.setProductType(productDetails.data.result.product.productType);
                        pr.setBuyQuota(productDetails.data.result.product.buyQuota);
                        if (productDetails.data.result.product.num != 0) {
                            pr.setNum(productDetails.data.result.product.num);
                        }
                        pr.setNumSwitch(productDetails.data.result.product.numSwitch);
                        adapter.updataView(position, listView, pr, num, imagev,viewholder);
                        // After the row is updated, its add button is drawn with the disabled
                        // background.
                        viewholder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
                    }
                }
            }

            @Override
            public void onJsonFailure(int tag) {
            }
        });
        jsonRequest.load();
    }

    private void requestData(boolean showProgress) {
        // A null or empty class sends nothing, but the refresh is still ended so the pull
        // indicator does not stay open.
        if (classId != null && classId.length() > 0) {
            ProductsRequest productsRequest = new ProductsRequest(context);
            productsRequest.setgoodsClassId(classId);
            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.setActivity(getBaseActivity());
            jsonRequest.setMethod("getGoodsListInfo");
            jsonRequest.setRequestObject(productsRequest);
            jsonRequest.setResponseClass(ProductsResponse.class);
            // The class is captured at send time so the callback can compare it with the current
            // one.
            final String requestedClassId = classId;

            if (showProgress) {
                jsonRequest.setShowProgressDialog();
            }
            jsonRequest.setOnJsonListener(new OnJsonListener() {
                @Override
                public void onJsonSuccessed(Object object) {
                    // Refresh is reset before the stale-class check, so even a dropped answer ends
                    // the pull state.
                    resetRefresh();
                    // An answer for a category left since is dropped, so a slower answer for the old
                    // category cannot replace the new one's products.
                    if (requestedClassId.equals(classId)) {
                        updateData((ProductsResponse) object);
                    }
                }

                @Override
                public void onJsonFailure(int tag) {
                    resetRefresh();
                }

                @Override
                public void resultnull(String msg, String code) {
                    resetRefresh();
                    if (!code.equals(0)) {
                        emptyView.showNoData();
                    }
                }
            });
            jsonRequest.load();
        } else {
            resetRefresh();
        }
    }

    protected void resetRefresh() {
        listView.resetRefresh();
    }

    private void updateData(ProductsResponse productsResponse) {
        // Only code "0" loads the result. Any other code shows the no-data view and leaves the
        // current rows as they are.
        if (productsResponse.data.code.equals("0")) {
            productsResult = productsResponse.data.result;
            // The title is set only if setTitleText was called earlier with a non-null bar.
            if (mtitleBar != null) {
                mtitleBar.setTitleText(productsResponse.data.result.templateName);
            }
            setData();
        } else {
            emptyView.showNoData();
        }
    }

    /**
     * 给ListView塞数据
     */
    private void setData() {
        List<ProductsResponse.Tag> tagList =   productsResult.tagList;
        customlist.clear();
        if (tagList != null ){
            for (int i = 0; i < tagList.size(); i++) {
                // A tag's banner URL goes in just before its products, and only when it is
                // non-empty. Example: tag A has URL "u" and 2 products, tag B has no URL and 1
                // product; the list becomes ["u", A1, A2, B1], 4 entries.
                if (productsResult.tagList.get(i).tagUrl != null && !productsResult.tagList.get(i).tagUrl.equals("")) {
                    customlist.add(productsResult.tagList.get(i).tagUrl);
                }
                // Each tag must carry a non-null productList; it is read without a check.
                for (int j = 0; j < productsResult.tagList.get(i).productList.size(); j++) {
                    customlist.add(productsResult.tagList.get(i).productList.get(j));
                }
            }
        }
        // A new adapter each load replaces the one that pending cart callbacks use through adapter.
        adapter = new ProductsAdapter(getBaseActivity(), customlist,this);
        listView.setAdapter(adapter);
        // The adapter is set even when nothing was added; the no-data view is shown on top.
        if (customlist.size() == 0) {
            emptyView.showNoData();
        }
        listView.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        listView.notifyDataSetChanged();
    }

    public void reloadData() {
        // Same as a pull refresh, but without the progress dialog.
        requestData(false);
    }

    // 拿到标题
    public void setTitleText(TitleBar titleBar) {
        // null keeps the previously given title bar.
        if (titleBar != null) {
            mtitleBar = titleBar;
        }
    }

    @Override
    public void addCarData(int num, String productId, int position, ImageView imagev, ProductsAdapter.ViewHolder vh) {
        // position indexes customlist and is passed through unchanged to the add request's
        // callback.
        addLoadingCar(num, productId, position, imagev, vh);
    }

    @Override
    public void minusCarData(int num, String productId, ProductsAdapter.ViewHolder vh, Product p) {
        minusLoadingCar(num, productId, vh, p);
    }

    private void minusLoadingCar(final int num, String productId, final ProductsAdapter.ViewHolder vh, final Product p) {
        // 请求减少购物车数量
        CarAddMinus carAddMinus = new CarAddMinus(context);
        // As in the add request, the given num is sent as is.
        carAddMinus.setNum(num);
        carAddMinus.setProductId(productId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(getBaseActivity());
        jsonRequest.setMethod("subtractProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(MinusCarRespons.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void resultnull(String msg, String code) {
                // Unlike the add callback, any code other than "0" shows msg as a toast. Code "0"
                // counts as success whatever msg holds.
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(context, msg);
                } else {
                    adapter.minusCar(num, vh, p);
                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                MinusCarRespons minusResponse = (MinusCarRespons) object;
                // The adapter's count changes only on a successful data block; otherwise the row
                // stays as it is.
                if (minusResponse.data.isSuccess()) {
                    adapter.minusCar(num, vh, p);
                }
            }

            @Override
            public void onJsonFailure(int tag) {
            }
        });
        jsonRequest.load();
    }

}
