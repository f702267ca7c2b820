/*
 * Shows share platforms as a grid of icon-and-label cells and reports a tap on a cell's icon to
 * one registered listener. The list comes either from the caller or from the app config held by
 * ConfigManager, and upData can swap it later. Each row maps a platform id from 1 to 5 to an icon
 * and a label. The listener gets the whole platform object, so the caller decides how to share.
 */
package com.garvera.winner.ui.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.config.ConfigManager;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount treats null as an empty list, and upData never replaces the list with null.
     */
    private List<AppConfig.SharePlatform> shareConfigBeans;

    /**
     * Set through setOnMomentClick. Each click handler reads this field at tap time, so a listener
     * set after binding still receives taps.
     */
    private PlatformClickListener onShareClick;

    private Activity context;

    public ShareItemAdapter(Activity context, List<AppConfig.SharePlatform> shareConfigBeans) {
        this.shareConfigBeans = shareConfigBeans;
        this.context = context;
    }

    public ShareItemAdapter(Activity context) {
        this.context = context;
        // The list is read once here; later config changes reach the grid only through upData.
        this.shareConfigBeans = ConfigManager.getInstance().getAppConfig().getShare_platform_list();
    }

    public void upData(List<AppConfig.SharePlatform> shareConfigBeans){
        // 更新数据
        if(shareConfigBeans != null){
            this.shareConfigBeans = shareConfigBeans;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same item layout, since getItemViewType keeps the default type.
        return new ShareHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invite_friends_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ShareHolder shareHolder = (ShareHolder) holder;
        // A position past the end of the list leaves the holder unfilled.
        if(i < shareConfigBeans.size()){
            AppConfig.SharePlatform platform = shareConfigBeans.get(i);
            int pidId = platform.getPlatform_id();
            // Ids outside 1 to 5, for example 6, which SharePopup can handle, set no icon or label
            // here, so a recycled holder keeps whatever an earlier row showed.
            switch (pidId){
                case 1:
                    shareHolder.image.setImageResource(R.mipmap.fb_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Facebook));
                    break;
                case 2:
                    shareHolder.image.setImageResource(R.mipmap.twiter_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Twiter));
                    break;
                case 3:
                    shareHolder.image.setImageResource(R.mipmap.whatsapp_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.WhatsApp));
                    break;
                case 4:
                    shareHolder.image.setImageResource(R.mipmap.messenger_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.Messenger));
                    break;
                case 5:
                    shareHolder.image.setImageResource(R.mipmap.systrm_icon);
                    shareHolder.text.setText(context.getResources().getText(R.string.More));
                    break;
            }

            // Only the image is clickable, not the whole row. The listener is set again on every
            // bind and replaces the earlier one, so a recycled holder reports its current
            // platform.
            shareHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick.onPlatformClick(platform);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return shareConfigBeans == null ? 0 : shareConfigBeans.size() ;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnMomentClick(PlatformClickListener click) {
        onShareClick = click;
    }

    public interface PlatformClickListener {
        public void onPlatformClick(AppConfig.SharePlatform platform);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. The fields are
     * package-visible so the binding class can fill them.
     */
    public class ShareHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.share_linearlayout)
        LinearLayout share_linearlayout;
        @BindView(R.id.share_item_image)
        AppCompatImageView image;
        @BindView(R.id.share_item_text)
        AppCompatTextView text;

        public ShareHolder(View itemView) {
            super(itemView);
            // The three fields are null until this call fills them.
            ButterKnife.bind(this, itemView);
        }
    }
}
