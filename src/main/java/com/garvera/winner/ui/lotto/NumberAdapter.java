/*
 * Lists selectable numbers in a RecyclerView, one text cell per NumberBean, whose selected state
 * mirrors the bean's choose flag. In SINGLE mode a tap clears every choice and selects the tapped
 * number. Otherwise a tap toggles it, unless the hosting number-picking activity reports click
 * enable and the number is not yet chosen. After each accepted tap, the optional ItemClickListener
 * receives the view, the position and the bean.
 */
package com.garvera.winner.ui.lotto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvera.winner.R;
import com.garvera.winner.callback.ItemClickListener;
import com.garvera.winner.common.bean.NumberBean;

import java.util.ArrayList;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {
    private Context context;
    private ArrayList<NumberBean> numberBeanArrayList;
    private int type;
    /**
     * SINGLE selects exactly one number per tap; any other type value, NUMBERS included, uses
     * toggle mode.
     */
    public static final int NUMBERS = 0x0001;
    public static final int SINGLE = 0x0002;
    private ItemClickListener itemClickListener;

    public NumberAdapter(Context context, ArrayList<NumberBean> numberBeanArrayList, int type) {
        this.numberBeanArrayList = numberBeanArrayList;
        this.context = context;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so the adapter sees later changes to it on
     * the next refresh.
     */
    public void updataData(ArrayList<NumberBean> list) {
        this.numberBeanArrayList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        NumberViewHolder holder = new NumberViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_number_adapter, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final NumberViewHolder holder, final int position) {
        final NumberBean numberBean = numberBeanArrayList.get(position);
        // A null bean leaves the cell's recycled text and selection as they were.
        if (numberBean != null) {
            holder.tvNum.setText(String.valueOf(numberBean.getNumber()));
            holder.tvNum.setSelected(numberBean.getChoose());
        }
        holder.tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == SINGLE) {
                    // Because every choice is reset before the toggle, the toggle always lands on
                    // true, so tapping the chosen number keeps it chosen.
                    resetListBeanStatus();
                    numberBean.setChoose(!numberBean.getChoose());
                    notifyDataSetChanged();
                } else {
                    // When the host's getClickEnable() returns true, only numbers already chosen
                    // respond, which lets the user deselect but not add; ignored taps also skip
                    // the listener.
                    if(context instanceof LottoFiveNumberActivity){
                        if(((LottoFiveNumberActivity) context).getClickEnable()&&!numberBean.getChoose()){
                            return;
                        }
                    }else if(context instanceof LottoOneNumberActivity){
                        if(((LottoOneNumberActivity) context).getClickEnable()&&!numberBean.getChoose()){
                            return;
                        }
                    }
                    numberBean.setChoose(!numberBean.getChoose());
                    // Toggle mode changes one bean, so only its row is rebound.
                    notifyItemChanged(position);
                }
                if (itemClickListener!=null) {
                    itemClickListener.onItemClick(holder.tvNum, position, numberBean);
                }
            }
        });
    }

    private void resetListBeanStatus() {
        for (NumberBean numberBean : numberBeanArrayList) {
            numberBean.setChoose(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (numberBeanArrayList == null || numberBeanArrayList.size() == 0) ? 0 : numberBeanArrayList.size();
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_num)
        TextView tvNum;

        public NumberViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills tvNum through the generated NumberViewHolder binding class.
            ButterKnife.bind(this, view);
        }
    }
}
