/*
 * Binds system notifications to reused rows. Each row shows a date, an unread marker, HTML content
 * built from the item's protocol fields, an optional image and a forward arrow. protocolType
 * chooses the layout. Type 100 shows only protocol0, with no image or arrow. Type 104 shows the
 * three-part text with no image. Types 101 to 103 and 105 to 107 show the three-part text plus an
 * image when img_url is set. mList and mInflater come from MfwBaseAdapter.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.notification.SysNotificationModelItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SysNotificationAdapter extends MfwBaseAdapter<SysNotificationModelItem>
{

    public SysNotificationAdapter( Context context )
    {
        super( context );
  
    }
    
    @Override
    public View getView( int position , View convertView , ViewGroup parent )
    {
        ViewHolder holder = null;

        if ( convertView == null )
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate( R.layout.item_sysnotification , null );
            
            holder.mDate = (TextView) convertView.findViewById( R.id.sysnotify_date );
            holder.mNotRead = (ImageView) convertView.findViewById( R.id.sysnotify_notread );
            holder.mContent = (TextView)convertView.findViewById( R.id.sysnotify_content );
            holder.mImageRel = (RelativeLayout) convertView.findViewById( R.id.sysnotify_img_rel );
            holder.mImage = (ImageView) convertView.findViewById( R.id.sysnotify_img );
            holder.mGoImg = (ImageView) convertView.findViewById( R.id.sysnotifi_go );
            
            convertView.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SysNotificationModelItem item = (SysNotificationModelItem) mList.get(position);
        // A null item binds an empty row.
        if (item == null)
        {
            holder.mDate.setText( "" );
            holder.mContent.setText( "" );
            holder.mNotRead.setVisibility( View.GONE );
            holder.mImageRel.setVisibility( View.GONE );
            holder.mGoImg.setVisibility( View.GONE );
        }
        else
        {
            holder.mDate.setText(item.date);
            
            // hasread decides the unread marker: false shows it and true hides it.
            if (item.hasread)
            {
                holder.mNotRead.setVisibility(View.GONE);
            }
            else
            {
                holder.mNotRead.setVisibility(View.VISIBLE);
            }
            
            // The arrow is made visible for every non-null item before branching. Type 100 hides
            // it, so a reused row could otherwise keep it hidden.
            holder.mGoImg.setVisibility( View.VISIBLE);
            
            // Types are tested one at a time. A value outside 100 to 107 matches no branch, so the
            // content and image block keep what the row last showed.
            if (item.protocolType == 101)
            {
                // The three parts are joined with four spaces each, and protocol1 is wrapped in a
                // font tag with a fixed color so Html.fromHtml renders it highlighted. For
                // example, "A", "B" and "C" give A    <font color=#f29406>B</font>    C.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                // The image block shows only when img_url is non-empty. Otherwise it is hidden, so
                // a reused row does not keep an earlier picture.
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                    
                }
            }
            else if (item.protocolType == 102)
            {
                // Same text and image handling as type 101.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                   
                }
            }
            else if (item.protocolType == 103)
            {
                // Same text and image handling as type 101.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                   
                }
            }
            else if(item.protocolType == 104)
            {
                // Type 104 builds the same text but never shows the image, even when img_url is
                // set.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                holder.mImageRel.setVisibility( View.GONE );
            }
            else if (item.protocolType == 105)
            {
                // Same text and image handling as type 101.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                   
                }
            }
            else if (item.protocolType == 106)
            {
                // Same text and image handling as type 101.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                   
                }
            }
            else if (item.protocolType == 107)
            {
                // Same text and image handling as type 101.
                String content = item.protocol0 + "    " + "<font "+"color=#f29406>"+ item.protocol1+"</font>" + "    " + item.protocol2;
                holder.mContent.setText( Html.fromHtml( content ) );
                if (!TextUtils.isEmpty( item.img_url ))
                {
                    holder.mImageRel.setVisibility( View.VISIBLE );
                    ImageLoader.getInstance().displayImage( item.img_url, holder.mImage );
                }
                else
                {
                    holder.mImageRel.setVisibility( View.GONE );
                   
                }
            }
            else if (item.protocolType == 100)
            {
                // Type 100 passes protocol0 alone through Html.fromHtml, so any tags inside it are
                // rendered. It also hides both the image and the arrow.
                String content = item.protocol0;
                holder.mContent.setText( Html.fromHtml( content ) );
                holder.mImageRel.setVisibility( View.GONE );
                holder.mGoImg.setVisibility( View.GONE);
            }
            
        
        
        }
        return convertView;
    }
    
    /**
     * Holds the row views, which are found once when the row is inflated.
     */
    class ViewHolder
    {
        TextView mDate ;//日期
        ImageView mNotRead; //未读
        TextView mContent; //内容
        RelativeLayout mImageRel;
        ImageView mImage ;
        ImageView mGoImg;//箭头
    }

}
