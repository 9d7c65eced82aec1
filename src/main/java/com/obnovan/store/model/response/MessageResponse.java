/*
 * Reply model for a message list: data extends BaseData, and its result holds Messages entries,
 * each with an id, time, type, title, content, image URL, business number and read flag.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;
import java.util.List;

public class MessageResponse implements Serializable {
    public MessageData data;

    public class MessageData extends BaseData {
        public MessageResult result;

        public class MessageResult implements Serializable {
            public List<Messages> messages;

            public class Messages implements Serializable {
                public String messageId;
                /**
                 * messageTime is a long; this class fixes no unit for it.
                 */
                public long messageTime;
                public int messageType;
                public String title;
                public String content;
                public String imgUrl;
                public String businessNo;
                /**
                 * isRead is an int flag, not a boolean.
                 */
                public int isRead;
            }
        }
    }
}
