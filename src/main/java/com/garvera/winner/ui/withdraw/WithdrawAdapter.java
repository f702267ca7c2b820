/*
 * Lists withdrawal options in a RecyclerView, mixing section headers with tappable option cards.
 * Each item's type value is also its view type: 0 gives a header showing a coins or cash title,
 * and any other value gives a card showing the amount, a card label and a description. Tapping a
 * card opens WithDrawingActivity with the item serialized into the extras, for a result when the
 * context is an Activity. Cards with draw type 1 pulse while attached if the cached coin balance
 * covers their cost, and any running view animation is cancelled on detach. setData replaces the
 * whole list.
 */
package com.garvera.winner.ui.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.WithDrawBean;
import com.garvera.winner.common.datetime.FontManager;
import com.garvera.winner.common.datetime.ViewEffects;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ItemViewHolder> {

    /**
     * Starts empty so counts and lookups work before setData; setData then assigns the caller's
     * list itself.
     */
    private List<WithDrawBean.WithDraw> withDrawBeans = new ArrayList<>();

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so 0 means a header row.
        if (viewType == 0) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_withdraw_title, parent, false), viewType);
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_withdraw_adapter, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        WithDrawBean.WithDraw item = withDrawBeans.get(position);
        // Header rows use only the payment type: 1 and 2 pick a title, and any other value leaves
        // the title null and the header text empty.
        if (item.getType() == 0) {

            String title = null;
            switch (item.getPayment_type()){
                case 1:
                    title = holder.itemView.getContext().getString(R.string.withdraw_coins);
                    break;
                case 2:
                    title = holder.itemView.getContext().getString(R.string.withdraw_cash);
                    break;
            }
            holder.titleView.setText(title);
            return;
        }
        // Payment type 2 is styled as cash; any other value is styled as coins.
        boolean isCash = item.getPayment_type() == 2;
        int backgroundRes = isCash ? R.mipmap.ic_cash_withdraw : R.mipmap.ic_coins_withdraw;

        // Draw type 1 uses its own pair of backgrounds, still chosen by cash versus coins.
        if (item.getDraw_type() == 1){
            backgroundRes = isCash ? R.mipmap.ic_amazon_cash : R.mipmap.ic_amazon_coins;
        }

        Typeface boldFont = FontManager.getInstance().getAkrobatBoldFont();
        holder.backgroundView.setImageResource(backgroundRes);
        holder.cashText.setTypeface(boldFont);
        holder.cashText.setTextColor(isCash ? 0xFF438C14 : 0xFFED6000);
        holder.cashText.setText("$" + item.getCash() / 100);
        holder.paypalText.setTypeface(boldFont);
        holder.paypalText.setText(item.getDraw_type() == 1 ?  holder.itemView.getContext().getString(R.string.amazon_card) : holder.itemView.getContext().getString(R.string.paypal_card));
        holder.descText.setTypeface(boldFont);
        // Cash cards format the cash divided by 100 and coin cards format the cost: cash 500 gives
        // 5, and a coin card with cost 2000 gives 2000.
        holder.descText.setText(holder.itemView.getContext().getString(isCash ? R.string.cash_for_charge : R.string.coins_for_charge, isCash ? item.getCash() / 100 : item.getCost()));
    }

    @Override
    public int getItemViewType(int position) {
        return withDrawBeans.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return withDrawBeans.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView cashText;
        TextView descText;
        TextView paypalText;
        TextView titleView;

        public ItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                titleView = itemView.findViewById(R.id.tv_title);
            } else {
                backgroundView = itemView.findViewById(R.id.iv_bg);
                cashText = itemView.findViewById(R.id.cashView);
                descText = itemView.findViewById(R.id.descView);
                paypalText = itemView.findViewById(R.id.paypal);
                ViewEffects.enablePressEffect(itemView);
                // Only cards get the press effect and a click listener; headers cannot be tapped.
                itemView.setOnClickListener(v -> onItemClick(itemView, v));
            }
        }

        private void onItemClick(View itemV, View v) {
            // A holder whose item was removed or is not yet laid out reports -1, so the tap is
            // ignored.
            if (getAdapterPosition() == -1) {
                return;
            }

            WithDrawBean.WithDraw item = withDrawBeans.get(getAdapterPosition());

            if (item.getDraw_type() == 1){
                AnalyticsTracker.trackEvent("ga_pv_withdraw_home","ga_bu_withdraw_amazoncard_click");
            }

            Intent intent = new Intent(itemV.getContext(), WithDrawingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(WithDrawingActivity.WITHDRAW_ITEM, item);
            intent.putExtras(bundle);
            // Request code 1 lets the hosting activity receive the RESULT_OK set after a
            // successful withdrawal; other contexts just start the screen without waiting for a
            // result.
            if (itemV.getContext() instanceof Activity) {

                ((Activity) itemV.getContext()).startActivityForResult(intent, 1);


            } else {

                itemV.getContext().startActivity(intent);
            }
        }



    }


    public void setData(List<WithDrawBean.WithDraw> list) {
        withDrawBeans = list;
        notifyDataSetChanged();
    }


    /**
     * 适配器启动呼吸动画
     */
    @Override
    public void onViewAttachedToWindow(@NotNull WithdrawAdapter.ItemViewHolder holder) {
        // The pulse needs a status snapshot to compare against, so without one no card animates.
        StatusBean statusBean = HomeDataManager.getInstance().getStatus();
        if (statusBean == null){
            return;
        }
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION){
            return;
        }
        WithDrawBean.WithDraw item = withDrawBeans.get(holder.getAdapterPosition());
        // Only draw type 1 cards pulse, and only when the coin balance is at least their cost,
        // whatever their payment type: 1500 coins against a cost of 1000 pulses.
        if (item.getDraw_type() != 1){
            return;
        }
        if (statusBean.getCoin() < item.getCost()){
            return;
        }
        ViewEffects.createPulseAnimation(holder.itemView).start();
    }

    /**
     * 关闭动画
     */
    @Override
    public void onViewDetachedFromWindow(@NotNull WithdrawAdapter.ItemViewHolder holder) {
        // Cancels any view animation still running when the card leaves the window.
        Animation animation = holder.itemView.getAnimation();
        if(animation!=null){
            animation.cancel();
        }
    }
}
