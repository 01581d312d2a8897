/*
 * Gives typed access to the postbox screen's header, its document RecyclerView and its empty-state
 * text. inflate builds the tree from R.layout.fragment_postbox and passes it to bind. bind finds
 * the three views by id and returns a binding only when all are present, otherwise throwing with
 * the missing view's resource name.
 */
package com.lordalin.de.fonic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import de.fonic.lidl.R;

/**
 * Binding for R.layout.fragment_postbox: the header, the document list and the text shown when the
 * list is empty.
 */
public final class FragmentPostboxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView postboxEmpty;

  @NonNull
  public final AppCompatTextView postboxHeader;

  @NonNull
  public final RecyclerView postboxList;

  private FragmentPostboxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView postboxEmpty,
      @NonNull AppCompatTextView postboxHeader,
      @NonNull RecyclerView postboxList) {
    this.rootView = rootView;
    this.postboxEmpty = postboxEmpty;
    this.postboxHeader = postboxHeader;
    this.postboxList = postboxList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root's layout_ attributes have no container to apply to.
   */
  @NonNull
  public static FragmentPostboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only informs the layout params; attachToParent true requires a non-null parent for
   * addView.
   */
  @NonNull
  public static FragmentPostboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_postbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostboxBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order empty text, header, list; the first null breaks out with id still
    // naming that view. A layout without postbox_list, for example, fails after the other two are
    // found.
    missingId: {
      id = R.id.postbox_empty;
      AppCompatTextView postboxEmpty = ViewBindings.findChildViewById(rootView, id);
      if (postboxEmpty == null) {
        break missingId;
      }

      id = R.id.postbox_header;
      AppCompatTextView postboxHeader = ViewBindings.findChildViewById(rootView, id);
      if (postboxHeader == null) {
        break missingId;
      }

      id = R.id.postbox_list;
      RecyclerView postboxList = ViewBindings.findChildViewById(rootView, id);
      if (postboxList == null) {
        break missingId;
      }

      // Succeeds only if the layout root is a LinearLayout, as the cast requires.
      return new FragmentPostboxBinding((LinearLayout) rootView, postboxEmpty, postboxHeader,
          postboxList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
