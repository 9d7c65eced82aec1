/*
 * Reply model where data extends BaseData and result is one plain string rather than a nested
 * object.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;

public class MessageReadResponse implements Serializable {
    public MessageReadData data;

    public class MessageReadData extends BaseData {
        public String result;
    }
}
