/*
 * Opens the database named by Constant.DbName at Constant.DB_VERSION and creates its one cart
 * table. Because goodsId is UNIQUE, the table cannot hold a second row for the same product. A
 * version increase drops the table, so cart contents do not survive an upgrade.
 */
package com.obnovan.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnovan.store.constant.Constant;

/**
 * 本地数据库：购物车表 shop_cart，每个商品（goodsId）一行，_id 保持加入的先后顺序。
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String TABLE_SHOP_CART = "shop_cart";

	public DbHelper(Context context) {
		super(context, Constant.DbName, null, Constant.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Flags such as numSwitch and isChoosed are kept as INTEGER 0 or 1, and prices as nullable
		// REAL columns.
		db.execSQL("CREATE TABLE " + TABLE_SHOP_CART + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "goodsId TEXT UNIQUE, "
				+ "num INTEGER, "
				+ "itemImgUrl TEXT, "
				+ "originPrice REAL, "
				+ "isListing INTEGER, "
				+ "title TEXT, "
				+ "specifications TEXT, "
				+ "productType INTEGER, "
				+ "numSwitch INTEGER, "
				+ "isChoosed INTEGER, "
				+ "cartNum INTEGER, "
				+ "id INTEGER, "
				+ "secKillState INTEGER, "
				+ "secKillTime INTEGER, "
				+ "buyQuota INTEGER, "
				+ "price REAL, "
				+ "buyNumber INTEGER)");
	}

	/**
	 * 购物车只是本机的缓存，升级时重建。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_CART);
		onCreate(db);
	}
}
