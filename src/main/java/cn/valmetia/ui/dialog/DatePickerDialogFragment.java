/*
 * Creates a DatePickerDialog that opens on the date in its arguments and reports the chosen date
 * to the host activity. The host must implement the listener, or the cast throws
 * ClassCastException. Bundle.getInt gives 0 for any missing key.
 */
package cn.valmetia.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened at the "Year", "Month" (0-11) and "Day" arguments; the picked date goes to
 * the host activity, which implements DatePickerDialog.OnDateSetListener.
 */
public class DatePickerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
                args.getInt("Year"), args.getInt("Month"), args.getInt("Day"));
    }
}
