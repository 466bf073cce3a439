/*
 * A message dialog that shows either an OK button alone or both OK and Cancel, and reports which
 * one was pressed to a listener supplied by the caller. The static show method stores the mode,
 * listener and text, then displays the dialog. onCreate then inflates the layout, looks up its
 * views, attaches one shared click handler to both buttons and applies the visibility and text.
 * Those stored fields are read only in onCreate, so setParams and setContent must run before the
 * dialog is first shown.
 */
package com.calterio.mfwapp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

import java.lang.ref.SoftReference;

public class CommonDialog extends AlertDialog {
    /**
     * Button codes passed to the listener to say which button closed the dialog.
     */
    public static final int ID_CANCAL = 0;
    public static final int ID_OK = 1;
    public static final int ID_RUN_BACKGROUND = 2;
    private DialogTools.DialogOnClickListener dialogOnClickListener;
    private RelativeLayout mTitleLayout;
    private View mTitleSeparator;
    private TextView msgTv;
    private Button btnOk;
    private String content;
    private Button btnCancel;
    private ImageView mBtnSeparator;
    /**
     * True shows Cancel and its separator next to OK, false shows OK alone.
     */
    private boolean haveTwo;

    protected CommonDialog(Context context) {
        super(context);
    }

    protected CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public DialogTools.DialogOnClickListener getDialogOnClickListener() {
        return dialogOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contenView = getLayoutInflater().inflate(R.layout.view_common_dialog, null);
        // Views must be looked up before the listeners and initView use these fields, so this
        // order matters.
        findfViews(contenView);
        setListeners();
        initView();
        setContentView(contenView);
    }

    private void setListeners() {
        ClickListener clickListener = new ClickListener(this);
        btnOk.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    private void initView() {
        // The title, title separator and message are visible in both branches. Only the Cancel
        // button and the button separator differ between them.
        if (haveTwo == true) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleSeparator.setVisibility(View.VISIBLE);
            msgTv.setVisibility(View.VISIBLE);

            btnCancel.setVisibility(View.VISIBLE);
            mBtnSeparator.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);

            msgTv.setText(content);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleSeparator.setVisibility(View.VISIBLE);
            msgTv.setVisibility(View.VISIBLE);

            btnCancel.setVisibility(View.GONE);
            mBtnSeparator.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);

            msgTv.setText(content);
        }
    }

    private void findfViews(View contenView) {
        if (contenView != null) {
            mTitleLayout = (RelativeLayout) contenView.findViewById(R.id.dialog_title_line);
            mTitleSeparator = contenView.findViewById(R.id.title_seperator);
            mBtnSeparator = (ImageView) contenView.findViewById(R.id.line_1);
            msgTv = (TextView) contenView.findViewById(R.id.msg_tv);
            btnCancel = (Button) contenView.findViewById(R.id.btn_cancel);
            btnOk = (Button) contenView.findViewById(R.id.btn_ok);
        }
    }


    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setParams(Boolean haveTasks, DialogTools.DialogOnClickListener dialogClickListener) {
        this.haveTwo = haveTasks;
        this.dialogOnClickListener = dialogClickListener;
    }

    public static void show(Context context, Boolean haveTwo, DialogTools.DialogOnClickListener dialogClickListener, String content) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setParams(haveTwo, dialogClickListener);
        commonDialog.setContent(content);
        // Cancelling with the back key closes the dialog without going through ClickListener, so
        // the listener is not called.
        commonDialog.setCancelable(true);
        commonDialog.show();
    }

    public void setContent(String content) {
        this.content = content;
    }

    // Holds the dialog softly so the listener does not keep it alive
    private static class ClickListener implements View.OnClickListener {
        private final SoftReference<CommonDialog> softReference;

        public ClickListener(CommonDialog appDialog) {
            softReference = new SoftReference<CommonDialog>(appDialog);
        }

        @Override
        public void onClick(View v) {
            // Any view other than btn_ok reports ID_CANCAL. For example, tapping btn_cancel sends
            // 0 as both the second and third argument.
            int id = ID_CANCAL;
            switch (v.getId()) {
                case R.id.btn_ok:
                    id = ID_OK;
                    break;
            }
            // If the dialog has already been collected, the click does nothing.
            if (softReference != null && softReference.get() != null) {
                if (softReference.get().getDialogOnClickListener() != null)
                    softReference.get().getDialogOnClickListener().onDialogClick(softReference.get(), id, id);
                // The dialog is dismissed after the listener runs, whether or not a listener was
                // set.
                softReference.get().dismiss();
            }
        }

    }
}
