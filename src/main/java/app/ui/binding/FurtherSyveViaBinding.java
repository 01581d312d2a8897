/*
 * Binds the fragment_further_tariff_details layout: a ConstraintLayout root holding a button, a
 * RecyclerView and a header text. inflate creates the tree without attaching it, optionally adds
 * it to the parent, then passes it to bind, which resolves the three children in a fixed order and
 * throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import de.fonic.lidl.R;

import androidx.viewbinding.ViewBindings;

public final class FurtherSyveViaBinding {

    private final ConstraintLayout rootView;

    public final MaterialButton button;

    public final RecyclerView list;

    public final AppCompatTextView header;

    private FurtherSyveViaBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, RecyclerView recyclerView, AppCompatTextView appCompatTextView) {
        this.rootView = constraintLayout;
        this.button = materialButton;
        this.list = recyclerView;
        this.header = appCompatTextView;
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Missing views are reported in lookup order: with both list_tfu and text_tfu_header absent,
     * only list_tfu is named. The labelled blocks route each failure to the single throw, with n
     * holding the id.
     */
    public static FurtherSyveViaBinding bind(View view) {
        int n;
        MaterialButton materialButton;
        block3: {
            block2: {
                materialButton = (MaterialButton)ViewBindings.findChildViewById(view, R.id.button_tfu);
                if (materialButton == null) break block2;
                RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, R.id.list_tfu);
                if (recyclerView == null) {
                    n = R.id.list_tfu;
                    break block3;
                }
                AppCompatTextView appCompatTextView = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_tfu_header);
                if (appCompatTextView != null) {
                    return new FurtherSyveViaBinding((ConstraintLayout)view, materialButton, recyclerView, appCompatTextView);
                }
                n = R.id.text_tfu_header;
                break block3;
            }
            // Reached only when button_tfu is missing, since break block2 skips the assignments
            // made for later views.
            n = R.id.button_tfu;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public static FurtherSyveViaBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        // Attaching is false here, so the parent only supplies layout parameters; addView below
        // attaches when bl is true, which requires a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.fragment_further_tariff_details, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return FurtherSyveViaBinding.bind(view);
    }
}
