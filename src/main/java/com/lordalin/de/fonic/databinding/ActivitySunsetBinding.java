/*
 * Holds typed references to the views of the sunset screen: a title, body text, image and two
 * buttons under a CoordinatorLayout root. inflate builds the layout and passes its root to bind.
 * bind looks up each child by id and throws if one is absent, so a returned binding always has
 * every field set.
 */
package com.lordalin.de.fonic.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.fonic.lidl.R;

public final class ActivitySunsetBinding {
    private final CoordinatorLayout rootView;
    public final TextView sunsetBody;
    public final Button sunsetButtonAndroid;
    public final Button sunsetButtonWeb;
    public final ImageView sunsetImg;
    public final TextView sunsetTitle;

    private ActivitySunsetBinding(CoordinatorLayout rootView, TextView sunsetBody, Button sunsetButtonAndroid, Button sunsetButtonWeb, ImageView sunsetImg, TextView sunsetTitle) {
        this.rootView = rootView;
        this.sunsetBody = sunsetBody;
        this.sunsetButtonAndroid = sunsetButtonAndroid;
        this.sunsetButtonWeb = sunsetButtonWeb;
        this.sunsetImg = sunsetImg;
        this.sunsetTitle = sunsetTitle;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks the children up in a fixed order, setting id before each lookup so the throw below
     * names the view that came back null. Example: if sunset_body and sunset_button_android are
     * found but sunset_button_web is not, the message names sunset_button_web.
     */
    public static ActivitySunsetBinding bind(View view) {
        int id = R.id.sunset_body;
        TextView sunsetBody = (TextView) ViewBindings.findChildViewById(view, id);
        if (sunsetBody != null) {
            id = R.id.sunset_button_android;
            Button sunsetButtonAndroid = (Button) ViewBindings.findChildViewById(view, id);
            if (sunsetButtonAndroid != null) {
                id = R.id.sunset_button_web;
                Button sunsetButtonWeb = (Button) ViewBindings.findChildViewById(view, id);
                if (sunsetButtonWeb != null) {
                    id = R.id.sunset_img;
                    ImageView sunsetImg = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (sunsetImg != null) {
                        id = R.id.sunset_title;
                        TextView sunsetTitle = (TextView) ViewBindings.findChildViewById(view, id);
                        if (sunsetTitle != null) {
                            // The passed view itself becomes the root, so it must be a
                            // CoordinatorLayout or this cast fails.
                            return new ActivitySunsetBinding((CoordinatorLayout) view, sunsetBody, sunsetButtonAndroid, sunsetButtonWeb, sunsetImg, sunsetTitle);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivitySunsetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySunsetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own top view, which bind needs. Passing
        // parent still lets the inflater give that view layout params before the optional addView.
        View root = inflater.inflate(R.layout.activity_sunset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
