/*
 * Shows a short toast built from a custom layout, filled with the message and with an icon and
 * tint chosen by ToastType. showError is the shortcut for the ERROR case. showToast inflates the
 * view, fills it, sets it on a new Toast and shows it.
 */
package app.imageupload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.geocomunal.app.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper {
    /**
     * Single shared instance, and the class keeps no state.
     */
    public static final ToastHelper INSTANCE = new ToastHelper();

    public final void showError(Context context, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        showToast(this, context, message, ToastType.ERROR);
    }

    /**
     * context supplies the inflater, the tint colors and the Toast itself. message must be
     * non-null.
     */
    public static void showToast(ToastHelper toastHelper, Context context, String message, ToastType toastType) {
        Intrinsics.checkNotNullParameter(message, "message");
        Toast toast = new Toast(context);

        // Inflated with no parent, so the root's layout params are not applied. The view is handed
        // to the Toast by setView below.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);

        ImageView iconView = view.findViewById(R.id.toastIcon);
        TextView textView = view.findViewById(R.id.toastMessage);
        textView.setText(message);
        // ERROR and WARNING share the alert icon and differ only by tint color.
        switch (toastType) {
            case ERROR:
                iconView.setImageResource(android.R.drawable.ic_dialog_alert);
                iconView.setColorFilter(context.getColor(R.color.danger));
                break;
            case INFO:
                iconView.setImageResource(android.R.drawable.ic_dialog_info);
                iconView.setColorFilter(context.getColor(R.color.info));
                break;
            case WARNING:
                iconView.setImageResource(android.R.drawable.ic_dialog_alert);
                iconView.setColorFilter(context.getColor(R.color.warning));
                break;
            case SUCCESS:
                iconView.setImageResource(android.R.drawable.ic_menu_save);
                iconView.setColorFilter(context.getColor(R.color.success));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
