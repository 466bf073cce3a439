/*
 * Starts a screen built from the exchange layout: launch sends an intent with an empty extras
 * bundle from any Context, and onCreate inflates the layout and keeps an input field, two spinners
 * and a text view in fields.
 */
package com.calterio.mfwapp.activity.packagelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;

public class ExchangeActivity extends MfwBaseActivity {
    private Spinner toSpinner,fromSpinner;
    private EditText currencyEdt;
    private TextView showText;
    /**
     * The caller must pass a Context that can start activities, and the bundle holds no values, so
     * the screen gets no input from whoever opens it.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, ExchangeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        currencyEdt = (EditText)findViewById(R.id.frome_edt);
        fromSpinner = (Spinner)findViewById(R.id.spinner);
        toSpinner = (Spinner)findViewById(R.id.spinner_to);
        showText = (TextView)findViewById(R.id.textView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
