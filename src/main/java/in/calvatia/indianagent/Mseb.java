/*
 * Lets the user pick a state from a spinner and opens that state's electricity bill payment page
 * in WebViewActivity. Two resource arrays are read in parallel: states_array feeds the spinner and
 * electric_bill_payment_links holds the URLs, matched only by position. The two arrays must
 * therefore stay in the same order and length. Choosing a state stores its URL in link, and the
 * Pay Bill button sends whatever link holds at tap time. onCreate recolours the action bar through
 * MainActivity.setActionBarTweaks.
 */
package in.calvatia.indianagent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class Mseb extends Fragment implements AdapterView.OnItemSelectedListener{
    /**
     * URL for the current spinner choice, null until onItemSelected first runs.
     */
    String link;
    /**
     * Never attached to a view; it serves only as a lookup of URLs by spinner position.
     */
    ArrayAdapter<CharSequence> links;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ( (MainActivity) getActivity() )
                .setActionBarTweaks(getString(R.string.mseb_actionbar_title),
                        ContextCompat.getColor(getContext(), R.color.electricBaseColorPrimary),
                        ContextCompat.getColor(getContext(), R.color.electricBaseColorPrimaryDark));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View msebView = inflater.inflate(R.layout.mseb, container, false);
        Spinner spinner = msebView.findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getContext(),R.array.states_array,
                        android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        links = ArrayAdapter.createFromResource(getContext(),R.array.electric_bill_payment_links,
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        Button payBillButton = msebView.findViewById(R.id.msebBill);
        payBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msebBillIntent = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                // link is passed as stored; if no selection has been reported yet, the extra is
                // null.
                msebBillIntent.putExtra(getString(R.string.url), link);
                startActivity(msebBillIntent);
            }
        });

        return msebView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight across: picking the third state (position 2) takes the third
        // link. If the links array is shorter than the states array, getItem throws for the extra
        // positions.
        link = links.getItem(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
