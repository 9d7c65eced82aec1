/*
 * Reply model for a search: data holds code, msg and a Result whose goodsList is a list of
 * Product. Unlike most replies here, Result is nested inside Data rather than declared beside it.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.object.Product;

import java.io.Serializable;
import java.util.List;

public class SearchResponse implements Serializable {

    private static final long serialVersionUID = -5421592904241685462L;

    public Data data;

    public class Data implements Serializable {

        private static final long serialVersionUID = -4242336375349544423L;

        public String code;
        public String msg;
        public Result result;

        public class Result implements Serializable {

            private static final long serialVersionUID = 8196336874864988580L;

            public List<Product> goodsList;
        }
    }
}
