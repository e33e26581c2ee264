/*
 * Shows a seats-details text that is built once in newInstance. The factory turns the SeatsInfo
 * into styled text using the given context and stores it in the fragment arguments, and
 * onCreateView puts it into the layout's text view.
 */
package com.brironex.BriroNex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.SeatsInfoExtensionsKt;
import com.brironex.data.hold.SeatsInfo;

public class SeatsDetailsFragment extends FragmentBase {

    public static SeatsDetailsFragment newInstance(Context context, SeatsInfo seatsInfo) {
        SeatsDetailsFragment fragment = new SeatsDetailsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreateView. The text is built here because the
        // fragment keeps no SeatsInfo of its own.
        args.putCharSequence("display_string", SeatsInfoExtensionsKt.getSpannableSeatsDetailsString(seatsInfo, context));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seats_details, container, false);
        // Reads the styled text stored by newInstance and shows it as it is.
        CharSequence displayString = getArguments() != null ? getArguments().getCharSequence("display_string") : null;
        ((TextView)v.findViewById(R.id.tv_srating_details)).setText(displayString);
        return v;
    }

}
