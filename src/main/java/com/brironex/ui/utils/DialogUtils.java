/*
 * Static helpers that build and show AppCompat alert dialogs. The message overloads all funnel
 * into showCancelableOkCancelMessage, which refuses to show and returns false for a null context,
 * a finishing activity, or an empty title and message together. The boolean lets callers react
 * when nothing appeared. The input dialogs pass trimmed text to listener interfaces when the
 * positive button is pressed. The lottery helpers compose plural-aware decline text from an entry
 * and reuse the OK/Cancel path.
 */
package com.brironex.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.data.LotteryEntry;
import com.brironex.server.ServerResponse;
import com.brironex.ui.view.ValidationEditText;

import java.util.Calendar;
import java.util.Locale;

public class DialogUtils
{
    /**
     * Bundles the four strings for the DialogText overload of showOkCancelMessage. A null or empty
     * negativeText gives a dialog with no cancel button.
     */
    public static class DialogText
    {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;

        public DialogText(String title, String message, String positiveText, String negativeText) {
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }
    }

    /**
     * Title and message come from the response's own error fields.
     */
    public static boolean showErrorMessage(Context context, ServerResponse error)
    {
        return showErrorMessage(context, error, null);
    }

    public static boolean showErrorMessage(Context context, ServerResponse error, DialogInterface.OnClickListener onClickListener)
    {
        if (showMessage(context, error.getErrorTitle(), error.getErrorMessage(), onClickListener))
        {
            return true;
        }
        else
        {
            // When no dialog is shown, the listener runs at once with a null dialog and which 0,
            // so the caller's follow-up step still happens. Listeners must therefore accept a null
            // DialogInterface.
            if (onClickListener != null)
                onClickListener.onClick(null, 0);
            return false;
        }
    }

    /**
     * Titled with the generic error string; whether it was shown is not reported.
     */
    public static void showErrorMessage(Context context, String errorMessage)
    {
        showMessage(context, context.getString(R.string.cross_app_error), errorMessage);
    }

    public static boolean showMessage(Context context, String title, String message)
    {
        return showMessage(context, title, message, null);
    }

    /**
     * A single OK button: the cancel text is null, so no negative button is added.
     */
    public static boolean showMessage(Context context, String title, String message, DialogInterface.OnClickListener onClickListener)
    {
        return showOkCancelMessage(context, title, message, context.getText(R.string.cross_app_ok), onClickListener, null, null);
    }

    public static boolean showOkCancelMessage(Context context, DialogText dialogText, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // A null DialogText counts as nothing shown.
        if (dialogText == null)
            return false;
        else
            return showOkCancelMessage(context, dialogText.title, dialogText.message, dialogText.positiveText, onOkClickListener, dialogText.negativeText, onCancelClickListener);
    }

    public static boolean showOkCancelMessage(Context context, String title, String message, CharSequence okTxt, DialogInterface.OnClickListener onOkClickListener, CharSequence cancelTxt, DialogInterface.OnClickListener onCancelClickListener)
    {
        // Always not cancelable, so back presses and outside taps do not close the dialog; a
        // button must be used.
        return showCancelableOkCancelMessage(context, title, message, false, okTxt, onOkClickListener, cancelTxt, onCancelClickListener);
    }

    public static boolean showCancelableOkCancelMessage(Context context, String title, String message, boolean cancelable, CharSequence okTxt, DialogInterface.OnClickListener onOkClickListener, CharSequence cancelTxt, DialogInterface.OnClickListener onCancelClickListener)
    {
        // Returns false without building anything, so callers such as showErrorMessage can take
        // their fallback path.
        if (!isContextValid(context))
            return false;

        // Only both empty is refused; a title or a message alone is enough to show.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message))
            return false;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogRed);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener is allowed; the button then only closes the dialog.
        builder.setPositiveButton(okTxt, onOkClickListener);

        // showMessage passes null here, which gives a one-button dialog.
        if (!TextUtils.isEmpty(cancelTxt))
            builder.setNegativeButton(cancelTxt, onCancelClickListener);

