/*
 * Shows a user's home screen through HomeNavigator. launch passes the user id under KEY_MYSELF,
 * and the three-argument form also sets the static mIsMyself flag. onCreate picks the title by
 * comparing that id with the logged-in user, hands the id to the navigator and may select a
 * section from a "push_home_index" extra. When mIsMyself is set, onResume follows the logged-in
 * user, and isReload, set in onPause, lets a logged-out user be sent to login once and closes the
 * screen if they come back still logged out.
 */
package com.calterio.mfwapp.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.activity.BaseSwitchActivity;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;

public class HomeActivity extends BaseSwitchActivity implements View.OnClickListener {
    
    public final static String KEY_MYSELF = "myself";
    private HomeNavigator homeNavigator;
    private RelativeLayout mContentLayout;
    private String userId;
    private boolean isReload = false;
    
    /**
     * Static, so it is shared by every instance; the two-argument launch leaves it alone, and it
     * keeps its last value until an instance's onDestroy resets it to true.
     */
    private static boolean mIsMyself = true;
    
    public final static void launch( Context context, String userId ) {
        if( context != null ) {
            Intent intent = new Intent( context, HomeActivity.class );
            intent.putExtra( KEY_MYSELF, userId );
            context.startActivity( intent );
        }
    }
    
    public final static void launch( Context context, String userId, boolean isMyself ) {
        if( context != null ) {
            mIsMyself = isMyself;
            Intent intent = new Intent( context, HomeActivity.class );
            intent.putExtra( KEY_MYSELF, userId );
            context.startActivity( intent );
        }
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_myhome_layout );
        userId = getIntent().getStringExtra( KEY_MYSELF );
        
        homeNavigator = (HomeNavigator) findViewById( R.id.content_layout );
        findViewById( R.id.topbar_leftbutton ).setOnClickListener( this );
        TextView title = (TextView)findViewById( R.id.topbar_centertext );
        title.setText( "我的窝" );
        // An empty id, or one equal to the logged-in user's, keeps the own-home title.
        if( !TextUtils.isEmpty( userId ) && !TextUtils.equals( Global.LOGIN_USER_INFO.mUid, userId ) ) {
            title.setText( "TA的窝" );
        }
        homeNavigator.setIniteData( userId );
        
        if( getIntent().getExtras() != null && getIntent().getExtras().getString("push_home_index")!=null ) {
            String index = getIntent().getExtras().getString("push_home_index");
            // The extra must be a decimal integer; any other text makes Integer.valueOf throw.
            int push_Index = Integer.valueOf(index);
            homeNavigator.setNavigator(push_Index);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if( mIsMyself ) {
            // Example: first resume logged out, isReload is false, so login opens; onPause then
            // sets isReload; back with a login, the navigator is reset to the new uid; back
            // without one, the screen finishes.
            if( isReload && !TextUtils.isEmpty( Global.LOGIN_USER_INFO.mUid) ) {
                homeNavigator.setIniteData( Global.LOGIN_USER_INFO.mUid );
            }
            userId = Global.LOGIN_USER_INFO.mUid;
            // not logged in: ask to log in the first time, close when coming back still logged out
            if( TextUtils.isEmpty( userId ) ) {
                if( isReload ) {
                    finish();
                } else {
                    isReload = false;
                    LoginActivity.launch( this );
                }
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // isReload is set only when no user id is known at pause time.
        if( TextUtils.isEmpty( userId ) ) {
            isReload = true;
        }
    }
    
    @Override
    protected void onDestroy() {
        mIsMyself = true;
        super.onDestroy();
    }
    
    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
        
            case R.id.topbar_leftbutton:
                finish();
                break;
            
            default:
                break;
        }
    }
    
}
