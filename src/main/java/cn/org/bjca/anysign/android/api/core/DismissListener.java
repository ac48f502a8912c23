/*
 * Forwards the dialog's dismissal to SignDialog.dismiss, which passes onDismiss to the confirm
 * listener if one is set.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private SignDialog owner;

    DismissListener(SignDialog signDialog) {
        owner = signDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        owner.dismiss();
    }
}
