/*
 * Response shape for the home page, nested as data, then result, then the page sections. result
 * holds banners, category entries, recommended classes, recommended zones, guess-you-like products
 * and an optional flash-sale entry. Every field is private with only a getter, so callers walk
 * getData().getResult() and then the section they need.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.HomeSecKillExplain;
import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;
import com.obnovan.store.model.object.Banner;
import com.obnovan.store.model.object.GoodsClass;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.object.RecommendClass;
import com.obnovan.store.model.object.RecommendZone;

import java.io.Serializable;
import java.util.List;

/**
 * 首页（getIndexTemplate）
 */
public class HomeInfoResponse extends BaseEntity {

	private static final long serialVersionUID = -6617300386426128224L;

	/**
	 * Private and without a setter, so it is filled only by deserialization.
	 */
	private HomeData data;

	/**
	 * Null when the JSON had no data object, so callers must check it before calling getResult.
	 */
	public HomeData getData() {
		return data;
	}

	public class HomeData extends BaseData {

		private static final long serialVersionUID = 6930475591623745412L;

		private HomeResult result;

		public HomeResult getResult() {
			return result;
		}
	}

	public class HomeResult implements Serializable {

		private static final long serialVersionUID = -3541702779224360542L;

		/** 轮播图 */
		private List<Banner> banner;
		/** 商品分类入口 */
		private List<GoodsClass> goodsClass;
		/** 推荐分类（三个） */
		private List<RecommendClass> classRecommend;
		/** 推荐专区 */
		private List<RecommendZone> recommendZone;
		/** 猜你喜欢 */
		private List<Product> youLove;
		/** 秒杀入口，没有时为 null */
		private HomeSecKillExplain secKill;

		/**
		 * Each list getter returns the parsed list itself, or null when that key was absent, not
		 * an empty list.
		 */
		public List<Banner> getBanner() {
			return banner;
		}

		public List<GoodsClass> getGoodsClass() {
			return goodsClass;
		}

		public List<RecommendClass> getClassRecommend() {
			return classRecommend;
		}

		public List<RecommendZone> getRecommendZone() {
			return recommendZone;
		}

		public List<Product> getYouLove() {
			return youLove;
		}

		public HomeSecKillExplain getSecKill() {
			return secKill;
		}
	}
}