        // True means the dialog was shown, not that the user confirmed anything.
        builder.show();
        return true;
    }

    /** A spinner-only dialog, shown at once; the caller hides it. */
    public static AlertDialog showLoadingDialog(Context context)
    {
        // Skips the isContextValid check and leaves cancelable at the builder default. The dialog
        // is already showing when returned, so the caller must keep the reference to dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.LoadingDialogDark).setView(R.layout.layout_dialog_dark_circular).create();
        dialog.show();
        return dialog;
    }

    /**
     * Non-Activity contexts, such as the application context, always count as valid.
     */
    public static boolean isContextValid(Context context)
    {
        if (context == null)
            return false;

        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }

        return true;
    }

    public static void showInputDialog(Context context, String title, String message, boolean cancelable,
                                       CharSequence positiveText, CharSequence negativeText, CharSequence hint, final DialogInputListener listener)
    {
        // Defaults to plain text input and no cancel listener.
        showInputDialog(context, title, message, cancelable, positiveText, negativeText, hint, InputType.TYPE_CLASS_TEXT, listener, null);
    }

    public static void showInputDialog(Context context, String title, String message, boolean cancelable,
                                       CharSequence positiveText, CharSequence negativeText, CharSequence hint, int inputType, final DialogInputListener listener, DialogInterface.OnClickListener onCancelClickListener)
    {
        // Unlike the message helpers, this has no context check and reports nothing back.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogRed);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must hold a ValidationEditText with id edit_text, or the cast or the calls on
        // it fail.
        View view = inflater.inflate(R.layout.dialog_text_input, null, false);
        final ValidationEditText editText = (ValidationEditText) view.findViewById(R.id.edit_text);

        if (hint != null)
            editText.setHint(hint);
        // The given type replaces the layout's own, e.g. TYPE_CLASS_TEXT from the shorter
        // overload.
        editText.setInputType(inputType);
        builder.setView(view);

        // The listener gets trimmed text, so "  abc " arrives as "abc". Empty input is passed on
        // too, since nothing checks it before the dialog closes.
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null)
                listener.onInputComplete(editText.getText().toString().trim());
            // Dismiss will automatically occur after the onclick has been performed.
            // i.e. no need to call dismiss() on the dialog here
        });
        builder.setNegativeButton(negativeText, onCancelClickListener);

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        // Set before show so the keyboard opens with the dialog and the user can type at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }

    /**
     * No setCancelable call here, so the builder's default applies.
     */
    public static void showDoubleInputDialog(Context context, String title, String message, String topTextFieldHint, String bottomTextFieldHint, Integer inputType,
                                             CharSequence positiveText, CharSequence negativeText, DialogDoubleInputListener listener, DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogRed);
        builder.setTitle(title);
        builder.setMessage(message);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must hold ValidationEditTexts with ids edit_text_top and edit_text_bottom.
        View view = inflater.inflate(R.layout.dialog_text_input_two_fields, null, false);

        final ValidationEditText editTextTop = (ValidationEditText) view.findViewById(R.id.edit_text_top);
        editTextTop.setHint(topTextFieldHint);
        // A null inputType applies text with TYPE_TEXT_FLAG_CAP_WORDS. Whatever type is used goes to both
        // fields.
        editTextTop.setInputType(inputType != null ? inputType : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        final ValidationEditText editTextBottom = (ValidationEditText) view.findViewById(R.id.edit_text_bottom);
        editTextBottom.setHint(bottomTextFieldHint);
        editTextBottom.setInputType(inputType != null ? inputType : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        builder.setView(view);

        // Both values are trimmed and passed together, top field first.
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null)
                listener.onInputComplete(editTextTop.getText().toString().trim(),editTextBottom.getText().toString().trim());
            // Dismiss will automatically occur after the onclick has been performed.
            // i.e. no need to call dismiss() on the dialog here
        });
        builder.setNegativeButton(negativeText, onCancelClickListener);

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }


    /**
     * Called only from the positive button, never on cancel or dismiss.
     */
    public interface DialogInputListener
    {
        void onInputComplete(String input);
    }

    public interface DialogDoubleInputListener
    {
        void onInputComplete(String topInput, String bottomInput);
    }

    //######################################
    // Lottery Dialogs
    //######################################

    public static void showLotteryDeclineDialog(Context context, LotteryEntry lotteryEntry, DialogInterface.OnClickListener onConfirmListener) {
        // With no resources the method returns and nothing is shown, without telling the caller.
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        // Create text to display. Account for the 'date1 and date2' part of the text if there is a partTwoShowDateTime
        String lotteryDate;
        String lotteryDateTwo;
        // A non-null second date picks the two-date message; otherwise the one-date message is
        // used.
        Calendar partTwoShowDateTime = lotteryEntry.getPartTwoShowDateTime();
        Calendar showDateTime = lotteryEntry.getShowDateTime();
        // Dates are formatted with Locale.US whatever the device locale.
        lotteryDate = CalendarUtils.getDateTimeString(context, showDateTime, Locale.US, false);
        String dialogText;
        if (partTwoShowDateTime != null) {
            lotteryDateTwo = CalendarUtils.getDateTimeString(context, partTwoShowDateTime, Locale.US, false);
            // The seat count is cast to int and used twice: first to pick the plural form (in
            // English, 1 gives the "one" form and 2 the "other"), then as the first format
            // argument. The dates and show name follow.
            dialogText = resources.getQuantityString(R.plurals.info_banner_two_part_lottery_decline_message,
                    (int) lotteryEntry.getNumSeats(),
                    (int) lotteryEntry.getNumSeats(),
                    lotteryDate,
                    lotteryDateTwo,
                    lotteryEntry.getShow().getName());
        } else {
            // The same shape without the second date.
            dialogText = resources.getQuantityString(R.plurals.info_banner_lottery_decline_message,
                    (int) lotteryEntry.getNumSeats(),
                    (int)lotteryEntry.getNumSeats(),
                    lotteryDate,
                    lotteryEntry.getShow().getName());
        }

        // Decline is the positive button and runs onConfirmListener; Cancel has no listener and
        // only closes. The result is ignored, so an invalid context shows nothing and never
        // declines.
        showOkCancelMessage(context,
                resources.getString(R.string.info_banner_lottery_decline_title),
                dialogText,
                resources.getString(R.string.cross_app_decline),
                onConfirmListener,
                resources.getString(R.string.cross_app_cancel),
                null);
    }

    public static void showLotteryDeclineDialog(Context context, final OrdersManager ordersManager, final LotteryEntry lotteryEntry)
    {
        // Confirming declines the entry through the orders manager.
        showLotteryDeclineDialog(context, lotteryEntry, (dialog, which) -> ordersManager.declineLotteryEntry(lotteryEntry));
    }
}
