/*
 * Nested reply model for an ad: data keeps BaseData's fields, and its result holds one message
 * giving an id, title, image URL and a business id and type. Each level is a non-static inner
 * class, so it belongs to an instance of the class around it.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;

public class AdResponse implements Serializable {
    public AdData data;

    public class AdData extends BaseData {
        public AdDataResult result;

        public class AdDataResult implements Serializable {
            public AdDataResultMessage message;

            public class AdDataResultMessage implements Serializable {
                public String messageId;
                public String title;
                public String imgUrl;
                public String businessId;
                public String businessType;
            }
        }
    }
}
