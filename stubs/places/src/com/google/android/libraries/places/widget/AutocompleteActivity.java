// Stand-in for the Places SDK's AutocompleteActivity (the Places SDK isn't served here, and a place
// search needs Google's place data). Instead of searching it is a plain form: the user types the
// place's name or address, its latitude and its longitude. OK returns that Place (RESULT_OK);
// empty text or a latitude/longitude that is not a number in range returns RESULT_ERROR with a
// Status saying what is wrong; Back returns RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.torrarel.transporttracker.R;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    EditText places_edtxt_name, places_edtxt_latitude, places_edtxt_longitude;
    Button places_btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places_autocomplete_form);
        places_edtxt_name = findViewById(R.id.places_edtxt_name);
        places_edtxt_latitude = findViewById(R.id.places_edtxt_latitude);
        places_edtxt_longitude = findViewById(R.id.places_edtxt_longitude);
        places_btn_ok = findViewById(R.id.places_btn_ok);

        places_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = places_edtxt_name.getText().toString().trim();
                // The SDK's search screen returns RESULT_ERROR on failures, not on what was typed;
                // here any invalid entry ends the activity.
                if (name.isEmpty()) {
                    returnError("Enter the place's name or address");
                    return;
                }
                double latitude, longitude;
                try {
                    latitude = Double.parseDouble(places_edtxt_latitude.getText().toString().trim());
                    longitude = Double.parseDouble(places_edtxt_longitude.getText().toString().trim());
                } catch (NumberFormatException e) {
                    returnError("Enter the latitude and longitude as numbers");
                    return;
                }
                if (!(latitude >= -90 && latitude <= 90) || !(longitude >= -180 && longitude <= 180)) {
                    returnError("Latitude must be within -90..90 and longitude within -180..180");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(name, latitude, longitude)));
                finish();
            }
        });
    }

    private void returnError(String message) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, message)));
        finish();
    }
}
