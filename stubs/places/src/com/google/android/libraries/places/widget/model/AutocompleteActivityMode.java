// Stand-in for the Places SDK's AutocompleteActivityMode (the Places SDK isn't served here). The
// app only asks for FULLSCREEN; AutocompleteActivity's form looks the same whatever the mode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
