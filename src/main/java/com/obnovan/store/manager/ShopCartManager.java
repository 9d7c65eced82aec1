/*
 * Maps each Product to a row keyed by goodsId and back. Every write path (insert, update, delete
 * and the two wrappers around delete) then recomputes the total quantity and pushes it to the
 * registered listeners. Reads always build Product objects from the rows rather than keeping any
 * in memory.
 */
package com.obnovan.store.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.db.DbHelper;
import com.obnovan.store.model.object.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：保存在本机 SQLite（DbHelper 的 shop_cart 表），每个商品按 goodsId 一行。
 * 全应用共用一个实例，数量变化后通知登记的监听者（购物车角标）。
 */
public class ShopCartManager {

	private static ShopCartManager instance;

	private final ObnoVanStoreApp app;
	private final DbHelper dbHelper;
	private final List<OnShopCartCountChangedListener> listeners = new ArrayList<OnShopCartCountChangedListener>();

	private ShopCartManager(ObnoVanStoreApp app) {
		this.app = app;
		this.dbHelper = new DbHelper(app);
	}

	/**
	 * context 可以为 null：数据库总是开在应用上。
	 */
	public static ShopCartManager getInstance(Context context) {
		ObnoVanStoreApp app = ObnoVanStoreApp.getInstance();
		// The instance is replaced when ObnoVanStoreApp.getInstance() returns a different object,
		// so the DbHelper is never bound to an application that has been replaced.
		if (instance == null || instance.app != app) {
			instance = new ShopCartManager(app);
		}
		return instance;
	}

