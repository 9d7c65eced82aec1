/*
 * Reply model for a product template: data holds code, msg and result, and result names the
 * template and its image and lists Tag groups, each with a name, id, URL and its own productList.
 * Products are reached through result.tagList and then each tag's productList.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.object.Product;

import java.io.Serializable;
import java.util.List;

public class ProductsResponse  implements Serializable {

	private static final long	serialVersionUID	= -6947210909335445245L;

	public Data data;

	public class Data implements Serializable {
		private static final long	serialVersionUID	= -3413583777187996778L;
		public String code;
		public String msg;
		public Result result;

	}

	public class Result implements Serializable {
		private static final long	serialVersionUID	= 5862941888373635656L;
		public List<Tag> tagList;
		public String templateId;
		public String templateName;
		public String imgUrl;
	}

	public class Tag implements Serializable {
		private static final long	serialVersionUID	= 975470534337784724L;

		public String name;
		public String tagId;
		public String tagUrl;
		public List<Product> productList;		
	}
}
