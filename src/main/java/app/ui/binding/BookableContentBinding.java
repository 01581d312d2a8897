/*
 * Exposes the bookable-content screen, which has a FrameLayout root, through typed fields for an
 * error view, a background image, a RecyclerView, a SwipeRefreshLayout and an included user-data
 * header wrapped in its own HeaderUserDataBinding. inflate inflates the layout and optionally
 * attaches it before calling bind. bind checks each child in a fixed order and either returns a
 * complete binding or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordalin.de.fonic.ui.error.GenericEmptyScreenErrorView;

import de.fonic.lidl.R;
import androidx.viewbinding.ViewBindings;

public final class BookableContentBinding {
    private final FrameLayout rootView;

    public final GenericEmptyScreenErrorView errorBookableContent;

    public final AppCompatImageView imgBgBookableContent;

    public final RecyclerView listBookableContent;

    public final SwipeRefreshLayout swipeRefreshBookableContent;

    /**
     * Nested binding for the included header, not a view. Its root is the child found under
     * user_header_bookable_content.
     */
    public final HeaderUserDataBinding userHeaderBookableContent;

    /**
     * Only bind calls this, with every argument already resolved and null-checked.
     */
    private BookableContentBinding(final FrameLayout rootView,
            final GenericEmptyScreenErrorView errorView,
            final AppCompatImageView backgroundImage,
            final RecyclerView bookableList,
            final SwipeRefreshLayout swipeRefresh,
            final HeaderUserDataBinding userHeader) {
        this.rootView = rootView;
        this.errorBookableContent = errorView;
        this.imgBgBookableContent = backgroundImage;
        this.listBookableContent = bookableList;
        this.swipeRefreshBookableContent = swipeRefresh;
        this.userHeaderBookableContent = userHeader;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static BookableContentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root. A true value would return
        // parent instead, and bind would then be given the parent rather than this layout.
        View root = inflater.inflate(R.layout.fragment_bookable_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is a FrameLayout. Any other root type fails the cast only after every
     * child has been found.
     */
    public static BookableContentBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.error_bookable_content;
            GenericEmptyScreenErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.img_bg_bookable_content;
            AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.list_bookable_content;
            RecyclerView bookableList = ViewBindings.findChildViewById(rootView, id);
            if (bookableList == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_bookable_content;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.user_header_bookable_content;
            // Looked up as a plain View because the header is an included layout. After the null
            // check it is wrapped by HeaderUserDataBinding.bind, whose exceptions propagate
            // uncaught.
            View viewuserHeaderBookableContent = ViewBindings.findChildViewById(rootView, id);
            if (viewuserHeaderBookableContent == null) {
                break missingId;
            }
            HeaderUserDataBinding userHeader = HeaderUserDataBinding.bind(viewuserHeaderBookableContent);

            return new BookableContentBinding((FrameLayout) rootView, errorView, backgroundImage,
                    bookableList, swipeRefresh, userHeader);
        }
        // Example: if error_bookable_content and img_bg_bookable_content exist but
        // list_bookable_content does not, id still holds list_bookable_content here, and the
        // message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
