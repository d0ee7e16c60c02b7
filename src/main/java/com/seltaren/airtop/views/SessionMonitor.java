/*
 * Turns connection events from ConnectionStateMonitor into dialogs and toasts. The constructor
 * registers the monitor as a listener and unregisterListener removes it; until that call the
 * monitor stays registered along with its Context. Each callback posts its work to mainHandler, so
 * dialogs and toasts are built on the thread that created the monitor, whatever thread delivers
 * the event. Two callbacks show dialogs whose cancel or disconnect paths call
 * DashBoardController.cleanup; the others only show long toasts.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.seltaren.airtop.controllers.ConnectionStateMonitor;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.utils.TouchInputSource;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

public class SessionMonitor implements TouchInputSource.TouchInputListener {

    /**
     * Used to build dialogs as well as toasts, so it must be able to host a window, such as an
     * Activity.
     */
    private Context context;
    /**
     * new Handler() binds to the Looper of the constructing thread, which must have one or the
     * constructor throws.
     */
    private Handler mainHandler = new Handler();

    public SessionMonitor(Context context) {
        this.context = context;

        ConnectionStateMonitor.getInstance().addListener(this);
    }

    public void unregisterListener() {
        ConnectionStateMonitor.getInstance().removeListener(this);
    }

    /**
     * Null or empty text is skipped instead of showing an empty toast.
     */
    private void showToast(String toast) {
        if (null != toast && toast.length() > 0) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPointerDown(final int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String messageText;
                // reason 4 picks the lost-connection text and any other value the disconnected
                // text. The result is a MessageFormat pattern: for a pattern containing {0} and
                // connection id 42, {0} becomes 42, and single quotes in the pattern act as
                // quoting.
                if (reason == 4) {
                    messageText = citrix.android.content.Context.getString(context,R.string.lost_connection_with_host);
                } else {
                    messageText = citrix.android.content.Context.getString(context,R.string.disconnected);
                }
                String message = MessageFormat.format(messageText, InSessionController.getInstance().getConnectionId());
                // ConfirmDialog has no buttons, so the only way out is cancelling it, which runs
                // cleanup.
                new ConfirmDialog(context, citrix.android.content.Context.getString(context,R.string.connection_Lost), message, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancelled() {
                        DashBoardController.getInstance().cleanup();
                    }
                }).showDialog();
            }
        });
    }

    @Override
    public void onPointerUp(final int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // reason 3 shows nothing; every other value shows the network-error dialog.
                if (reason != 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(citrix.android.content.Context.getString(context,R.string.connection_Lost));
                    builder.setMessage(citrix.android.content.Context.getString(context,R.string.network_error));
                    // Try Again only closes the dialog; Disconnect and cancelling both run
                    // cleanup.
                    builder.setPositiveButton(citrix.android.content.Context.getString(context,R.string.try_Again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(dialog);
                        }
                    });
                    builder.setNegativeButton(citrix.android.content.Context.getString(context,R.string.disconnect_Button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DashBoardController.getInstance().cleanup();
                            dismissDialog(dialog);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DashBoardController.getInstance().cleanup();
                        }
                    });
                    // Any exception from create or show is swallowed and no dialog appears.
                    try {
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Swallows exceptions from dismiss so a button handler never throws.
     */
    private void dismissDialog(DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * This and the following callbacks each post one fixed toast; they differ only in the string
     * resource shown.
     */
    @Override
    public void onZoomIn() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(context,R.string.internet_problem_viewer));
            }
        });
    }

    @Override
    public void onZoomOut() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(context,R.string.internet_problem_host));
            }
        });
    }

    @Override
    public void onTap() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(context,R.string.intermittent_internet_problem_viewer));
            }
        });
    }

    @Override
    public void onLongPress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(context,R.string.intermittent_internet_problem_host));
            }
        });
    }

    @Override
    public void onDoubleTap() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(context,R.string.connection_resolved));
            }
        });
    }
}
