/*
 * Shows a name and a role taken from the "name" and "role" string extras of the starting intent,
 * with no other data source.
 */
package com.torrarel.transporttracker.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarel.transporttracker.R;

public class ProfileActivity extends AppCompatActivity {

    Context _context = this;
    String TAG = this.getClass().getSimpleName();
    TextView txtvw_name;
    TextView txtvw_role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        txtvw_name=(TextView)findViewById(R.id.txtvw_name);
        txtvw_role=(TextView)findViewById(R.id.txtvw_role);

        // If reading or setting the extras throws, both fields show "not found" and the error is
        // logged.
        try{
            txtvw_name.setText(getIntent().getStringExtra("name"));
            txtvw_role.setText(getIntent().getStringExtra("role"));
        }
        catch (Exception e) {
            txtvw_name.setText("not found");
            txtvw_role.setText("not found");
            Log.e(TAG, "onCreate: data fetch error:: "+e.toString() );
        }
    }
}
