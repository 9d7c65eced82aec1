/*
 * Binds each message to a row of the message list. getView reuses rows through a tagged ViewHolder
 * and loads the message picture through Universal Image Loader, using options built once in the
 * constructor. It then writes the title, time and content and colors the row by its read flag.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.response.MessageResponse;
import com.obnovan.store.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageResponse.MessageData.MessageResult.Messages> {


    /**
     * Shared by every image load. The nopic placeholder shows while loading and for a null or
     * empty URI, and results are cached in memory and on disk, decoded as ARGB_8888 and scaled
     * exactly to the view.
     */
    private DisplayImageOptions mOptions = null;
    private int mNumber;

    public MessageAdapter(Context context, List<MessageResponse.MessageData.MessageResult.Messages> messages){
        this.list = messages;
        this.context = context;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic_640x350)
                .showImageForEmptyUri(R.drawable.nopic_640x350)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when none is offered for reuse. Its holder is stored as the
        // tag, so later reuse reads it back instead of searching the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageResponse.MessageData.MessageResult.Messages message= list.get(position);

        // An empty imgUrl shows the placeholder, so a recycled row drops the picture it showed. A
        // null imgUrl throws NullPointerException.
        if(!message.imgUrl.equals("")){
            ImageLoader.getInstance().displayImage(message.imgUrl,holder.image,mOptions);
        }else{
            ImageLoader.getInstance().displayImage(null,holder.image,mOptions);
        }
        holder.message_name.setText(message.title);
        holder.time_text.setText(StringUtils.LongtoDate(message.messageTime));
        holder.context.setText(message.content);
        // Read messages (1) draw all three texts in #c0c0c0. Unread ones (0) draw the title in
        // #000000 and the time in #ff8c19. Any other value sets no color here, so the row keeps
        // the colors it already had.
        if(message.isRead==1){//已读
            holder.message_name.setTextColor(Color.parseColor("#c0c0c0"));
            holder.time_text.setTextColor(Color.parseColor("#c0c0c0"));
            holder.context.setTextColor(Color.parseColor("#c0c0c0"));
        }else if(message.isRead==0){//未读
            holder.message_name.setTextColor(Color.parseColor("#000000"));
            holder.time_text.setTextColor(Color.parseColor("#ff8c19"));
            holder.context.setTextColor(Color.parseColor("#c0c0c0"));
        }

        return convertView;
    }

    /**
     * Four views found once per inflated row. The field named context is a TextView, not the
     * adapter's Context.
     */
    private static class ViewHolder {
        ImageView image;
        TextView message_name;
        TextView time_text;
        TextView context;


        public ViewHolder(View view) {

            image = (ImageView) view.findViewById(R.id.image);
            message_name = (TextView) view.findViewById(R.id.message_name);
            time_text = (TextView) view.findViewById(R.id.time_text);
            context = (TextView) view.findViewById(R.id.context);


        }
    }

}
