/*
 * Builds the clearance-sale header card for one sale item and opens that item's detail page when
 * it is tapped. onCreateView reads the item model, a click trigger, an index and a total from the
 * fragment arguments. It then fills the card with the image, a two-colour title, the price, an
 * optional discount label, an optional struck original price and the uv count. onClick uses the
 * same model and trigger to launch the HTML5 detail activity and to report the click with the
 * card's index and total.
 */
package com.calterio.mfwapp.view.saleheader;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description：尾货专区
 */
public class TailCargoHeaderFragment extends BaseNormalFragment implements View.OnClickListener {
    private TextView mTailSummery;
    private TextView mTailTitle;
    private TextView mTailAmount;
    private TextView mTailDiscount;
    private TextView mTailFocus;
    private TextView mTailOriginalAmountPrefix;
    private TextView mTailOriginalAmount;
    private ImageView mTailOriginalAmountLine;
    private ImageView mTailImg;

    private SaleListItemModel mModel;

    /**
     * The trigger travels two ways on click: a clone stamped with this page's name goes to the
     * detail activity, and this instance goes to the click event.
     */
    private ClickTriggerModel trigger;
    private int total;
    private int index;

    public TailCargoHeaderFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and is not attached here; the caller attaches the
        // returned view.
        View contentView = inflater.inflate(R.layout.item_header_tailcargo, null);
        // The whole card is the click target, so a tap anywhere on it reaches onClick.
        contentView.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Arguments must be present: a null bundle throws here. A missing "cargoModel" leaves the
        // view unfilled, and a click on it does nothing.
        mModel = (SaleListItemModel) bundle.getSerializable("cargoModel");
        trigger = (ClickTriggerModel) bundle.getSerializable("trigger");
        // Bundle.getInt gives 0 when a key is absent, so a card created without "total" or "index"
        // reports 0 for them.
        total = bundle.getInt("total");
        index = bundle.getInt("index");
        if(contentView != null && mModel != null){

            mTailSummery = (TextView) contentView.findViewById(R.id.tail_summery);
            mTailTitle = (TextView) contentView.findViewById(R.id.tail_title);
            mTailAmount = (TextView) contentView.findViewById(R.id.tail_amount);
            mTailDiscount = (TextView) contentView.findViewById(R.id.tail_discount);
            mTailOriginalAmountPrefix = (TextView) contentView.findViewById(R.id.tail_originalprice_prefix);
            mTailOriginalAmount = (TextView) contentView.findViewById(R.id.tail_originalprice);
            mTailOriginalAmountLine = (ImageView) contentView.findViewById(R.id.tail_originalprice_line);
            mTailFocus = (TextView) contentView.findViewById(R.id.tail_focus);
            mTailImg = (ImageView) contentView.findViewById(R.id.tail_saleimg);

            // When recommend_title is empty, the summary keeps whatever text the layout gives it.
            if(!TextUtils.isEmpty(mModel.recommend_title)){
                mTailSummery.setText(mModel.recommend_title);
            }
            ImageLoader.getInstance().displayImage(mModel.img,mTailImg);
            String dest = mModel.destination == null ? "" : mModel.destination;

            // The bracket is added only for a non-empty destination; a null destination becomes an
            // empty string.
            if (!TextUtils.isEmpty(dest)) {
                dest = "[" + mModel.destination +"]";
            }

            // For destination "Tokyo" and top_name "Hotel", the title is "[Tokyo]Hotel":
            // characters 0 to 7 are orange and 7 to 12 take the main-title colour.
            String allTopTitle = dest + mModel.top_name;
            SpannableStringBuilder style = new SpannableStringBuilder(allTopTitle);
            // Colours are resolved through the activity, so a detached fragment shows the title
            // without colour spans.
            if(getActivity() != null) {
                style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.sale_list_orange)), 0, dest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (allTopTitle.length() > dest.length()) {
                    // The end index is the full length, so the whole item name takes the
                    // main-title colour.
                    style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.sale_main_title)), dest.length(), allTopTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTailTitle.setText(style);
            mTailAmount.setText(doubleTrans(mModel.price));
            if(TextUtils.isEmpty(mModel.red_str)) {
                mTailDiscount.setVisibility(View.GONE);
            }else {
                mTailDiscount.setVisibility(View.VISIBLE);
                mTailDiscount.setText(mModel.red_str);
            }
            // The prefix, the amount and the strike line are shown or hidden together, so the
            // struck original price appears only when it is above zero.
            if(mModel.price_orig > 0){
                mTailOriginalAmountPrefix.setVisibility(View.VISIBLE);
                mTailOriginalAmount.setVisibility(View.VISIBLE);
                mTailOriginalAmountLine.setVisibility(View.VISIBLE);
                mTailOriginalAmount.setText(doubleTrans(mModel.price_orig));
            }else {
                mTailOriginalAmountPrefix.setVisibility(View.GONE);
                mTailOriginalAmount.setVisibility(View.GONE);
                mTailOriginalAmountLine.setVisibility(View.GONE);
            }
            mTailFocus.setText(String.valueOf(mModel.uv));


        }

        return contentView;
    }

    /**
     * Formats a price without a trailing ".0" when it is whole: Math.round(199.0) equals 199.0, so
     * the result is "199", while 199.5 differs from its rounding and stays "199.5".
     */
    public String doubleTrans(double d){
        if(Math.round(d)-d==0) {
            return String.valueOf((long)d);
        }
        return String.valueOf(d);
    }

    @Override
    public void onClick(View v) {

        // Taps on a detached fragment, or on a card built without a model, are ignored.
        if(getActivity() != null && mModel != null) {
            Html5SaleActivity.launch(getActivity(),"产品详情",String.valueOf(mModel.id),mModel.url,mModel.tag_name,mModel.destination,trigger.clone().setTriggerPoint(this.getPageName()));
            ClickEventController.sendWeiHuoCLickEvent(getActivity(), trigger, index, total, mModel.url,"" + mModel.id);
        }
    }

    @Override
    public String getPageName() {
        // Stamped onto the cloned trigger in onClick as the trigger point.
        return "尾货专区";
    }
}
