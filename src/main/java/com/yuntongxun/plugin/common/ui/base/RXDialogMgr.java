/*
 * Builds alert dialogs and an input dialog through RXAlertDialog, shows them, and records each
 * shown dialog against its context in a shared map. The first time a dialog is recorded for an
 * Activity, one lifecycle callback is registered on the application; from then on, each destroyed
 * activity has its recorded dialogs taken from the map and dismissed. The showDialog overloads
 * differ only in the labels and listeners they fill in; all of them pass through show or the input
 * builder, and then through showAndTrack. Dialogs for a finishing activity are returned without
 * being shown or recorded.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the common alert and input dialogs, and closes the dialogs of an activity when it is
 * destroyed, so that none leaks its window.
 */
public class RXDialogMgr {

    /**
     * Dialogs grouped by the context that showed them; keys are held weakly, and every access
     * locks on the map itself.
     */
    private static final Map<Context, List<Dialog>> sDialogs = new WeakHashMap<>();
    /**
     * Keeps the lifecycle callback from being registered again on later calls.
     */
    private static boolean sLifecycleRegistered;

    /**
     * Tracks the dialog so that it is dismissed when its activity is destroyed.
     */
    public static void putDialog(Context context, Dialog dialog) {
        // A null context or dialog is ignored silently.
        if (context == null || dialog == null) {
            return;
        }
        synchronized (sDialogs) {
            // The same dialog added twice is kept twice; dismissAll checks isShowing, so the
            // second entry does nothing.
            List<Dialog> list = sDialogs.get(context);
            if (list == null) {
                list = new ArrayList<>();
                sDialogs.put(context, list);
            }
            list.add(dialog);
        }
        // Registration waits for an Activity context, since the Application is reached through it;
        // destroy events name only activities, so dialogs recorded under other contexts are never
        // dismissed here.
        if (!sLifecycleRegistered && context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            sLifecycleRegistered = true;
        }
    }

    private static void dismissAll(Context context) {
        List<Dialog> list;
        synchronized (sDialogs) {
            // The list is taken out of the map under the lock and dismissed outside it, so a
            // dismiss listener that shows a new dialog gets a fresh list instead of changing the
            // one being walked.
            list = sDialogs.remove(context);
        }
        if (list == null) {
            return;
        }
        for (Dialog dialog : list) {
            // Dialogs that are already closed are skipped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static RXAlertDialog showDialog(Context context, int title, int message,
                                           DialogInterface.OnClickListener okListener) {
        // Resource id 0 becomes a null title or message through getString.
        return showDialog(context, getString(context, title), getString(context, message), okListener);
    }

    /**
     * One OK button.
     */
    public static RXAlertDialog showDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener okListener) {
        // No cancel text is passed, so show adds no negative button.
        return show(context, title, message, context.getString(R.string.common_dialog_ok), null,
                okListener, null, true);
    }

    public static RXAlertDialog showDialog(Context context, int title, int message, int okText,
                                           DialogInterface.OnClickListener okListener) {
        return show(context, getString(context, title), getString(context, message),
                context.getString(okText), null, okListener, null, true);
    }

    /**
     * OK and cancel buttons.
     */
    public static RXAlertDialog showDialog(Context context, int title, int message,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        return showDialog(context, getString(context, title), getString(context, message), okListener, cancelListener);
    }

    public static RXAlertDialog showDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        return show(context, title, message, context.getString(R.string.common_dialog_ok),
                context.getString(R.string.common_dialog_cancel), okListener, cancelListener, true);
    }

    /**
     * The same single-OK dialog, but the caller chooses the cancelable flag; the other alert
     * overloads pass true.
     */
    public static RXAlertDialog showDialog(Context context, String title, String message, boolean cancelable,
                                           DialogInterface.OnClickListener okListener) {
        return show(context, title, message, context.getString(R.string.common_dialog_ok), null,
                okListener, null, cancelable);
    }

    public static RXAlertDialog showDialog(Context context, String title, String message, String okText,
                                           String cancelText, DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        return show(context, title, message, okText, cancelText, okListener, cancelListener, true);
    }

    /**
     * An input dialog without a hint.
     */
    public static RXAlertDialog showDialog(Context context, String title, String message, String defaultText,
                                           boolean cancelable, OnEditDialogClickListener listener) {
        // Passes an empty hint; the longer overload also turns a null hint into an empty one.
        return showDialog(context, title, message, defaultText, "", cancelable, listener);
    }

    /**
     * An input dialog; it closes when the listener accepts the text.
     */
    public static RXAlertDialog showDialog(Context context, String title, String message, String defaultText,
                                           String hint, boolean cancelable,
                                           final OnEditDialogClickListener listener) {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setHint(hint == null ? "" : hint)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.common_dialog_cancel, null);
        final RXAlertDialog dialog = builder.create();
        // A null default leaves the edit field as the builder made it; any other value is written
        // into rx_dialog_edit before the dialog shows.
        if (defaultText != null) {
            ((android.widget.EditText) dialog.findViewById(R.id.rx_dialog_edit)).setText(defaultText);
        }
        // The OK button is set on the built dialog so that its handler can read the dialog's text;
        // the dialog closes only when there is no listener or the listener returns true, so
        // rejected input keeps it open for another try.
        dialog.setPositiveButton(context.getString(R.string.common_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener == null || listener.onEditClick(dialog.getText())) {
                    dialog.dismiss();
                }
            }
        }, false);
        return showAndTrack(context, dialog);
    }

    /**
     * Shared path of the alert overloads: the positive button is always added, the negative one
     * only when cancelText is non-null.
     */
    private static RXAlertDialog show(Context context, String title, String message, String okText,
                                      String cancelText, DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, okListener);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        return showAndTrack(context, builder.create());
    }

    private static RXAlertDialog showAndTrack(Context context, RXAlertDialog dialog) {
        // A finishing activity cannot show a window, so the dialog is returned unshown and
        // untracked; callers get a dialog either way and cannot assume it is visible.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        putDialog(context, dialog);
        dialog.show();
        return dialog;
    }

    /**
     * 0 stands for no text and gives null instead of a resource lookup.
     */
    private static String getString(Context context, int resId) {
        return resId == 0 ? null : context.getString(resId);
    }

    public interface OnEditDialogClickListener {
        /**
         * @return true to close the dialog
         */
        boolean onEditClick(CharSequence text);
    }

    /**
     * Only the destroy event is used; it closes whatever dialogs that activity left recorded.
     */
    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            dismissAll(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
