/*
 * Full-screen confirmation popup that shows a message with OK and dismiss buttons; a tap on either
 * reports to the OrderClickListener and then closes the popup. The message is stored before
 * initView runs from the constructor, and show calls preshow before placing the popup.
 */
package com.calterio.mfwapp.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calterio.mfwapp.R;

public class OrderPopupWindow extends MfwPopupWindow implements View.OnClickListener {

	private Context mCtx;
	private String message;
	private OrderClickListener orderClickListener;

	public OrderPopupWindow(Context context, String message) {
		super(context);
		mCtx = context;
		this.message = message;
		setContentView(R.layout.popu_order_view);
		initView();
	}

	/**
	 * A listener must be set through setOrderClickListener before either button is tapped, since
	 * it is called without a null check; it runs before dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_popu_ok:
			orderClickListener.onOK();
			dismiss();
			break;
		case R.id.bt_dismiss_pupu:
			orderClickListener.onDismiss();
			dismiss();
			break;

		default:
			break;
		}

	}

	public void setOrderClickListener(OrderClickListener orderClickListener) {
		this.orderClickListener = orderClickListener;
	}

	public void initView() {
		Button bt_popu_ok = (Button) getContentView().findViewById(R.id.bt_popu_ok);
		Button bt_dismiss_pupu = (Button) getContentView().findViewById(R.id.bt_dismiss_pupu);
		TextView tv_popu_message = (TextView) getContentView().findViewById(R.id.tv_popu_message);
		bt_popu_ok.setOnClickListener(this);
		bt_dismiss_pupu.setOnClickListener(this);
		tv_popu_message.setText(message);

	}

	public void show(View parent) {
		preshow();
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	public interface OrderClickListener {

		public void onOK();

		public void onDismiss();
	}
}