	/**
	 * 加入购物车：已有同一 goodsId 的行就整行改写（位置不变），否则加在最后。
	 */
	public void insert(Product product) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = toValues(product);
		// Updating first keeps one row per goodsId. A matching row is overwritten in place, so its
		// _id and its place in the cart stay the same. A new row is appended only when nothing
		// matched, because a plain insert of an existing goodsId would fail on the UNIQUE
		// constraint.
		if (db.update(DbHelper.TABLE_SHOP_CART, values, "goodsId = ?", new String[]{product.getGoodsId()}) == 0) {
			db.insert(DbHelper.TABLE_SHOP_CART, null, values);
		}
		notifyCountChanged();
	}

	/**
	 * 改写已有的行；购物车里没有这个商品时什么也不做。
	 */
	public void update(Product product) {
		dbHelper.getWritableDatabase().update(DbHelper.TABLE_SHOP_CART, toValues(product),
				"goodsId = ?", new String[]{product.getGoodsId()});
		// Listeners are notified even when no row matched.
		notifyCountChanged();
	}

	public void delete(String goodsId) {
		// Deleting an absent goodsId changes nothing, but listeners are still notified with the
		// current count.
		dbHelper.getWritableDatabase().delete(DbHelper.TABLE_SHOP_CART, "goodsId = ?", new String[]{goodsId});
		notifyCountChanged();
	}

	/**
	 * 把这个商品整行移出购物车。
	 */
	public void deleteAll(Product product) {
		delete(product.getGoodsId());
	}

	/**
	 * 删除一条购物车记录。
	 */
	public void deleteItem(Product product) {
		delete(product.getGoodsId());
	}

	/**
	 * 不在购物车里时返回 null。
	 */
	public Product getBuyCartInfoById(String goodsId) {
		Cursor cursor = dbHelper.getReadableDatabase().query(DbHelper.TABLE_SHOP_CART, null,
				"goodsId = ?", new String[]{goodsId}, null, null, null);
		try {
			// goodsId is UNIQUE, so at most one row can match, and only that first row is read.
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 购物车里的全部商品，按加入的先后；每次都是新的列表和新的对象。
	 */
	public List<Product> select() {
		List<Product> list = new ArrayList<Product>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbHelper.TABLE_SHOP_CART, null,
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 角标数：购物车里所有商品的购买件数之和。
	 */
	public int getCount() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT SUM(buyNumber) FROM " + DbHelper.TABLE_SHOP_CART, null);
		try {
			// Adds buyNumber across all rows, so rows holding 2 and 3 give a badge of 5. The 0
			// fallback covers a cursor with no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void addOnShopCartCountChangedListener(OnShopCartCountChangedListener listener) {
		// A listener that is already registered is not added twice, so it is called once per
		// change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeOnShopCartCountChangedListener(OnShopCartCountChangedListener listener) {
		listeners.remove(listener);
	}

	private void notifyCountChanged() {
		int count = getCount();
		// Iterates over a copy, so a listener may register or unregister listeners inside its
		// callback without a ConcurrentModificationException.
		for (OnShopCartCountChangedListener listener : new ArrayList<OnShopCartCountChangedListener>(listeners)) {
			listener.onShopCartCountChangedListener(count);
		}
	}

	private static ContentValues toValues(Product product) {
		ContentValues values = new ContentValues();
		values.put("goodsId", product.getGoodsId());
		values.put("num", product.getNum());
		values.put("itemImgUrl", product.getItemImgUrl());
		values.put("originPrice", product.getOriginPrice());
		values.put("isListing", product.getIsListing());
		values.put("title", product.getTitle());
		values.put("specifications", product.getSpecifications());
		values.put("productType", product.getProductType());
		// Booleans are written as 1 or 0, and fromCursor reads them back by comparing with 1.
		values.put("numSwitch", product.isNumSwitch() ? 1 : 0);
		values.put("isChoosed", product.isChoosed() ? 1 : 0);
		values.put("cartNum", product.getCartNum());
		values.put("id", product.getId());
		values.put("secKillState", product.getSecKillState());
		values.put("secKillTime", product.getSecKillTime());
		values.put("buyQuota", product.getBuyQuota());
		values.put("price", product.getPrice());
		values.put("buyNumber", product.getBuyNumber());
		return values;
	}

	private static Product fromCursor(Cursor c) {
		Product product = new Product();
		product.setGoodsId(c.getString(c.getColumnIndexOrThrow("goodsId")));
		product.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
		product.setItemImgUrl(c.getString(c.getColumnIndexOrThrow("itemImgUrl")));
		product.setOriginPrice(getDouble(c, "originPrice"));
		product.setIsListing(c.getInt(c.getColumnIndexOrThrow("isListing")));
		product.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
		product.setSpecifications(c.getString(c.getColumnIndexOrThrow("specifications")));
		product.setProductType(c.getInt(c.getColumnIndexOrThrow("productType")));
		product.setNumSwitch(c.getInt(c.getColumnIndexOrThrow("numSwitch")) == 1);
		product.setChoosed(c.getInt(c.getColumnIndexOrThrow("isChoosed")) == 1);
		product.setCartNum(c.getInt(c.getColumnIndexOrThrow("cartNum")));
		product.setId(c.getInt(c.getColumnIndexOrThrow("id")));
		product.setSecKillState(c.getInt(c.getColumnIndexOrThrow("secKillState")));
		product.setSecKillTime(c.getLong(c.getColumnIndexOrThrow("secKillTime")));
		product.setBuyQuota(c.getInt(c.getColumnIndexOrThrow("buyQuota")));
		product.setPrice(getDouble(c, "price"));
		product.setBuyNumber(c.getInt(c.getColumnIndexOrThrow("buyNumber")));
		return product;
	}

	/**
	 * 价格在 Product 里是 Double，没设过的保持 null。
	 */
	private static Double getDouble(Cursor c, String column) {
		int index = c.getColumnIndexOrThrow(column);
		// getDouble returns a primitive, so without the isNull check a NULL price could never come
		// back as null.
		return c.isNull(index) ? null : c.getDouble(index);
	}

	public interface OnShopCartCountChangedListener {
		void onShopCartCountChangedListener(int count);
	}
}
