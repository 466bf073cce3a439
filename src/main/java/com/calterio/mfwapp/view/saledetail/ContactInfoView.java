/*
 * Overlay that slides a panel up from the bottom over a dimmed background and lists service
 * channels from a SaleDetailModel. The panel is inflated into this view and, after the first
 * layout, pushed down by its own height so it starts hidden. initData rebuilds the rows, while
 * show and hide animate the panel's translation together with this view's background colour.
 * Tapping a channel row hides the panel and passes the row's URL to LocalRedirectProtocol.
 */
package com.calterio.mfwapp.view.saledetail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.sale.SaleDetailModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;

@SuppressLint("NewApi")
public class ContactInfoView extends RelativeLayout implements View.OnClickListener {

    private View parentView;
    private LinearLayout service_item_layout;
    private Button iv_cancla;
    private Context mContext;
    /**
     * Set only by the animation end listeners: true after a show's slide finishes and false after
     * a hide's slide finishes, so it keeps its old value while a slide runs.
     */
    public boolean is_show = false;

    public ContactInfoView(Context context) {
        super(context);
        initView(context);
    }

    public ContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @SuppressLint("InflateParams")
    public void initView(Context context) {
        mContext = context;
        parentView = LayoutInflater.from(context).inflate(R.layout.pop_consult, null);
        iv_cancla = (Button) parentView.findViewById(R.id.btn_dismiss_pop);
        service_item_layout=(LinearLayout) parentView.findViewById(R.id.service_item_layout);
        service_item_layout.setOnClickListener(this);
        iv_cancla.setOnClickListener(this);
        parentView.setOnClickListener(this);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so later layouts do not reset the offset; a panel
                // 800 px tall gets translationY 800, placing it fully below its resting position.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ContactInfoView.this.parentView.setTranslationY(ContactInfoView.this.parentView.getHeight());
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(parentView, layoutParams);
    }

    /**
     * Replaces the rows each time it is called. Null or empty input changes nothing.
     */
    public void initData(SaleDetailModel model, final ClickTriggerModel trigger) {
        if (model == null
                || model.serviceList == null
                || model.serviceList.size() <=0 ) {
            return;
        }
        service_item_layout.removeAllViews();

        for (int i = 0; i < model.serviceList.size(); i++) {

            // A service with no channels gets no header, but one whose channels all lack a value
            // still gets its header with no rows under it.
            if (model.serviceList.get(i).channelList == null
                    || model.serviceList.get(i).channelList.size() <= 0 ) {
                continue;
            }

            View serviceItem = LayoutInflater.from(mContext).inflate(R.layout.pop_consult_service_item, null);
            TextView service_name = (TextView) serviceItem.findViewById(R.id.service_name_text);
            service_name.setText(model.serviceList.get(i).servicename);
            service_item_layout.addView(serviceItem);

            for (int j = 0; j < model.serviceList.get(i).channelList.size(); j++) {
                View channelItem = LayoutInflater.from(mContext).inflate(R.layout.pop_consult_channel_item, null);
                String channelName = model.serviceList.get(i).channelList.get(j).channelsname;
                final String url = model.serviceList.get(i).channelList.get(j).url;

                TextView channelNemeTv = (TextView) channelItem.findViewById(R.id.channel_name);
                TextView channelValueTv = (TextView) channelItem.findViewById(R.id.channel_num);
                TextView channelRemarkTv = (TextView) channelItem.findViewById(R.id.channel_time);
                ImageView channelIcon = (ImageView) channelItem.findViewById(R.id.channel_icon);

                // Rows are filled and wired for every channel, yet only those with a non-empty
                // value are added; channels with values "123" and "" yield one visible row.
                channelNemeTv.setText(model.serviceList.get(i).channelList.get(j).channelsname);
                channelValueTv.setText(model.serviceList.get(i).channelList.get(j).value);
                channelRemarkTv.setText(model.serviceList.get(i).channelList.get(j).remark);
                // Case-sensitive substring test: a name such as "QQ service" gets the QQ icon,
                // while "qq" or "Phone" gets the tel icon.
                if (channelName.contains("QQ")){
                    channelIcon.setBackgroundResource(R.drawable.bg_sale_qq);
                } else {
                    channelIcon.setBackgroundResource(R.drawable.bg_sale_tel);
                }
                channelItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides first, then hands the row's URL and the trigger given to initData
                        // to LocalRedirectProtocol.
                        hide();
                        LocalRedirectProtocol.getInstance().handleH5Url(mContext, url, trigger);
                    }
                });
                //只有当 客服的号码 存在的时候 才 显示出来
                if (!TextUtils.isEmpty(model.serviceList.get(i).channelList.get(j).value)){
                    service_item_layout.addView(channelItem);
                }
            }
        }
    }

    public void show() {
        AnimatorSet animatorSet = new AnimatorSet();
        // ArgbEvaluator blends each colour channel, taking this view's background from fully
        // transparent to black at alpha 0x70 (about 44% opaque) over 200 ms while the panel slides
        // for 300 ms.
        ObjectAnimator alpha = ObjectAnimator.ofObject(this, "backgroundColor", new ArgbEvaluator(), 0x00000000, 0x70000000);
        // Slides from the current offset to 0, the resting position.
        ObjectAnimator translation = ObjectAnimator
                .ofFloat(parentView, "TranslationY", new float[]{parentView.getTranslationY(), 0});
        translation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                is_show = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translation.setDuration(300);
        alpha.setDuration(200);
        animatorSet.playTogether(translation, alpha);
        animatorSet.start();
    }

    public void hide() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofObject(this, "backgroundColor", new ArgbEvaluator(), 0x70000000, 0x00000000);
        // Slides back down by the panel's current height, the same hidden offset set after the
        // first layout.
        ObjectAnimator translation = ObjectAnimator.ofFloat(parentView, "TranslationY",
                new float[]{parentView.getTranslationY(), parentView.getHeight()});
        translation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                is_show = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translation.setDuration(300);
        alpha.setDuration(50);

        // The fade starts only after the 300 ms slide, so the dim lasts about 350 ms in total,
        // while is_show turns false at 300 ms.
        animatorSet.play(translation).before(alpha);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // A view with id rl_parent or the cancel button hides the panel. The service list
        // container also routes here but falls to default, so, being clickable, it takes taps that
        // would otherwise reach the panel root.
        switch (v.getId()) {
            case R.id.rl_parent:
                hide();
                break;
            case R.id.btn_dismiss_pop:
                hide();
                break;

            default:
                break;
        }
    }
}
