/*
 * A LinearLayout that hosts one contact list and drives its loading. requestData builds a
 * ContactLVWModel from the type and userId given to setIniteDate, binds it to the list wrapper and
 * asks for the first page, so setIniteDate must come first. As the wrapper's request observer it
 * shows a progress dialog while a request runs, dismisses it on success, failure or cancel, and on
 * success swaps the list for a notice text when nothing was loaded. As the row listener it opens
 * HomeActivity for the clicked user.
 */
package com.calterio.mfwapp.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.model.ModelItem;
import com.fo.export.util.Utility;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

public class ContactNavigator extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver, ContactViewHolder.ContactViewListener {
    
    private DefaultListViewWrapper wrapper;
    private ListView listView;
    private TextView noticeText;
    private ContactLVWModel conLvwModel;
    private Context context;
    private ProgressDialog progressDlg;
    
    private int type = 0;
    private String userId;
    /**
     * Guards requestData so the model is built and bound only once; later calls do nothing, and
     * type or userId set afterwards are not used.
     */
    private boolean isInite = false;

    public ContactNavigator( Context context ) {
        super( context );
        inite( context );
    }

    public ContactNavigator( Context context, AttributeSet attrs ) {
        super( context, attrs );
        inite( context );
    }
    
    private void inite( Context context ) {
        
        this.context = context;
        View root = LayoutInflater.from( context ).inflate( R.layout.contact_navigator, this, true );
        wrapper = (DefaultListViewWrapper)root.findViewById( R.id.listviewwrapper );
        listView = (ListView)root.findViewById( R.id.listview );
        noticeText = (TextView)root.findViewById( R.id.notice_layout );
        
    }
    
    public void setIniteDate( int type, String userId ) {
        this.type = type;
        this.userId = userId;
    }
    
    public void requestData() {
        if( !isInite ) {
            isInite = true;
            conLvwModel = new ContactLVWModel( 0, type, userId );
            // This view is passed both as the request observer and as the row listener, the two
            // interfaces it implements.
            wrapper.bind( conLvwModel, listView, ContactViewHolder.class.getName(), this, this, false, true );
            wrapper.requestData( 0 );
        }
    }
    
    @Override
    public void onLVWRequestAdded( HttpDataTask requestTask ) {
        // The dialog is created on the first request and reused for every later one.
        if( progressDlg == null ) {
            progressDlg = new ProgressDialog(context);  
            progressDlg.setIndeterminate( true );
            progressDlg.setMessage( "正在加载..." );
        }
        progressDlg.show(); 
    }

    @Override
    public void onLVWRequestStart( HttpDataTask requestTask ) {
        
    }

    @Override
    public void onLVWRequestSuccess( HttpDataTask requestTask ) {
        
        // Logs the raw response data at verbose level.
        Log.v( "TAG", requestTask.data.toString() );
        if( progressDlg != null && progressDlg.isShowing() ) {
            progressDlg.dismiss();
        }
        // The list counts as empty in three cases: no adapter, zero rows, or a single row whose
        // item is null; each hides the wrapper and shows the notice text.
        if( listView.getAdapter() != null ) {
            if( ((listView.getAdapter().getCount() < 1)) ) {
                wrapper.setVisibility( GONE );
                noticeText.setVisibility( VISIBLE );
                noticeText.setText( "内容为空" );
            } else if( (listView.getAdapter().getCount() == 1) && (listView.getAdapter().getItem( 0 ) == null) ) {
                wrapper.setVisibility( GONE );
                noticeText.setVisibility( VISIBLE );
                noticeText.setText( "内容为空" );
            }
        } else {
            wrapper.setVisibility( GONE );
            noticeText.setVisibility( VISIBLE );
            noticeText.setText( "内容为空" );
        }
        
    }

    @Override
    public void onLVWRequestFailed( HttpDataTask requestTask ) {
        
        if( progressDlg != null && progressDlg.isShowing() ) {
            progressDlg.dismiss();
        }
        
        // A failure without an exception only dismisses the dialog and shows no alert.
        if( requestTask.taskException != null ) {
            Utility.showAlert( context, requestTask.taskException.getMessage() );
        }
        
    }

    @Override
    public void onLVWRequestCanceled( HttpDataTask requestTask ) {
        if( progressDlg != null && progressDlg.isShowing() ) {
            progressDlg.dismiss();
        }
    }

    @Override
    public void onClickListItem( ModelItem modelItem ) {
        // Assumes every row holds a ContactLVWModelItem, which is what ContactLVWModel produces;
        // any other item type would make this cast throw.
        ContactLVWModel.ContactLVWModelItem item = (ContactLVWModel.ContactLVWModelItem) modelItem;
        HomeActivity.launch( context, item.user_id );
    }
    
}
