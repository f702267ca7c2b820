/*
 * Runs an invite and share popup with a grid of platforms and a two-step share: fetch the share
 * content from the server, then hand it to the chosen platform. The constructor builds the popup
 * and wires its clicks, show dims the activity and centres the window, and dismissal restores the
 * background. A tap calls the static share, whose success handler calls shareToPlatform. That
 * copies the text to the clipboard, dispatches on platform id 1 to 6, logs analytics and returns
 * the platform call's result. share and shareToPlatform also work without the popup.
 */
package com.garvera.winner.ui.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.ShareBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.datetime.EventTracker;
import com.garvera.winner.common.datetime.FontManager;
import com.safedk.android.utils.Logger;

import io.reactivex.functions.Consumer;

import java.util.WeakHashMap;

public class SharePopup {

    /**
     * Null when constructed without an activity; show then does nothing.
     */
    private FragmentActivity activity;

    private int type;

    View contentView;

    /**
     * Stays null when the activity was null, so callers must check it before use.
     */
    public PopupWindow popupWindow;

    private GridLayoutManager layoutManager;

    //tietle
    private TextView titleView;
    private TextView descriptionView;
    //分享按钮列表
    private RecyclerView shareList;
    //cancle
    private TextView cancelButton;
    private ShareItemAdapter shareAdapter;


