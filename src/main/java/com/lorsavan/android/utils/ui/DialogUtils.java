/*
 * Static helpers that build a dialog, show it at once and return it: OK prompts, yes/no prompts,
 * error and general messages with an icon, and spinner progress dialogs. The int overloads of
 * ShowOKPrompt, showErrorMessage and showProgressDlg turn their resource ids into strings with the
 * context's getString and delegate to the String versions. showYesNoPrompt's int form instead
 * passes the ids straight to the builder. Yes/no, message and error dialogs cannot be dismissed
 * with Back, so the user must press a button.
 */
package com.lorsavan.android.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static AlertDialog ShowOKPrompt(Context _context,
                                           String title, String message,
                                           DialogInterface.OnClickListener onOkListener) {

        // Left cancelable, so Back or an outside touch closes the dialog without onOkListener
        // running.
        AlertDialog dialog = new AlertDialog.Builder(_context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOkListener)
                .show();
        return dialog;
    }

    public static AlertDialog ShowOKPrompt(Context _context,
                                           int title, int message,
                                           DialogInterface.OnClickListener onOkListener) {

        // Resource ids become strings here; an unknown id makes getString throw before any dialog
        // is built.
        return ShowOKPrompt(_context,
                _context.getString(title),
                _context.getString(message), onOkListener);
    }

    public static AlertDialog showYesNoPrompt(final Context _context,
                                              int title, int message,
                                              DialogInterface.OnClickListener onYesListener, DialogInterface.OnClickListener onNoListener) {
        // The int title and message go to the builder's resource-id setters, so no string lookup
        // happens in this method.
        AlertDialog dialog = new AlertDialog.Builder(_context)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("\u0237\ufffd\ufffd", onYesListener)
                .setNegativeButton("\u0221\ufffd\ufffd", onNoListener)
                .show();
        return dialog;
    }

    public static AlertDialog showYesNoPrompt(final Context _context,
                                              String title, String message,
                                              DialogInterface.OnClickListener onYesListener, DialogInterface.OnClickListener onNoListener) {
        // Same dialog as the int form but with ready strings; a null listener makes its button
        // only dismiss.
        AlertDialog dialog = new AlertDialog.Builder(_context)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("\u0237\ufffd\ufffd", onYesListener)
                .setNegativeButton("\u0221\ufffd\ufffd", onNoListener)
                .show();
        return dialog;
    }

    public static AlertDialog showErrorMessage(Context _context,
                                               String title, String message) {
        // Errors get the alert icon and a null handler, so pressing OK just closes the dialog.
        return showMessage(_context, title, message,
                android.R.drawable.ic_dialog_alert, null);
    }

    public static AlertDialog showErrorMessage(Context _context,
                                               int title, int message) {
        return showMessage(_context,
                _context.getString(title),
                _context.getString(message), android.R.drawable.ic_dialog_alert,
                null);
    }

    public static AlertDialog showMessage(Context _context,
                                          String title, String message, int icon,
                                          DialogInterface.OnClickListener ackHandler) {

        // Not cancelable, so the dialog closes only through OK; ackHandler, when given, runs on
        // that press.
        AlertDialog dialog = new AlertDialog.Builder(_context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", ackHandler)
                .setIcon(icon)
                .show();
        return dialog;
    }

    public static ProgressDialog showProgressDlg(Context _context, String titie,
                                                 String message, boolean Cancelable,
                                                 DialogInterface.OnCancelListener cancelListen) {
        // Cancelable decides whether Back can close it; cancelListen runs only on such a cancel,
        // not when the caller dismisses the dialog.
        ProgressDialog _progressDiag = new ProgressDialog(_context);
        _progressDiag.setTitle(titie);
        _progressDiag.setMessage(message);
        _progressDiag
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDiag.setOnCancelListener(cancelListen);
        _progressDiag.setCancelable(Cancelable);
        _progressDiag.show();

        return _progressDiag;
    }

    public static ProgressDialog showProgressDlg(Context _context, int title,
                                                 int message, boolean Cancelable,
                                                 DialogInterface.OnCancelListener cancelListen) {
        // Delegates after resolving both resource ids to strings.
        return showProgressDlg(_context, _context.getString(title),
                _context.getString(message), Cancelable,
                cancelListen);

    }


    /**
     * 退出应用确定对话框
     *
     * @param activity
     */
    public static void showExitConfirm(final Activity activity) {
        // Only the positive button finishes the activity; the negative listener is null, so that
        // button just closes the prompt.
        showYesNoPrompt(activity, "\ufffd\ufffd\u02be", "\ufffd\u01f7\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface,
                                        int whichButton) {
                        activity.finish();
                    }
                }, null).show();
    }

}
