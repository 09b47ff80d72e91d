/*
 * Builds the app's custom confirmation dialogs on the given Context. Each show method creates a
 * fresh AlertDialog, shows it, inflates a layout, sets that layout as the content view and then
 * wires the layout's buttons. In most of them the caller's listener goes on the confirming view
 * and a built-in listener dismisses on the other. The newest dialog is stored in the public dlg
 * field, which callers use to dismiss it from inside their own listeners, so each call replaces
 * the previous reference.
 */
package com.evnevo.more.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ad.pigai.aaa.R;

public class MyDialog {

    /**
     * Used both to build each AlertDialog and to inflate its layout.
     */
    private Context c;

    /**
     * Assigned only by showPictureDg, so they hold the rows of the most recently shown picture
     * dialog.
     */
    LinearLayout xm_common_tittle_ll, xm_common_tittle_lll, xm_common_tittle_llll;
    /**
     * Reassigned by every show method; a caller's listener that dismisses through dlg closes the
     * latest dialog shown by this instance.
     */
    public AlertDialog dlg;

    public MyDialog(Context c) {
        this.c = c;
    }

    /**
     * Only changes the message of a progress dialog the caller owns; it neither creates nor shows
     * it.
     */
    public void showPd(String msg, ProgressDialog pd) {
        pd.setMessage(msg);
    }

    /**
     * 设置昵称
     * @param pos
     */
    public void showSetNickNameDg(final OnClickListener pos) {
        // The dialog is shown first and its content is then replaced by the inflated layout; every
        // show method keeps this order.
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.set_nick_name_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);
        // The confirm listener does not dismiss the dialog; the caller must close it through dlg
        // if needed.
        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    public void showTeacherPiGaiDg(OnClickListener pos) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.pigai_teacher_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);
        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Each of the three rows gets one caller listener, in the order pos, pos1, pos2, and none of
     * them dismisses the dialog by itself.
     */
    public void showPictureDg(View.OnClickListener pos, View.OnClickListener pos1
            , View.OnClickListener pos2) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.head_portrait_dialog, null);
        dlg.setContentView(view);
        xm_common_tittle_ll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);
        xm_common_tittle_lll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_lll);
        xm_common_tittle_llll = (LinearLayout) view.findViewById(R.id.xm_common_tittle_llll);

        xm_common_tittle_ll.setOnClickListener(pos);
        xm_common_tittle_lll.setOnClickListener(pos1);
        xm_common_tittle_llll.setOnClickListener(pos2);
    }

    public void showDg(String text, OnClickListener pos) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.common_test_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);

        TextView my_dl_tv_title_des = (TextView) view
                .findViewById(R.id.my_dl_tv_title_des);
        // A null text shows as the word null.
        my_dl_tv_title_des.setText("" + text);

        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 打电话
     * @param pos
     */
    public void showNetDg(OnClickListener pos) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.common_call_net_dialog, null);
        dlg.setContentView(view);

        ImageView yes = (ImageView) view.findViewById(R.id.test_yes);
        ImageView no = (ImageView) view.findViewById(R.id.test_no);

        TextView my_dl_tv_message = (TextView) view
                .findViewById(R.id.my_dl_tv_message);

        TextView my_dl_tv_title = (TextView) view
                .findViewById(R.id.my_dl_tv_title);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);
        // Roles are swapped here: the caller's listener goes on the test_no view and the test_yes
        // view dismisses.
        no.setOnClickListener(pos);
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    public void showPiGaiSanShiDg(OnClickListener pos, String text) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.pigai_homework_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);
        TextView my_dl_tv_title = (TextView) view
                .findViewById(R.id.my_dl_tv_title);
        my_dl_tv_title.setText(text);
        yes.setOnClickListener(pos);
        // The dismiss view is hidden, so the dialog offers only the confirm button.
        no.setVisibility(View.GONE);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Same layout as showPiGaiSanShiDg, but with both buttons visible; the overload below without
     * text leaves the title as the layout defines it.
     */
    public void showPiGaiDg(OnClickListener pos, String text) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.pigai_homework_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);
        TextView my_dl_tv_title = (TextView) view
                .findViewById(R.id.my_dl_tv_title);
        my_dl_tv_title.setText(text);
        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    public void showPiGaiDg(OnClickListener pos) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.pigai_homework_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);

        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Same confirm and dismiss wiring as showSetNickNameDg, using the clear_dialog layout.
     */
    public void showClearDg(OnClickListener pos) {
        dlg = new AlertDialog.Builder(c).create();
        dlg.show();
        View view = LayoutInflater.from(c).inflate(R.layout.clear_dialog, null);
        dlg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);

        yes.setOnClickListener(pos);
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
}
