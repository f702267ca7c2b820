/*
 * Builds and shows the lotto rules dialog: a message with one reward line for each match count the
 * rule data defines, plus an entry that opens the official rules page from a bundled HTML asset.
 * showRules does all the work statically through BaseDialogBuilder. The check box, when visible,
 * writes the inverse of its checked state to preferences. getRewardText turns each reward into a
 * localized prefix followed by either a grouped coin count or a currency amount converted from
 * hundredths.
 */
package com.garvera.winner.ui.lotto;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.hybrid.Browser;
import com.garvera.winner.ui.common.dialog.BaseDialog;
import com.garvera.winner.ui.common.dialog.RuleDialog;
import com.garvera.winner.common.datetime.AssetTextReader;
import com.garvera.winner.common.datetime.CurrencyFormatter;

import java.text.DecimalFormat;

public class LottoRuleDialog extends BaseDialog {

  /**
   * Applies the same title, confirm text and start gravity that showRules sets, for when an
   * instance of this class itself is created.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.how_to_win_on_lucky_time);
    setConfirmText(R.string.Continue);
    messageView.setGravity(Gravity.START);
  }

  public static void showRules(Context context, LottoRuleBean data,boolean checkVisible) {
    // The asset is read when showRules is called, not when the entry is tapped, so every tap
    // reuses this text.
    final String rulesHtml = AssetTextReader.readAssetText("lotto_rule.html");
    BaseDialog.BaseDialogBuilder dialogBuilder = new BaseDialogBuilder(context);
    BaseDialog dialog = dialogBuilder.setTitle(R.string.how_to_win_on_lucky_time)
        .setConfirmText(R.string.Continue)
        .setGravity(Gravity.START)
        .setCloseVisible(true)
        .setRuleEntryListener(new OnRuleEntryListener(){
          // Each tap inflates a fresh layout and opens a new RuleDialog, with the HTML loaded
          // against an about:blank base URL.
          @Override public void ruleEntry() {
            View view = LayoutInflater.from(context).inflate(R.layout.game_rules_layout, null);
            Browser browser = (Browser) view.findViewById(R.id.rules_brower);
            browser.loadDataWithBaseURL("about:blank", rulesHtml, "text/html", "utf-8", null);
            new RuleDialog.RuleDialogBuilder(context)
                .setTitle(R.string.offical_entry)
                .setCustomView(view)
                .setCloseVisible(true)
                .show();
          }
        })
        .build();

    // data must be non-null, since its getters are called directly. Lines are added from one match
    // to six; each except the sixth ends with a newline, so a missing sixth reward leaves a
    // trailing newline.
    StringBuilder message = new StringBuilder();
    if(data.getMatch_1_reward() != null){
      message.append(getRewardText(data.getMatch_1_reward(),1));
      message.append("\n");
    }
    if(data.getMatch_2_reward() != null){
      message.append(getRewardText(data.getMatch_2_reward(),2));
      message.append("\n");
    }
    if(data.getMatch_3_reward() != null){
      message.append(getRewardText(data.getMatch_3_reward(),3));
      message.append("\n");
    }
    if(data.getMatch_4_reward() != null){
      message.append(getRewardText(data.getMatch_4_reward(),4));
      message.append("\n");
    }
    if(data.getMatch_5_reward() != null){
      message.append(getRewardText(data.getMatch_5_reward(),5));
      message.append("\n");
    }
    if(data.getMatch_6_reward() != null){
      message.append(getRewardText(data.getMatch_6_reward(),6));
    }
    // create() forces the dialog to be built before the check box visibility, the listener and the
    // message are applied.
    dialog.create();
    dialog.setCheckVisible(checkVisible);
    dialog.setCheckedListener((isChecked)->{
      saveRuleHint(isChecked);
    });
    dialog.setMessage(message.toString());
    dialog.show();
  }


  /**
   * Stores the inverse: ticking the box saves false and unticking saves true.
   */
  private static void saveRuleHint(boolean isHint){
    AppPreferences.getInstance().setLottoRule(!isHint);
  }

  private static String getRewardText(@NonNull LottoRuleBean.LottoRewardBean rewardBean,
                                      int match){
    // match must be 1 to 6; any other value leaves the builder null, and the append below then
    // fails.
    StringBuilder stringBuilder = null;
    switch (match){
      case 1:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule1));
        break;
      case 2:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule2));
        break;
      case 3:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule3));
        break;
      case 4:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule4));
        break;
      case 5:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule5));
        break;
      case 6:
        stringBuilder = new StringBuilder(AppGlobals.getApplication().getString(R.string.lotto_rule6));
        break;
      default:
        break;
    }
    // Type 1 is coins with comma grouping, e.g. 12345 shows as 12,345 coins. Any other type is
    // cash in hundredths, so 1500 is formatted from 15.0.
    if(rewardBean.getReward_type() == 1){
      stringBuilder.append(" ");
      stringBuilder.append(new DecimalFormat(",###").format(rewardBean.getAmount()));
      stringBuilder.append(" coins");
    }else{
      stringBuilder.append(" ");
      stringBuilder.append(CurrencyFormatter.formatCurrency(rewardBean.getAmount()/100.0));
    }
    return stringBuilder.toString();
  }

  /**
   * The only constructor, and it passes a null context; showRules never calls it and builds its
   * dialog through the builder instead.
   */
  protected LottoRuleDialog() {
    super(null);
  }
}
