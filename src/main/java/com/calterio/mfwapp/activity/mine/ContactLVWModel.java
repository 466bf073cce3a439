/*
 * Loads a paged list of users, either a user's fans or the users they follow, over HTTP and turns
 * each entry into a list item. buildLVWRequestTask builds the request from type, userId and the
 * running offset. parseRequestTask reads the response's "data" object, appends one
 * ContactLVWModelItem per entry of "list" to the inherited modelItemList, advances offset and
 * updates isNextPage. canLVWRequestNextPage reports isNextPage, so offset and isNextPage are the
 * state that links one page request to the next.
 */
package com.calterio.mfwapp.activity.mine;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactLVWModel extends BaseLVWListModel {
    
    /**
     * One contact row; missing keys leave a field as an empty string, since optString is used.
     */
    public static class ContactLVWModelItem extends ModelItem {
        
        public String user_id;
        public String user_name;
        public String user_motto;
        public String user_avatar;
        
        /**
         * Returns false only for a null object, and then leaves every field unchanged.
         */
        public boolean parseJson(JSONObject jSonObject) throws JSONException {
            
            boolean ret = false;
            
            if( jSonObject != null ) {
                ret = true;
                this.user_id = jSonObject.optString( "user_id" );
                this.user_name = jSonObject.optString( "user_name" );
                this.user_motto = jSonObject.optString( "user_motto" );
                this.user_avatar = jSonObject.optString( "user_avatar" );
                
            }
            
            return ret;
            
        }
        
    }
    
    /**
     * Sent as the "size" parameter and also used as the threshold for a short page.
     */
    private static final int PAGE_SIZE = 20;
    
    public static final String REQUEST_CONTACT_TAG = "CONTACT_TAG";
    
    public static final int TYPE_CONTACT_FANS = 0;
    public static final int TYPE_CONTACT_FOLLOW = 1;
    public static final int TYPE_CONTACT_SEARCH = 2;
    
    private int type = TYPE_CONTACT_FANS;
    private int offset;
    private String userId;
    /**
     * Starts true so the first page may be requested; parseRequestTask clears it once the server
     * or a short page says the list is done.
     */
    public boolean isNextPage = true;
    private boolean has_more;
    
    /**
     * The offset is the number of entries already loaded; each parsed page adds its entry count to
     * it.
     */
    public ContactLVWModel( int offset, int type, String userId ) {
        this.type = type;
        this.offset = offset;
        this.userId = userId;
    }
    
    @Override
    public boolean parseRequestTask( HttpDataTask requestTask, JSONObject data ) {
        
        JSONObject obj = data.optJSONObject( "data" );
        
        if( obj == null ) {
            this.isNextPage = false;
        } else if( obj != null ) {
            try {
                // Any non-zero "has_more" counts as more; a missing key reads as 0, so it ends
                // paging.
                this.has_more = obj.optInt( "has_more" ) != 0;
                this.isNextPage = has_more;
                
                JSONArray resultArray;
                // A "data" object without "list" makes resultArray null, which is read as an
                // empty page.
                resultArray = obj.optJSONArray( "list" );
                int ret = resultArray != null ? resultArray.length() : 0;
                
                // Example: offset 0, a full page of 20 gives offset 20 and paging continues; a
                // following page of 7 gives 27 and the short-page check below stops paging.
                this.offset += ret;
                   
                // a short page means there is nothing more to load
                if( ret < PAGE_SIZE ) isNextPage = false;
                
                for( int i = 0; i < ret; i++ ) {
                    // getJSONObject throws if an entry is not an object; the catch then keeps
                    // items already added and the flags already set.
                    JSONObject ti = resultArray.getJSONObject( i );
                    ContactLVWModelItem item = new ContactLVWModelItem();
                    item.parseJson( ti );
                    this.modelItemList.add( item );
                }
                
            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }
        
        // Returns false whatever the response held; the items are delivered through modelItemList.
        return false;
        
    }
    
    @Override
    public void buildLVWRequestTask( HttpDataTask requestTask ) {
        // FOLLOW and FANS each pick their own list endpoint.
        if( type == TYPE_CONTACT_FOLLOW ) {
            requestTask.requestUrl = "https://m.app-host.example/mfwapp2/home/follow_list";
        } else if( type == TYPE_CONTACT_FANS ) {
            requestTask.requestUrl = "https://m.app-host.example/mfwapp2/home/fans_list";
        }
        
        requestTask.canceler = this;
        requestTask.params = new HashMap<String, String>();
        requestTask.params.put( "user_id", userId );
        requestTask.params.put( "size", "" + PAGE_SIZE );
        // offset is read here, so each request after a parse asks for the entries past those
        // already loaded.
        requestTask.params.put( "offset", "" + offset );
        requestTask.identify = REQUEST_CONTACT_TAG;
        // Applied after the URL, params and tag are all set on the task.
        CommonAuth.auth( requestTask );
        
    }
    
    @Override
    public boolean canLVWRequestNextPage() {
        return isNextPage;
    }
    
}
