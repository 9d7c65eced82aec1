/*
 * Response shape for the category list. data holds a code, a message and the list of categories,
 * each with an id and a title. The fields are public with no getters, so callers read them
 * directly after parsing.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类（goodsClass）：data.result 为分类列表
 */
public class CategoryResponse implements Serializable {

	private static final long serialVersionUID = 2081398812516853590L;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = -1587129355230893470L;

		public String code;
		public String msg;
		public List<Category> result;

		public class Category implements Serializable {

			private static final long serialVersionUID = 6325085733064931735L;

			/** 分类id（请求商品列表用） */
			public String classId;
			public String title;
		}
	}
}
