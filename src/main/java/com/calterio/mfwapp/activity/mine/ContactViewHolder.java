/*
 * Fills one contact row from its model item and reports clicks on it. getResId names the row
 * layout, init finds the avatar, name and signature views and makes them and the whole row
 * clickable, and reloadData copies the item's fields into those views. Each click passes the
 * holder's current modelItem to the listener, which ContactNavigator handles.
 */
package com.calterio.mfwapp.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

public class ContactViewHolder extends ListItemViewHolder implements View.OnClickListener{
    
    private TextView nameText;
    private ImageView webImageView;
    private TextView signatureText;
    private FinalBitmap fb;
    
    /**
     * Adds no methods; it gives row listeners for this holder a type of their own.
     */
    public static interface ContactViewListener extends ListItemViewListener{
        
    }

    @Override
    public int getResId() {
        return R.layout.contact_item_navigator;
    }

    @Override
    public void init( View root ) {
        webImageView = (ImageView)root.findViewById( R.id.contact_header );
        nameText = (TextView)root.findViewById( R.id.contact_name );
        signatureText = (TextView)root.findViewById( R.id.contact_signature );
        nameText.setOnClickListener( this );
        webImageView.setOnClickListener( this );
        signatureText.setOnClickListener( this );
        root.setOnClickListener( this );
        // One bitmap loader is created per holder, from the holder's context.
        fb = FinalBitmap.create( context );
    }

    @Override
    protected void reloadData( ModelItem modelItem ) {
        if( modelItem instanceof ContactLVWModel.ContactLVWModelItem ) {
            ContactLVWModel.ContactLVWModelItem item = (ContactLVWModel.ContactLVWModelItem)modelItem;
            fb.display( webImageView, item.user_avatar );
            nameText.setText( item.user_name );
            signatureText.setText( item.user_motto );
        } else
        if( modelItem instanceof UserModelItem ) {
            UserModelItem item = (UserModelItem)modelItem;
            fb.display( webImageView, item.getUser_avatar() );
            nameText.setText( item.getUser_name() );
            signatureText.setText( "" );
            
        }
    }

    @Override
    public void onClick( View v ) {
        if( listener != null ) {
            listener.onClickListItem( modelItem );
        }
    }
    
}
