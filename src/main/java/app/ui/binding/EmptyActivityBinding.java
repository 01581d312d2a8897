/*
 * Wraps the root LinearLayout of the activity_empty layout together with its required
 * fragment_container FrameLayout. Either inflate path builds the view tree and hands it to bind,
 * which looks the container up, fails fast if it is absent, and stores both views for the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.fonic.lidl.R;

import androidx.viewbinding.ViewBindings;

// View binding class for the activity_empty.xml layout
public final class EmptyActivityBinding {

    private final LinearLayout rootView;

    public final FrameLayout fragmentContainer;

    private EmptyActivityBinding(LinearLayout linearLayout, FrameLayout frameLayout) {
        this.rootView = linearLayout;
        this.fragmentContainer = frameLayout;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * Throws NullPointerException naming the resource when fragment_container is missing, instead
     * of returning a binding with a null field; the root must itself be a LinearLayout or the cast
     * below fails.
     */
    public static EmptyActivityBinding bind(View view) {
        FrameLayout frameLayout = (FrameLayout)ViewBindings.findChildViewById(view, R.id.fragment_container);
        if (frameLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.fragment_container)));
        }
        return new EmptyActivityBinding((LinearLayout)view, frameLayout);
    }

    public static EmptyActivityBinding inflate(LayoutInflater layoutInflater) {
        return EmptyActivityBinding.inflateInto(layoutInflater, null, false);
    }

    public static EmptyActivityBinding inflateInto(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.activity_empty, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return EmptyActivityBinding.bind(view);
    }
}
