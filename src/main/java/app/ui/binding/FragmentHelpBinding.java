/*
 * Binds the fragment_help layout: a FrameLayout root holding call, chat and theme controls, dnt
 * and fingerprint switches, a row of link containers, a swipe-refresh container and two included
 * sub-layouts. inflate builds the tree detached, optionally attaches it, and always finishes in
 * bind, which resolves every child by id in one fixed sequence. The first missing id stops the
 * sequence and is reported in a NullPointerException. Otherwise all lookups feed the constructor,
 * which copies a subset of them into public final fields that callers read directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import de.fonic.lidl.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentHelpBinding {

    /**
     * The view bind received; getRootView returns it, and it is the same object stored in
     * rootFrame.
     */
    private final FrameLayout rootView;


    public final MaterialButton callButton;

    public final MaterialButton chatButton;

    public final AppCompatImageButton themeButton;

    public final MaterialCardView helpCard;

    public final LinearLayout chatContainer;

    /**
     * Nested binding for the chat_loading_indicator include, created by
     * LoadingIndicatorBinding.bind on the included root, so that layout's own children are reached
     * through it rather than through this class.
     */
    public final LoadingIndicatorBinding chatLoadingIndicator;

    public final LinearLayout dntContainer;

    public final LinearLayout fingerprintContainer;

    /**
     * Taken from help_swipe_refresh_container; bind requires it before the header include and the
     * ll_ containers are looked up.
     */
    public final SwipeRefreshLayout helpSwipeRefresh;

    /**
     * Nested binding for the help_user_header include, built by HeaderUserDataBinding.bind in the
     * same way as the loading indicator.
     */
    public final HeaderUserDataBinding helpUserHeader;

    public final LinearLayout agbContainer;

    public final LinearLayout cancellationPolicyContainer;

    /**
     * Found by id ll_cancel_contract, yet looked up after ll_roaming and passed as the last
     * constructor argument, unlike the other ll_ containers.
     */
    public final LinearLayout llCancelContract;

    public final LinearLayout dataSecurityContainer;

    public final LinearLayout faqContainer;

    public final LinearLayout imprintContainer;

    public final LinearLayout licencesContainer;

    public final LinearLayout roamingContainer;

    /**
     * Same object as rootView, because bind casts the root view to FrameLayout once and passes it
     * for both parameters.
     */
    public final FrameLayout rootFrame;

    public final SwitchCompat dntSwitch;

    public final SwitchCompat fingerprintSwitch;

    public final AppCompatTextView chatInfoText;

    /**
     * Comes from text_theme_info, the twelfth text view argument; versionText takes the
     * thirteenth, text_version.
     */
    public final AppCompatTextView themeInfoText;

    public final AppCompatTextView versionText;

    /**
     * Taken from theme_container, which bind resolves last; it arrives as the second-to-last
     * constructor argument.
     */
    public final LinearLayout themeContainer;

    /**
     * Arguments are positional and mostly follow bind's lookup order, with llCancelContract moved
     * to the end, so adding or moving a view means editing this parameter list and the call at the
     * end of bind in step.
     */
    private FragmentHelpBinding(FrameLayout frameLayout, MaterialButton materialButton, MaterialButton materialButton2, AppCompatImageButton appCompatImageButton, MaterialCardView materialCardView, MaterialCardView materialCardView2, MaterialCardView materialCardView3, MaterialCardView materialCardView4, LinearLayout linearLayout, LoadingIndicatorBinding chatLoadingIndicatorBinding, IncludeViewBinding dividerBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, SwipeRefreshLayout swipeRefreshLayout, HeaderUserDataBinding helpUserHeaderBinding, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, LinearLayout linearLayout8, LinearLayout linearLayout9, LinearLayout linearLayout10, FrameLayout frameLayout2, SwitchCompat switchCompat, SwitchCompat switchCompat2, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6, AppCompatTextView appCompatTextView7, AppCompatTextView appCompatTextView8, AppCompatTextView appCompatTextView9, AppCompatTextView appCompatTextView10, AppCompatTextView appCompatTextView11, AppCompatTextView appCompatTextView12, AppCompatTextView appCompatTextView13, LinearLayout linearLayout11, LinearLayout llCancelContract) {
        this.rootView = frameLayout;
        this.callButton = materialButton;
        this.chatButton = materialButton2;
        this.themeButton = appCompatImageButton;
        this.helpCard = materialCardView;
        this.chatContainer = linearLayout;
        this.chatLoadingIndicator = chatLoadingIndicatorBinding;
        this.dntContainer = linearLayout2;
        this.fingerprintContainer = linearLayout3;
        this.helpSwipeRefresh = swipeRefreshLayout;
        this.helpUserHeader = helpUserHeaderBinding;
        this.agbContainer = linearLayout4;
        this.cancellationPolicyContainer = linearLayout5;
        this.dataSecurityContainer = linearLayout6;
        this.faqContainer = linearLayout7;
        this.imprintContainer = linearLayout8;
        this.licencesContainer = linearLayout9;
        this.roamingContainer = linearLayout10;
        this.rootFrame = frameLayout2;
        this.dntSwitch = switchCompat;
        this.fingerprintSwitch = switchCompat2;
        this.chatInfoText = appCompatTextView;
        this.themeInfoText = appCompatTextView12;
        this.versionText = appCompatTextView13;
        this.themeContainer = linearLayout11;
        this.llCancelContract = llCancelContract;
    }

    /**
     * Returns the view bind was called with, the top of the bound tree rather than one of its
     * children.
     */
    public FrameLayout getRootView() {
        return this.rootView;
    }

    /**
     * Looks up each required view in a fixed order; the first null stops the walk, and the throw
     * at the end names its id. Flat checks set n and break block5, while the nested ifs from
     * help_swipe_refresh_container to ll_roaming fall out to the matching assignments after them.
     * For example, with ll_faq and switch_dnt both missing, the walk stops at ll_faq, so only that
     * id is reported.
     */
    public static FragmentHelpBinding bind(View view) {
        View view2;
        LoadingIndicatorBinding chatLoadingIndicatorBinding;
        // Id of the first missing view, read only by the throw at the end.
        int n;
        MaterialButton materialButton;
        block5: {
            block4: {
                // ViewBindings.findChildViewById searches below the root, so the root itself never
                // matches one of these ids.
                materialButton = (MaterialButton)ViewBindings.findChildViewById(view, R.id.button_call);
                // A missing call button leaves block4 and lands on the assignment that sets n to
                // button_call; it is the only failure routed that way.
                if (materialButton == null) break block4;
                MaterialButton materialButton2 = (MaterialButton)ViewBindings.findChildViewById(view, R.id.button_chat);
                if (materialButton2 == null) {
                    n = R.id.button_chat;
                    break block5;
                }
                AppCompatImageButton appCompatImageButton = (AppCompatImageButton)ViewBindings.findChildViewById(view, R.id.button_theme);
                if (appCompatImageButton == null) {
                    n = R.id.button_theme;
                    break block5;
                }
                MaterialCardView materialCardView = (MaterialCardView)ViewBindings.findChildViewById(view, R.id.card_help);
                if (materialCardView == null) {
                    n = R.id.card_help;
                    break block5;
                }
                // Every id looked up in bind is required, including ones that have no field in
                // this class, so dropping any of them from the layout makes bind throw.
                MaterialCardView materialCardView2 = (MaterialCardView)ViewBindings.findChildViewById(view, R.id.card_right_info);
                if (materialCardView2 == null) {
                    n = R.id.card_right_info;
                    break block5;
                }
                MaterialCardView materialCardView3 = (MaterialCardView)ViewBindings.findChildViewById(view, R.id.card_service);
                if (materialCardView3 == null) {
                    n = R.id.card_service;
                    break block5;
                }
                MaterialCardView materialCardView4 = (MaterialCardView)ViewBindings.findChildViewById(view, R.id.card_settings);
                if (materialCardView4 == null) {
                    n = R.id.card_settings;
                    break block5;
                }
                LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, R.id.chat_container);
                if (linearLayout == null) {
                    n = R.id.chat_container;
                    break block5;
                }
                // view2 holds the included root as a plain View; the indicator's own bind runs
                // right after, so any exception it raises propagates before later lookups here.
                view2 = ViewBindings.findChildViewById(view, R.id.chat_loading_indicator);
                if (view2 == null) {
                    n = R.id.chat_loading_indicator;
                    break block5;
                }
                chatLoadingIndicatorBinding = LoadingIndicatorBinding.bind(view2);
                // view2 is reused for the divider include once the indicator binding has been
                // built from it.
                view2 = ViewBindings.findChildViewById(view, R.id.cs_vertical_divider);
                if (view2 == null) {
                    n = R.id.cs_vertical_divider;
                    break block5;
                }
                IncludeViewBinding dividerBinding = IncludeViewBinding.bind(view2);
                LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.dnt_container);
                if (linearLayout2 == null) {
                    n = R.id.dnt_container;
                    break block5;
                }
                LinearLayout linearLayout3 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.fingerprint_container);
                if (linearLayout3 == null) {
                    n = R.id.fingerprint_container;
                    break block5;
                }
                // From here the checks switch to nested ifs; a null at any level skips to the n
                // assignment written after that level's closing brace.
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, R.id.help_swipe_refresh_container);
                if (swipeRefreshLayout != null) {
                    View view3 = ViewBindings.findChildViewById(view, R.id.help_user_header);
                    if (view3 != null) {
                        // Any exception from HeaderUserDataBinding.bind propagates before the ll_
                        // containers are checked.
                        HeaderUserDataBinding helpUserHeaderBinding = HeaderUserDataBinding.bind(view3);
                        LinearLayout linearLayout4 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_agb);
                        if (linearLayout4 != null) {
                            LinearLayout linearLayout5 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_cancellation_policy);
                            if (linearLayout5 != null) {
                                LinearLayout linearLayout6 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_data_security);
                                if (linearLayout6 != null) {
                                    LinearLayout linearLayout7 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_faq);
                                    if (linearLayout7 != null) {
                                        LinearLayout linearLayout8 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_imprint);
                                        if (linearLayout8 != null) {
                                            LinearLayout linearLayout9 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_licences);
                                            if (linearLayout9 != null) {
                                                LinearLayout linearLayout10 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_roaming);
                                                if (linearLayout10 != null) {
                                                    LinearLayout linearLayout11;
                                                    // The root is cast only after every ll_ container
                                                    // except ll_cancel_contract has been found; a root
                                                    // that is not a FrameLayout raises
                                                    // ClassCastException here rather than the
                                                    // missing-view exception.
                                                    FrameLayout frameLayout = (FrameLayout)view;
                                                    // Checked after the cast and out of step with the
                                                    // other ll_ ids, so a missing ll_cancel_contract is
                                                    // reported only when ll_agb through ll_roaming are
                                                    // all present.
                                                    LinearLayout llCancelContract = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_cancel_contract);
                                                    if (llCancelContract == null) {
                                                        n = R.id.ll_cancel_contract;
                                                        break block5;
                                                    }
                                                    // The switches and text views follow as flat checks
                                                    // again, so each failure sets n and breaks straight
                                                    // to the throw.
                                                    SwitchCompat switchCompat = (SwitchCompat)ViewBindings.findChildViewById(view, R.id.switch_dnt);
                                                    if (switchCompat == null) {
                                                        n = R.id.switch_dnt;
                                                        break block5;
                                                    }
                                                    SwitchCompat switchCompat2 = (SwitchCompat)ViewBindings.findChildViewById(view, R.id.switch_fingerprint);
                                                    if (switchCompat2 == null) {
                                                        n = R.id.switch_fingerprint;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_chat_info);
                                                    if (appCompatTextView == null) {
                                                        n = R.id.text_chat_info;
                                                        break block5;
                                                    }
                                                    // text_cs_call_info through text_cs_sa_time are all
                                                    // required, in this order, before the dnt and
                                                    // fingerprint info texts.
                                                    AppCompatTextView appCompatTextView2 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_call_info);
                                                    if (appCompatTextView2 == null) {
                                                        n = R.id.text_cs_call_info;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView3 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_header);
                                                    if (appCompatTextView3 == null) {
                                                        n = R.id.text_cs_header;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_mo_fr);
                                                    if (appCompatTextView4 == null) {
                                                        n = R.id.text_cs_mo_fr;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView5 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_mo_fr_time);
                                                    if (appCompatTextView5 == null) {
                                                        n = R.id.text_cs_mo_fr_time;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView6 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_phone);
                                                    if (appCompatTextView6 == null) {
                                                        n = R.id.text_cs_phone;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView7 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_phone_number);
                                                    if (appCompatTextView7 == null) {
                                                        n = R.id.text_cs_phone_number;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView8 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_sa);
                                                    if (appCompatTextView8 == null) {
                                                        n = R.id.text_cs_sa;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView9 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_cs_sa_time);
                                                    if (appCompatTextView9 == null) {
                                                        n = R.id.text_cs_sa_time;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView10 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_dnt_info);
                                                    if (appCompatTextView10 == null) {
                                                        n = R.id.text_dnt_info;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView11 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_fingerprint_info);
                                                    if (appCompatTextView11 == null) {
                                                        n = R.id.text_fingerprint_info;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView12 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_theme_info);
                                                    if (appCompatTextView12 == null) {
                                                        n = R.id.text_theme_info;
                                                        break block5;
                                                    }
                                                    AppCompatTextView appCompatTextView13 = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.text_version);
                                                    if (appCompatTextView13 == null) {
                                                        n = R.id.text_version;
                                                        break block5;
                                                    }
                                                    // theme_container is the last lookup; the binding is
                                                    // constructed only after it succeeds.
                                                    linearLayout11 = (LinearLayout)ViewBindings.findChildViewById(view, R.id.theme_container);
                                                    if (linearLayout11 == null) {
                                                        n = R.id.theme_container;
                                                        break block5;
                                                    }
                                                    // frameLayout is passed twice, once as rootView and
                                                    // once as rootFrame; llCancelContract goes last even
                                                    // though it was found earlier.
                                                    return new FragmentHelpBinding(frameLayout, materialButton, materialButton2, appCompatImageButton, materialCardView, materialCardView2, materialCardView3, materialCardView4, linearLayout, chatLoadingIndicatorBinding, dividerBinding, linearLayout2, linearLayout3, swipeRefreshLayout, helpUserHeaderBinding, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, linearLayout10, frameLayout, switchCompat, switchCompat2, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4, appCompatTextView5, appCompatTextView6, appCompatTextView7, appCompatTextView8, appCompatTextView9, appCompatTextView10, appCompatTextView11, appCompatTextView12, appCompatTextView13, linearLayout11, llCancelContract);
                                                }
                                                // Reached when ll_roaming is null: control falls out
                                                // of its if and sets n before jumping to the throw.
                                                n = R.id.ll_roaming;
                                                break block5;
                                            }
                                            n = R.id.ll_licences;
                                            break block5;
                                        }
                                        // Each assignment here pairs with the if two braces
                                        // deeper. For example, a null ll_imprint exits at this
                                        // line and skips the roaming and licences assignments
                                        // above.
                                        n = R.id.ll_imprint;
                                        break block5;
                                    }
                                    n = R.id.ll_faq;
                                    break block5;
                                }
                                n = R.id.ll_data_security;
                                break block5;
                            }
                            n = R.id.ll_cancellation_policy;
                            break block5;
                        }
                        n = R.id.ll_agb;
                        break block5;
                    }
                    n = R.id.help_user_header;
                    break block5;
                }
                // Reached when help_swipe_refresh_container is null, the outermost nested check.
                n = R.id.help_swipe_refresh_container;
                break block5;
            }
            // Set only via break block4 when button_call is missing; every other failure jumps
            // past it with break block5.
            n = R.id.button_call;
        }
        // getResourceName turns n into the full resource name for the message; the exception type
        // is NullPointerException even though the cause is a layout mismatch.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    /**
     * Inflates with attachToRoot false, so viewGroup only supplies layout parameters, then adds
     * the view itself when bl is true; viewGroup must be non-null in that case.
     */
    public static FragmentHelpBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        // Binding happens after any addView, so a missing view throws with the inflated tree
        // already attached to viewGroup.
        return FragmentHelpBinding.bind(view);
    }
}
