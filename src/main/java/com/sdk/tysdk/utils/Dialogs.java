/*
 * Builds the SDK's dialogs in code, without layouts, and routes their buttons to the caller's
 * callbacks. The shown dialog is kept in one static field, so the next show or cleanDialog
 * dismisses it. The real-name form also sends its fields through NetHandler and reports the result
 * to its listener.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NoSecretPayCallBack;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.interfaces.RealNameListener;
import com.sdk.tysdk.interfaces.RealNameTipListener;

/** The SDK's dialogs; one is shown at a time, a new one replaces the one shown. */
public final class Dialogs {
    /**
     * The dialog last shown by show, or null once cleanDialog has run.
     */
    private static Dialog sDialog;

    private Dialogs() {
    }

    private static void show(Dialog dialog) {
        // Dismisses the previous dialog first, so at most one tracked dialog is on screen.
        cleanDialog();
        sDialog = dialog;
        dialog.show();
    }

    public static void cleanDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            // Cleared so that a later call does not dismiss the same dialog again.
            sDialog = null;
        }
    }

    public static void showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        // Back presses and outside touches don't close it; it stays until cleanDialog runs or
        // another dialog replaces it.
        dialog.setCancelable(false);
        show(dialog);
    }

    /**
     * The price string is shown as given, with no formatting.
     */
    public static void showTYPayNoSecretDialog(Activity activity, String price, final NoSecretPayCallBack callBack) {
        show(new AlertDialog.Builder(activity)
                .setTitle("免密支付")
                .setMessage("支付金额: " + price)
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself on any button click. sDialog keeps pointing at
                        // it until the next show or cleanDialog, where the repeated dismiss has no
                        // effect.
                        callBack.confirmPay();
                    }
                })
                .setNeutralButton("密码管理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice; opening password management is up to the
                        // callback.
                        callBack.goPassManager();
                    }
                })
                .create());
    }

    /** Asks for the pay password; showForget adds the forgotten-password button. */
    public static void showTYPayPassDialog(Activity activity, String price, boolean showForget, final PayPassCallBack callBack) {
        final EditText pass = new EditText(activity);
        pass.setHint("支付密码");
        // A digits-only keyboard, with the entry masked.
        pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("支付金额: " + price)
                .setView(pass)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entered text is passed on unchecked and may be empty.
                        callBack.pay(pass.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports close; the click itself closes the dialog.
                        callBack.close();
                    }
                });
        if (showForget) {
            builder.setNeutralButton("忘记密码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.forget();
                }
            });
        }
        show(builder.create());
    }

    public static void showRealNameTip(Activity activity, final RealNameTipListener listener) {
        // setCancelable(false) means back presses and outside touches do nothing, so the user must
        // choose one of the two buttons.
        show(new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家规定，充值前需完成实名认证")
                .setCancelable(false)
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onISee();
                    }
                })
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPerfect();
                    }
                })
                .create());
    }

    /** Sends the name and ID number for the token's account; canClose adds the close button. */
    public static void showRealName(final Activity activity, final String token, boolean canClose, final RealNameListener listener) {
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        // Puts the name field above the ID number in one vertical column, set as the dialog's
        // view.
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(name);
        fields.addView(idCard);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(fields)
                .setCancelable(false)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // By the time the reply comes the dialog has already closed itself, so
                        // after a failure only the toast and listener.onFail remain.
                        NetHandler.submitRealName(token, name.getText().toString(), idCard.getText().toString(), new NewNetCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                AppUtils.show(activity, "实名认证成功");
                                listener.onSuccess();
                            }

                            @Override
                            public void onFail(OnetError error) {
                                // Shows the server's message, or the NET_ERROR text that
                                // NetHandler sets for empty or unparsable replies.
                                AppUtils.show(activity, error.getMsg());
                                listener.onFail();
                            }
                        });
                    }
                });
        // Without canClose the form has only the submit button and cannot be cancelled, so it
        // closes only by submitting.
        if (canClose) {
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClose();
                }
            });
        }
        show(builder.create());
    }

    /**
     * A notice with one button and default cancel behaviour, so a back press also closes it.
     */
    public static void showRechargeLimitTip(Activity activity) {
        show(new AlertDialog.Builder(activity)
                .setTitle("充值限额")
                .setMessage("已达到充值限额，暂时无法充值")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the tracked reference as well; the click has already closed the
                        // dialog.
                        cleanDialog();
                    }
                })
                .create());
    }
}
