/*
 * Shows a confirmation screen after a withdrawal, with the withdrawn amount and a three-column
 * grid of share platforms. starAcitvity puts the amount into the launching intent under CASH, and
 * initView reads it back, formats it and sends the adapter's platform clicks to clickView.
 * clickView asks the API for share content for that platform id. When the content arrives, sharing
 * copies the share text to the clipboard, takes the branch for that platform and logs an analytics
 * event. The shareDialog and messageDialog fields hold the last dialog created for their branch.
 */
package com.garvera.winner.ui.withdraw;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.ShareBean;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.ui.share.FacebookShare;
import com.garvera.winner.ui.share.MessengerShare;
import com.garvera.winner.ui.share.ShareItemAdapter;
import com.garvera.winner.ui.share.ShareTextHelper;
import com.garvera.winner.ui.share.TwitterShare;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.WeakHashMap;

public class WithDrawSucceedActivity extends BaseActivity {

    public static final String TAG = "WithDrawSucceedActivity";

    private RecyclerView recycleview;
    private TextView cash_content;

    private GridLayoutManager layoutManager;
    private ShareItemAdapter adpter;

    private ShareDialog shareDialog;
    private MessageDialog messageDialog;


    public static final String CASH = "cash";

    /**
     * Callers pass the amount already in display units; WithDrawingActivity passes the bean's cash
     * divided by 100.
     */
    public static void starAcitvity(Activity fromActivity, double cash){

        Intent mIntent = new Intent(fromActivity, WithDrawSucceedActivity.class);
        mIntent.putExtra(CASH,cash);
        fromActivity.startActivity(mIntent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_succeed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null map is cast so that the WeakHashMap overload of logEvent is the one chosen.
        AnalyticsTracker.logEvent("ga_invite_withdraw_show",(WeakHashMap<String, String>) null);

        initView();


    }

    private void initView() {
        recycleview = findViewById(R.id.share_item);
        cash_content = findViewById(R.id.cash_content);

        Intent intent = getIntent();
        // The amount falls back to 5 when there is no intent, and getDoubleExtra also returns 5
        // when the extra is absent.
        double cash = 5;
        if (intent != null){
            cash = intent.getDoubleExtra(CASH, 5);
        }

        // The pattern drops trailing zeros and keeps at most two decimals: 5.0 shows as $5, 12.5
        // as $12.5 and 3.456 as $3.46.
        DecimalFormat f = new DecimalFormat("#.##");
        cash_content.setText(context.getString(R.string.submit_cash_out,"$"+f.format(cash)));



        layoutManager = new GridLayoutManager(this,3);
        recycleview.setLayoutManager(layoutManager);

        adpter = new ShareItemAdapter(this);
        recycleview.setAdapter(adpter);

        adpter.setOnMomentClick(new ShareItemAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(AppConfig.SharePlatform item) {
                clickView(item);
            }
        });
    }

    public void clickView(AppConfig.SharePlatform item) {
        // The body carries the clicked platform id and a fixed source code; bindLifecycle(this)
        // ties the request to this activity.
        Map<String, Object> body = new WeakHashMap<>();
        body.put("platform_id",item.getPlatform_id());
        body.put("source",5); //5:提现成功之后

        ApiClient.getApiService()
                .getShareContent(body)
                .bindLifecycle(this)
                .onSuccess(bean -> sharing(bean,item.getPlatform_id()))
                .execute();

    }

    /**
     * Runs on the share-content response; the platform id comes from the clicked item, not from
     * the response.
     */
    public void sharing(ShareBean bean, int platform_id) {

        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The share text goes on the clipboard before the switch, so it is copied even when the
        // platform id matches no case.
        myClipboard.setText(bean.getShare_text());
        WeakHashMap<String, String> eventParams = new WeakHashMap<>();

        // An id outside 1 to 5 shares nothing, but the event below is still logged, carrying only
        // the value parameter.
        switch (platform_id){
            case 1:
                //facebook分享
                shareDialog  = new ShareDialog(this);
                new FacebookShare().shareLink(shareDialog,bean.getShare_pic(),bean.getShare_domain_url(),bean.getShare_title(),5);
                eventParams.put("way","0");
                break;
            case 2:
                //twitter分享
                new TwitterShare().shareTweet(this,bean.getShare_title()+bean.getShare_text(),bean.getShare_domain_url(), bean.getShare_text(),bean.getShare_pic(),5);
                eventParams.put("way","1");
                break;
            case 3:
                //信息分享
                new ShareTextHelper().shareText(this,bean.getShare_title()+"\t"+bean.getShare_text()+"\t"+bean.getShare_domain_url(),bean.getShare_title()+"\t"+bean.getShare_text()+"\t"+bean.getShare_domain_url(),"",5);
                eventParams.put("way","2");
                break;
            case 4:
                //Messenger分享
                messageDialog  = new MessageDialog(this);
                new MessengerShare().shareMessage(messageDialog,this,bean.getShare_title(),bean.getShare_domain_url(),bean.getShare_text(),bean.getShare_pic());
                eventParams.put("way","4");
                break;
            case 5:

                // Plain text goes through the system chooser, with title, text and URL joined by
                // tabs.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, bean.getShare_title()+"\t"+bean.getShare_text()+"\t"+bean.getShare_domain_url() );

                startActivity(Intent.createChooser(intent, "share"));
                eventParams.put("way","3");
                break;
        }


        // Every share event gets this same value, whichever platform was picked.
        eventParams.put("value","3");
        AnalyticsTracker.logEvent("ga_invite_withdraw_share",eventParams);
    }
}
