package com.garvera.winner.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * BaseDialog as used by the task screens: same card, title, message, official link, confirm
 * button and extra slot (for a banner). The builder creates the dialog at once, so the dialog's
 * setters can be called again before every show.
 */
public class LuckyDialog extends BaseDialog {

    public LuckyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final LuckyDialog dialog;

        public Builder(Context context) {
            dialog = new LuckyDialog(context);
            // create() runs onCreate now, so the setters below find their views.
            dialog.create();
        }

        public Builder setMessage(@StringRes int messageId) {
            dialog.setMessage(messageId);
            return this;
        }

        public Builder setOfficialVisible(boolean visible) {
            dialog.setOfficialVisible(visible);
            return this;
        }

        public Builder setConfirmVisible(boolean visible) {
            dialog.setConfirmVisible(visible);
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            dialog.setConfirmText(confirmText);
            return this;
        }

        public Builder setSubmitListener(OnSubmitListener listener) {
            dialog.setSubmitListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        public LuckyDialog build() {
            return dialog;
        }
    }

    /**
     * Called with the dialog when confirm is tapped, before it is dismissed.
     */
    public interface OnSubmitListener extends BaseDialog.OnSubmitListener {
    }
}
