/*
 * Binds favourite sale items to reused rows. getView inflates a row once and keeps its views in a
 * ViewHolder tag. It then writes the title, name, price, original price, discount, follower count,
 * expiry badges, a phone-only label and a tag image from the model at that position. Each view it
 * toggles is set on every path, so a reused row shows only the current item's state. deleteRefresh
 * removes one item and redraws the list. mList and mInflater come from MfwBaseAdapter.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.favourite.SalesFavItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SalesFavListAdapter extends MfwBaseAdapter<SalesFavItemModel>
{

    public SalesFavListAdapter( Context context )
    {
        super( context );
    }
    
    /**
     * Used only for the tag image. The same placeholder drawable shows while loading, for an empty
     * URI and on failure. The bitmap is cached in memory and on disk, scaled exactly to the view,
     * and decoded as RGB_565, which drops alpha and uses two bytes per pixel.
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.bg_tag_empty)
    .showImageForEmptyUri(R.drawable.bg_tag_empty)
    .cacheInMemory(true)
    .showImageOnFail(R.drawable.bg_tag_empty)
    .cacheOnDisc(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    
    @Override
    public View getView( int position , View convertView , ViewGroup parent )
    {
        ViewHolder holder = null;
        if ( convertView == null )
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate( R.layout.item_sales_fav_list , null );
            
            holder.mTitle = (TextView) convertView.findViewById( R.id.title_sales_fav_list );
            holder.mTopName = (TextView) convertView.findViewById( R.id.top_name_sales_fav_list );
            holder.mImg = (ImageView) convertView.findViewById( R.id.image_sales_fav_list );
            holder.mPrice = (TextView) convertView.findViewById( R.id.price_sales_fav_list );
            holder.mPriceOrig = (TextView) convertView.findViewById( R.id.price_orig_sales_fav_list );
            holder.mDiscount = (TextView) convertView.findViewById( R.id.discount_sales_fav_list );
            holder.mFocusNum = (TextView) convertView.findViewById( R.id.focus_num_sales_fav_list );
            
            holder.imvUnExpired = (ImageView) convertView.findViewById( R.id.image_un_expired );
            holder.tvUnExpired = (TextView) convertView.findViewById( R.id.tv_un_expired );
            holder.imvExpired = (ImageView) convertView.findViewById( R.id.image_expired );
            holder.tvExpired = (TextView) convertView.findViewById( R.id.tv_expired );
            
            holder.moneyIcon = ( TextView ) convertView.findViewById(R.id.money_icon_sales_fav_list);
            // Looked up as a plain View, since only its visibility is changed.
            holder.mPriceOrigIcon = convertView.findViewById(R.id.price_orig_icon);
            
            // These ids are the same ones already read into imvUnExpired, tvUnExpired, imvExpired
            // and tvExpired, so both sets of fields hold the same views. Only mImvComing,
            // mImvExpired, mTvComing and mTvExpired are used below.
            holder.mImvComing = (ImageView) convertView.findViewById(R.id.image_un_expired);
            holder.mImvExpired = (ImageView) convertView.findViewById(R.id.image_expired);
            holder.mTvComing = (TextView) convertView.findViewById( R.id.tv_un_expired);
            holder.mTvExpired = (TextView) convertView.findViewById( R.id.tv_expired );
            
            holder.mForPhone = (TextView) convertView.findViewById( R.id.favor_for_phone );
            holder.mTagImg = (ImageView) convertView.findViewById( R.id.image_sales_tag_img );
            
            convertView.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        SalesFavItemModel itemModel = (SalesFavItemModel) mList.get( position );
        
        // An empty title is hidden with INVISIBLE, which keeps its space in the layout. A
        // non-empty title is wrapped in 【】 brackets.
        if ( !TextUtils.isEmpty( itemModel.title ) )
        {
            holder.mTitle.setVisibility( View.VISIBLE );
            holder.mTitle.setText( "【" + itemModel.title + "】" );
        }
        else 
        {
            holder.mTitle.setVisibility( View.INVISIBLE );
        }
        holder.mTopName.setText( itemModel.top_name );
        // Appending "" converts price to text, whatever its type.
        holder.mPrice.setText( itemModel.price + "" );
        if ( TextUtils.isEmpty( itemModel.red_str ) ){
        	holder.mDiscount.setVisibility( View.GONE );
        }else{
        	holder.mDiscount.setVisibility( View.VISIBLE );
        	holder.mDiscount.setText( itemModel.red_str + "" );
        }

        holder.mFocusNum.setText( itemModel.uv + "" );
        
        ImageLoader.getInstance().displayImage( itemModel.img, holder.mImg );
        
        // The original price, its currency sign and its icon are hidden together when price_orig
        // is empty or exactly "0". A value such as "0.0" fails equals and is still shown.
        if ( TextUtils.isEmpty( itemModel.price_orig ) || itemModel.price_orig.equals( "0" ) )
        {
        	holder.moneyIcon.setVisibility( View.GONE );
        	holder.mPriceOrig.setVisibility( View.GONE );
        	holder.mPriceOrigIcon.setVisibility(View.GONE);
        }
        else
        {
        	holder.moneyIcon.setVisibility( View.VISIBLE );
        	holder.mPriceOrig.setVisibility( View.VISIBLE );
        	holder.mPriceOrigIcon.setVisibility(View.VISIBLE);
            holder.mPriceOrig.setText( itemModel.price_orig + "" );
        }
        
        
        // All four badge views are cleared first, so a reused row drops the previous item's badge
        // when neither case below matches.
        holder.mImvComing.setVisibility( View.GONE );
        holder.mTvComing.setVisibility( View.GONE );
        holder.mImvExpired.setVisibility( View.GONE );
        holder.mTvExpired.setVisibility( View.GONE );
        // 到期的标识
        if (itemModel.expired_date == 1 && itemModel.ptype != 0)
        {   // 商品即将过期
            // Reached only when expired_date is 1 and ptype is nonzero. An item with expired_date
            // 1 and ptype 0 shows no badge.
            holder.mImvComing.setVisibility( View.VISIBLE );
            holder.mTvComing.setVisibility( View.VISIBLE );
            holder.mTvExpired.setVisibility( View.GONE );
            holder.mImvExpired.setVisibility( View.GONE );
        }
        else if(itemModel.expired_date == 2)
        {
            // expired_date 2 shows the expired badge regardless of ptype. Any other value leaves
            // all four badge views hidden.
            holder.mImvComing.setVisibility( View.GONE );
            holder.mTvComing.setVisibility( View.GONE );
            holder.mImvExpired.setVisibility( View.VISIBLE );
            holder.mTvExpired.setVisibility( View.VISIBLE );
        }
        
        // A non-empty app_special_str fills the phone-only label. The else-if test is always true
        // when reached, so an empty value hides the label.
        if ( !TextUtils.isEmpty( itemModel.app_special_str ) )
        {
        	holder.mForPhone.setVisibility( View.VISIBLE );
        	holder.mForPhone.setText( itemModel.app_special_str );
        }
        else if( TextUtils.isEmpty( itemModel.app_special_str ))
        {
        	holder.mForPhone.setVisibility( View.GONE );
        }
        
        
        // Only the tag image loads with mOptions and gets the placeholder drawable. The main image
        // above uses the loader's default options.
        if ( !TextUtils.isEmpty( itemModel.tag_img ) )
        {
        	holder.mTagImg.setVisibility( View.VISIBLE );
        	ImageLoader.getInstance().displayImage( itemModel.tag_img, holder.mTagImg,mOptions );
        }
        else if(TextUtils.isEmpty( itemModel.tag_img ))
        {
        	holder.mTagImg.setVisibility( View.GONE );
        }
        
        return convertView;
    }
    
    class ViewHolder
    {
        TextView mTitle;
        TextView mTopName;
        ImageView mImg;
        TextView mPrice;
        TextView mPriceOrig;
        TextView mDiscount;
        TextView mFocusNum;
        TextView moneyIcon;
        ImageView imvUnExpired;
        TextView tvUnExpired;
        ImageView imvExpired;
        TextView tvExpired;
        ImageView mImvComing;
        ImageView mImvExpired;
        TextView mTvComing;
        TextView mTvExpired;
        
        TextView mForPhone;
        ImageView mTagImg;
        View mPriceOrigIcon;
    }
    
    /**
     * Removes the item at index and redraws the list, ignoring -1, the usual not-found index. The
     * removal and notifyDataSetChanged both run while holding mList's monitor, so they are ordered
     * with other code that locks the same list object.
     */
    public void deleteRefresh( int index )
    {
       if ( index != -1 )
       {
           synchronized ( mList )
           {
               mList.remove( index );
               notifyDataSetChanged();
           }
       }
    }
}
