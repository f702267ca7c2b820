/*
 * Binds MeFragment's views from the inflated layout `source` into the fragment's fields and wires
 * each clickable row to the fragment's single onClick handler, then undoes all of it in unbind.
 * The constructor looks up every id as a required view, so a layout missing any of them fails
 * while the binding is built rather than later with a null field. A view that needs both a field
 * and a click handler is looked up once, and that one reference goes both to the fragment field
 * and to a private field here. Views bound only for clicks are held solely by this object. unbind
 * must come after construction and only once, since it clears the target and throws on a second
 * call.
 */
package com.garvera.winner.ui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, and a null value here is how a second unbind
     * call is detected.
     */
    private MeFragment target;
    /**
     * Each view* field keeps a view whose click listener was set here, so unbind can detach that
     * listener even when the fragment holds no field for the view.
     */
    private View viewLogin;
    private View viewVer;
    private View viewSounds;
    private View viewEmail;
    private View viewPrivacy;
    private View viewTerms;
    private View viewGiftCard;
    private View viewMessageBox;
    private View viewWithdrawHistory;
    private View viewWithdraw;
    private View viewMega;
    private View viewRules;
    private View viewAboutUs;
    private View viewCoinDetail;
    private View viewLanguage;


    /**
     * Runs the lookups in a fixed order. Each required lookup throws IllegalStateException when
     * the id is absent from source, and the exception message includes the description string, so
     * a layout change that drops an id shows up here.
     */
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;

        // Reused for each view that gets both a field and a listener; it is reassigned before
        // every use, so an earlier value is never read again.
        View view;
        // findRequiredViewAsType finds and casts in one step; a view with this id but of another
        // type fails the cast with an exception that names the field.
        target.faceBookShowView = Utils.findRequiredViewAsType(source, R.id.face_book_area, "field 'faceBookShowView'", RelativeLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Looked up as a plain View first, so the same object can be cast for the field and kept
        // uncast for the listener; the description names both the field and the method for error
        // messages.
        view = Utils.findRequiredView(source, R.id.login, "field 'tvLogin' and method 'onClick'");
        target.tvLogin = Utils.castView(view, R.id.login, "field 'tvLogin'", TextView.class);
        this.viewLogin = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the previous one
        // has been handled, then forwards to doClick. Every listener here passes the clicked view
        // to the same target.onClick, which must tell the rows apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ver, "field 'tvVer' and method 'onClick'");
        target.tvVer = Utils.castView(view, R.id.tv_ver, "field 'tvVer'", TextView.class);
        this.viewVer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // A CheckBox toggles its checked state before its click listener runs, so target.onClick
        // already sees the new state of mButtonSounds.
        view = Utils.findRequiredView(source, R.id.sounds_check_box, "field 'mButtonSounds' and method 'onClick'");
        target.mButtonSounds = Utils.castView(view, R.id.sounds_check_box, "field 'mButtonSounds'", CheckBox.class);
        this.viewSounds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The notifications checkbox is bound without a listener here, so any reaction to it has
        // to be wired by the fragment itself.
        target.mNotificationsButton = Utils.findRequiredViewAsType(source, R.id.notifications_check_box, "field 'mNotificationsButton'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ll_email, "field 'mSendEmailLayout' and method 'onClick'");
        target.mSendEmailLayout = Utils.castView(view, R.id.ll_email, "field 'mSendEmailLayout'", LinearLayout.class);
        this.viewEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.pictureView = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'pictureView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_privacy, "field 'mPrivacyLayout' and method 'onClick'");
        target.mPrivacyLayout = Utils.castView(view, R.id.ll_privacy, "field 'mPrivacyLayout'", LinearLayout.class);
        this.viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_terms, "field 'mTermsLayout' and method 'onClick'");
        target.mTermsLayout = Utils.castView(view, R.id.ll_terms, "field 'mTermsLayout'", LinearLayout.class);
        this.viewTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.newCoinLayout = Utils.findRequiredViewAsType(source, R.id.new_coin_layout, "field 'newCoinLayout'", LinearLayout.class);
        target.combineCoinTextView = Utils.findRequiredViewAsType(source, R.id.combine_coin_text_view, "field 'combineCoinTextView'", TextView.class);
        target.coinDescTextView = Utils.findRequiredViewAsType(source, R.id.coin_desc_text_view, "field 'coinDescTextView'", TextView.class);
        // The cast requires the layout to declare RecentWinnerView, or a subclass, under this id.
        target.mRecentWinnerView = Utils.findRequiredViewAsType(source, R.id.recent_winner_view, "field 'mRecentWinnerView'", RecentWinnerView.class);
        target.faceBookImageView = Utils.findRequiredViewAsType(source, R.id.facebook_note_image, "field 'faceBookImageView'", ImageView.class);
        target.megaCardView = Utils.findRequiredViewAsType(source, R.id.mega_card_view, "field 'megaCardView'", CardView.class);
        target.megaBalanceTextView = Utils.findRequiredViewAsType(source, R.id.mega_account, "field 'megaBalanceTextView'", TextView.class);
        // notificationLayout and notificationDivider are bound as plain View with no cast, so any
        // view type under these ids is accepted.
        target.notificationLayout = Utils.findRequiredView(source, R.id.ll_notifications, "field 'notificationLayout'");
        target.notificationDivider = Utils.findRequiredView(source, R.id.notificationDivider, "field 'notificationDivider'");
        view = Utils.findRequiredView(source, R.id.ll_gift_card, "field 'giftCardView' and method 'onClick'");
        // giftCardView is also stored uncast, unlike the other clickable rows that get a field.
        target.giftCardView = view;
        this.viewGiftCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.message_box_view, "field 'messageBoxView' and method 'onClick'");
        target.messageBoxView = view;
        this.viewMessageBox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.messageDotView = Utils.findRequiredViewAsType(source, R.id.messageDotView, "field 'messageDotView'", TextView.class);
        target.nologinImageView = Utils.findRequiredViewAsType(source, R.id.nologinBg, "field 'nologinImageView'", ImageView.class);
        target.giftCardTitleTextView = Utils.findRequiredViewAsType(source, R.id.gift_card_title, "field 'giftCardTitleTextView'", TextView.class);

        // From here on the views are bound only for clicks: the fragment gets no field, so the
        // reference kept here is the only one unbind can use to detach the listener.
        this.viewWithdrawHistory = Utils.findRequiredView(source, R.id.ll_withdraw_history, "method 'onClick'");
        this.viewWithdrawHistory.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewWithdraw = Utils.findRequiredView(source, R.id.withdraw, "method 'onClick'");
        this.viewWithdraw.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewMega = Utils.findRequiredView(source, R.id.ll_mega, "method 'onClick'");
        this.viewMega.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewRules = Utils.findRequiredView(source, R.id.ll_rules, "method 'onClick'");
        this.viewRules.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewAboutUs = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onClick'");
        this.viewAboutUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewCoinDetail = Utils.findRequiredView(source, R.id.ll_coin_detail, "method 'onClick'");
        this.viewCoinDetail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        this.viewLanguage = Utils.findRequiredView(source, R.id.ll_language, "method 'onClick'");
        this.viewLanguage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


    }

    @Override
    public void unbind() {
        // Copies the target into a local before the field is cleared, so the fragment's fields
        // below can still be nulled through it.
        MeFragment target = this.target;
        // A null target means unbind already ran; a second call throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling every field the constructor set stops the fragment from holding on to these
        // views after its view hierarchy is gone.
        target.faceBookShowView = null;
        target.tvName = null;
        target.tvLogin = null;
        target.tvVer = null;
        target.mButtonSounds = null;
        target.mNotificationsButton = null;
        target.mSendEmailLayout = null;
        target.pictureView = null;
        target.mPrivacyLayout = null;
        target.mTermsLayout = null;
        target.newCoinLayout = null;
        target.combineCoinTextView = null;
        target.coinDescTextView = null;
        target.mRecentWinnerView = null;
        target.faceBookImageView = null;
        target.megaCardView = null;
        target.megaBalanceTextView = null;
        target.notificationLayout = null;
        target.notificationDivider = null;
        target.giftCardView = null;
        target.messageBoxView = null;
        target.messageDotView = null;
        target.nologinImageView = null;
        target.giftCardTitleTextView = null;
        // Each listener is removed before its view reference is dropped. The anonymous listeners
        // capture target, so leaving them set would keep the fragment reachable from the views.
        this.viewLogin.setOnClickListener(null);
        this.viewLogin = null;
        this.viewVer.setOnClickListener(null);
        this.viewVer = null;
        this.viewSounds.setOnClickListener(null);
        this.viewSounds = null;
        this.viewEmail.setOnClickListener(null);
        this.viewEmail = null;
        this.viewPrivacy.setOnClickListener(null);
        this.viewPrivacy = null;
        this.viewTerms.setOnClickListener(null);
        this.viewTerms = null;
        this.viewGiftCard.setOnClickListener(null);
        this.viewGiftCard = null;
        this.viewMessageBox.setOnClickListener(null);
        this.viewMessageBox = null;
        this.viewWithdrawHistory.setOnClickListener(null);
        this.viewWithdrawHistory = null;
        this.viewWithdraw.setOnClickListener(null);
        this.viewWithdraw = null;
        this.viewMega.setOnClickListener(null);
        this.viewMega = null;
        this.viewRules.setOnClickListener(null);
        this.viewRules = null;
        this.viewAboutUs.setOnClickListener(null);
        this.viewAboutUs = null;
        this.viewCoinDetail.setOnClickListener(null);
        this.viewCoinDetail = null;
        this.viewLanguage.setOnClickListener(null);
        this.viewLanguage = null;

    }

}
