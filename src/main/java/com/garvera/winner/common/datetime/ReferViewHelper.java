/*
 * Shows a promotion entry for another app. It picks the first configured entry whose package is
 * not installed on the device, inflates one item into the caller's container, loads the entry's
 * icon with Glide and binds a click that opens the entry's link. Entries come from ConfigManager's
 * app config, chosen by slot index. On click, the logged-in user id from AppPreferences is
 * appended to the link before launching, and an analytics event is logged afterwards. Every public
 * method catches Throwable and only prints it, so a failure leaves the views as they were at that
 * point instead of reaching the caller.
 */
package com.garvera.winner.common.datetime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvera.winner.R;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.bean.AppConfig;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StringUtils;
import com.garvera.winner.config.ConfigManager;

import java.util.ArrayList;

/**
 * APP 三方推广引流工具类
 * <p>
 * 该类专门用于处理“展示应用推广入口”的业务逻辑。
 * <p>
 * <b>核心功能:</b>
 * <ul>
 * <li>判断是否需要展示推广广告</li>
 * <li>封装了点击跳转逻辑</li>
 * <li>提供自动化的加载与填充逻辑，减少 Activity/Fragment 的重复代码</li>
 * </ul>
 */
public class ReferViewHelper {

    /**
     * 一站式展示推广入口 (推荐调用方法)
     * <p>
     * 功能包含：
     * 1. 自动推荐策略：找到第一个未安装的应用进行推广。
     * 2. 🖼️ 自动加载图片：使用 Glide 加载配置链接中的图标。
     * 3. 自动绑定点击：点击时自动处理跳转逻辑。
     * 4. 统计：点击时上报 click 事件。
     *
     * @param container 广告容器
     * @param index     推广位类型 (1 首页轮播, 2 免费金币, 3 Lotto, 其他为广告位)
     * @param pageIndex 统计事件用的来源标识
     */
    public static void showReferView(ViewGroup container, int index, String pageIndex) {
        if (container == null) return;
        try {
            // 总是移除容器中所有已存在的子视图，即使数据不满足展示条件也清理旧视图。
            container.removeAllViews();

            Context context = container.getContext();
            // 1. 获取推广数据
            AppConfig.AppList referData = findAvailableRefer(context, index);
            // With no usable entry the container is hidden; its old children were already removed
            // above.
            if (referData == null) {
                container.setVisibility(View.GONE);
                return;
            }
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            // 2. 构建视图
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_refer, null, false);
            ImageView image = itemView.findViewById(R.id.referIV);
            // 3. 加载图片 填充实例
            loadAdReferImage(referData.getImage(), referData.getUrl(), image, pageIndex);
            // Inflating with a null parent drops the layout params of the item's root, so addView
            // gives it the container's defaults. The icon and click are bound through the ad
            // variant whatever the slot.
            container.addView(itemView);
            container.setTag("AppRefer");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载 图片并绑定点击事件 APP 三方推广引流
     * <p>
     * 该方法封装了图片加载逻辑，并注册点击事件。
     * 避免外部代码直接操作 View 导致的逻辑分散。
     *
     * @param iconUrl     图片资源 URL
     * @param referUrl    点击跳转链接
     * @param bannerIV    用于展示图片的 ImageView
     * @param bannerIndex 统计用的来源标识
     */
    public static void loadReferImage(String iconUrl, String referUrl, ImageView bannerIV, String bannerIndex) {
        try {
            // The listener captures referUrl and bannerIndex. Calling this again on the same
            // ImageView replaces the previous listener and image.
            loadReferIcon(referUrl, iconUrl, bannerIV);
            bannerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReferLink(bannerIV.getContext(), referUrl, bannerIndex);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载 图片并绑定点击事件 APP 三方广告引流
     */
    public static void loadAdReferImage(String iconUrl, String referUrl, ImageView bannerIV, String bannerIndex) {
        try {
            // Same as loadReferImage except that the icon uses the ad default image.
            loadAdReferIcon(referUrl, iconUrl, bannerIV);
            bannerIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReferLink(bannerIV.getContext(), referUrl, bannerIndex);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检查对应包名的应用是否已安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // only that exception is mapped to false.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 查找可用的推广数据(找到第一个未安装的)
     */
    public static AppConfig.AppList findAvailableRefer(Context context, int index) {
        try {
            AppConfig config = ConfigManager.getInstance().getAppConfig();
            ArrayList<AppConfig.AppList> refers;
            // Slots 1 to 3 have their own list; any other index, such as 0 or 4, uses the ad list.
            switch (index) {
                case 1: // 首页轮播
                    refers = config.getHomeCarouseRefer();
                    break;
                case 2: // 免费金币
                    refers = config.getFreeCoinsRefer();
                    break;
                case 3: // Lotto
                    refers = config.getLottoFyberRefer();
                    break;
                default:
                    refers = config.getAdRefer();
                    break;
            }
            // 1. 数据健壮性校验
            if (refers == null || refers.isEmpty()) return null;
            // Order matters: the first complete, not-installed entry wins. With entries A
            // (installed), B (missing url) and C (not installed), C is returned.
            for (int i = 0; i < refers.size(); i++) {
                AppConfig.AppList refer = refers.get(i);
                // 2. 单个数据项校验：如果数据本身不完整，直接跳过
                if (refer == null || StringUtils.isEmpty(refer.pk_name)
                        || StringUtils.isEmpty(refer.url)) {
                    continue;
                }
                // 3. 安装检测：已安装则继续查找下一个，未安装则返回
                if (isPackageInstalled(context, refer.pk_name)) {
                    // App is installed, try next
                } else {
                    // Found a valid, uninstalled app
                    return refer;
                }
            }
        } catch (Throwable ex) {
            // A null config or any other error ends the search and falls through to null, the same
            // result as when every entry is installed or incomplete.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 统一点击跳转逻辑
     *
     * @param context Context
     * @param url     目标URL
     * @param source  统计用的来源标识
     */
    public static void openReferLink(Context context, String url, String source) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            TokenBean token = AppPreferences.getInstance().getToken();
            // With a saved token the user id is appended after an underscore, so a link ending in
            // code with user 42 becomes code_42. Without a token the link is used as is.
            if (token != null) {
                sb.append("_");
                sb.append(token.getUser_id());
            }
            LogUtils.debugTagged("AppReferUtil", "data = " + sb);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.valueOf(sb)));
            // If no app can handle the link, nothing is launched and no error is shown, but the
            // event below is still logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Kept in its own try so that analytics runs even when the launch above failed.
        try {
            // 根据来源生成统计名称
            String eventName = "ga_bu_ad_luckybanner";
            // The listed sources count as lucky-banner clicks; any other source, including null,
            // logs the ad variant.
            if ("homebanner".equals(source) || "homefreecoins".equals(source)
                    || "lottobanner".equals(source) || "taskbanner".equals(source)
                    || "tasktoast".equals(source) || "taskpagebanner".equals(source)
                    || "push_reftoast".equals(source) || "float_ref".equals(source)) {
                eventName = "ga_bu_luckybanner";
            }
            // The first package is reported when the link contains it, and the second for any
            // other link. A null url throws here and no event is sent.
            String pkName = url.contains("com.match.winner") ? "com.match.winner" : "com.scratch.goldentime";
            LogUtils.debugTagged("AppReferUtil", "data = " + eventName + source + pkName);
            AnalyticsTracker.logReferEvent(eventName, source, pkName);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Glide 加载逻辑
     * 包含：占位图、错误图
     */
    public static void loadReferIcon(String pkName, String imgUrl, ImageView imageView) {
        try {
            // Glide ties the request to the ImageView, showing the placeholder while loading and
            // the same image if loading fails.
            Glide.with(imageView)
                    .load(imgUrl)
                    .placeholder(R.mipmap.apprefer_default) // 设置加载前的占位图
                    .error(R.mipmap.apprefer_default) // 设置加载失败的错误图
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Glide 加载逻辑
     * 包含：占位图、错误图
     */
    public static void loadAdReferIcon(String pkName, String imgUrl, ImageView imageView) {
        try {
            // Same request as loadReferIcon, with the ad default image.
            Glide.with(imageView)
                    .load(imgUrl)
                    .placeholder(R.mipmap.appreferad_default) // 设置加载前的占位图
                    .error(R.mipmap.appreferad_default) // 设置加载失败的错误图
                    .into(imageView);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