    /**
     * 分享对话框
     * @param activity
     */
    public SharePopup(FragmentActivity activity, int type) {
        this.activity = activity;
        // With no activity the constructor stops here, leaving every view, the adapter and
        // popupWindow unset.
        if(activity == null){
            return;
        }
        this.type = type;

        //埋点
        if(type == 0 || type == 1) {
            WeakHashMap<String, String> attributes = new WeakHashMap<>();
            attributes.put("value", String.valueOf(type));
            AnalyticsTracker.trackEvent("ga_invite_show", attributes);
        }

        //初始化窗口
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_share_view,null);
        //初始化控件
        titleView = (TextView) contentView.findViewById(R.id.tietle);
        descriptionView = (TextView) contentView.findViewById(R.id.text);
        // The int is an ARGB colour with full alpha, set in code over the layout's colour.
        descriptionView.setTextColor(0xFFE41122);
        shareList = (RecyclerView) contentView.findViewById(R.id.share_item);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);

        titleView.setTypeface(FontManager.getInstance().getMarkerFeltFont());
        titleView.setText(R.string.Invite_friends_get);
        descriptionView.setText(R.string.get_friends_get);


        // Three columns, so the platforms wrap into rows of three.
        layoutManager=new GridLayoutManager(activity,3);
        shareList.setLayoutManager(layoutManager);
        // The platforms come from the app config, not from the caller.
        shareAdapter = new ShareItemAdapter(activity);
        shareList.setAdapter(shareAdapter);
        shareAdapter.setOnMomentClick(new ShareItemAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(AppConfig.SharePlatform platform) {
                // No callback is passed, so the share result is dropped, and the popup stays open
                // after a tap.
                share(activity,platform.getPlatform_id(), type, null);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The final true makes the window focusable. Together with outside-touchable, a touch
        // outside closes it and fires the dismiss listener.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.scratcher_result_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //当popunwindow消息的时候恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dimming from show, whatever closed the window.
                DensityUtils.setBackgroundAlpha(1f, activity);
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        if(activity == null){
            return;
        }
        if (popupWindow != null) {
            // Dims the activity before showing; the dismiss listener restores full opacity.
            DensityUtils.setBackgroundAlpha(0.3f, activity);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * type is the platform id, and inviteType is the share source sent as "source". The request
     * asks the server for share content in the current language. On success the content goes to
     * shareToPlatform and its boolean to callback; on error callback gets false. callback may be
     * null.
     */
    public static  void share(Activity context,final int type,final int inviteType,Consumer<Boolean> callback){
        if(context == null){
            return;
        }
        final WeakHashMap<String, Object> payload = new WeakHashMap<>();
        payload.put("platform_id", type);// 分享类型
        payload.put("source", inviteType);
        payload.put("language", EventTracker.getCurrentLanguage());
        ApiClient.getApiService().getShareContent(payload)
                .onSuccess(data -> {
                    boolean result = shareToPlatform(context, data, type, inviteType);
                    if(callback != null){
                        // callback gets the platform call's result, not whether the user finished
                        // sharing.
                        callback.accept(result);
                    }
                })
                .onError(throwable -> {
                    if(callback != null){
                        callback.accept(false);
                    }
                }).execute();
    }

    /*
    分享到第三方
    * */
    public static boolean shareToPlatform(Activity context, ShareBean shareBean, int type, int inviteType){
        // The clipboard gets share_text before dispatch, for every platform id including unknown
        // ones.
        WeakHashMap<String, String> attributes = new WeakHashMap<>();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("share", shareBean.getShare_text());
        cm.setPrimaryClip(clipData);
        // Stays false for ids outside 1 to 6. The analytics event below still fires in that case,
        // with no "way" attribute.
        boolean isSuccess = false;
        switch (type){
            // Facebook
            case 1:
                ShareDialog fbShareDialog = new ShareDialog(context);
                // inviteType picks the cover image, share_title becomes the content title and
                // share_domain_url the link.
                isSuccess = new FacebookShare().shareLink(fbShareDialog,
                        shareBean.getShare_pic(),
                        shareBean.getShare_domain_url(),
                        shareBean.getShare_title(),
                        inviteType);

                attributes.put("way", "0");
                AnalyticsTracker.trackClick("share_fb");
                break;
            // Twitter
            case 2:
                // The tweet text joins title and text with no separator, so "Win" and "Now" give
                // "WinNow". A share_domain_url that is not a valid URL makes this return false.
                isSuccess = new TwitterShare().shareTweet(context,
                        shareBean.getShare_title() + shareBean.getShare_text(),
                        shareBean.getShare_domain_url(),
                        shareBean.getShare_text(),
                        shareBean.getShare_pic(),
                        inviteType);
                attributes.put("way", "1");
                AnalyticsTracker.trackClick("share_twitter");
                break;
            // WhatsApp
            case 3:

                ShareTextHelper helper = new ShareTextHelper();
                // Both text arguments join title, text and URL with tabs, so "A", "B" and "C" give
                // "A\tB\tC"; the third argument is an empty string.
                isSuccess = helper.share(context,
                        shareBean.getShare_title() + "\t"+ shareBean.getShare_text()+ "\t" +shareBean.getShare_domain_url(),
                        shareBean.getShare_title() + "\t"+ shareBean.getShare_text()+ "\t" +shareBean.getShare_domain_url(),
                        "",
                        inviteType);
                attributes.put("way", "2");
                AnalyticsTracker.trackClick("share_whatsapp");
                break;
            // Messenger
            case 4:
                MessageDialog messageDialog = new MessageDialog(context);
                // Returns false without showing anything if Messenger is not installed.
                isSuccess = new MessengerShare().shareMessage(messageDialog,
                        context,
                        shareBean.getShare_title(),
                        shareBean.getShare_domain_url(),
                        shareBean.getShare_text(),
                        shareBean.getShare_pic()
                        );
                // The "way" code does not follow the platform id: Messenger reports 4 and the
                // system sheet reports 3.
                attributes.put("way", "4");
                AnalyticsTracker.trackClick("share_messenger");
                break;
            // system share sheet
            case 5:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");// 设置要发送的文件类型
                intent.putExtra(Intent.EXTRA_TEXT, shareBean.getShare_title() + "\t"+ shareBean.getShare_text()+ "\t" +shareBean.getShare_domain_url());
                // The chooser makes Android ask which app to use each time.
                startSystemActivity(context, Intent.createChooser(intent, "share"));

                attributes.put("way", "3");
                AnalyticsTracker.trackClick("share_system");
                // Counted as success once the chooser starts, whether the user picks an app or
                // cancels.
                isSuccess = true;
                break;
            // Snapchat
            case 6:
                // Only the link is passed; title, text and picture are not used for this platform.
                isSuccess = new SnapchatShare().shareLink(context,shareBean.getShare_domain_url());

                attributes.put("way", "5");
                AnalyticsTracker.trackClick("share_snapchat");
                break;
        }

        // Source 4 logs its own event without a "value"; every other source logs the media-click
        // event with the source as "value".
        if(inviteType == 4) {
            AnalyticsTracker.trackEvent("ga_invite_page_invite_showshare", attributes);
        } else {
            attributes.put("value", String.valueOf(inviteType));
            AnalyticsTracker.trackEvent("ga_bu_invite_mediaclick", attributes);
        }

        return isSuccess;
    }

    /**
     * Starts the intent from the given activity and does nothing for a null intent.
     */
    public static void startSystemActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if ((intent == null)) {
            return;
        }
        activity.startActivity(intent);
    }
}
