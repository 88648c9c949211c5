/*
 * Decides when to show an interstitial ad for three triggers: a cold launch, a return from
 * background, and a bottom-tab click. Each trigger compares the ad place settings (interval
 * seconds, tab-click multiple, daily cap) with shared state: the tab click counter, the time of
 * the last interstitial, the daily show count, and the background timestamp. That timestamp is
 * kept by an activity lifecycle callback registered in the constructor. Every trigger that passes
 * ends in loadAndShowInterstitial, which resets the counter, stamps the time, starts the load, and
 * increments and persists the daily count.
 */
package ad.home;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.adshell.http.AdBean;
import com.calvelin.gallery.android.data.entity.BottomTabItem;
import com.calvelin.gallery.android.ui.MainActivity;

import app.adshell.sdk.config.AdConfigManager;
import app.ad.sdk.type.AdPlatform;
import app.adsdk.core.model.AdRequest;
import app.ad.sdk.type.AdType;
import app.base.ad.loader.AdLoader;
import app.core.base.BaseAppContext;
import app.log.Logger;
import com.blankj.utilcode.util.GsonUtils;
import app.album.util.BaseAdListener;
import app.album.analytics.ActionType;
import app.album.analytics.AdEventReporter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeTabAdManager {
    /**
     * Created eagerly, so the ad place is read and the lifecycle callback is registered once, the
     * first time this class is used; nothing in this class reloads adPlace afterwards.
     */
    public static final HomeTabAdManager instance = new HomeTabAdManager();

    // 广告位配置
    public AdBean.AdPlace adPlace;
    public AdLoader interstitialAd; // 插屏广告实例
    public AtomicInteger tabClickCount = new AtomicInteger(0); // tab点击次数
    public long lastInterstitialTime; // 上次展示广告时间戳
    public AtomicInteger dailyShowCount = new AtomicInteger(0); // 当日已展示次数
    public long lastBackgroundTime; // 上次进入后台时间
    public boolean inBackground = false; // 是否在后台
    public boolean loadingInterstitial = false; // 是否正在加载插屏广告
    public String currentSource; // 当前广告来源

    /**
     * Prefers the first place id and otherwise takes the fallback; adPlace can still end up null,
     * and then every trigger returns at its first check.
     */
    public HomeTabAdManager() {

        if (AdConfigManager.getInstance().hasAdPlace("10024tableBD")) {
            adPlace = AdConfigManager.getInstance().getAdPlace("10024tableBD");
            Logger.log("HomeTabAdManager", "广告id:10024tableBD");
        } else {
            adPlace = AdConfigManager.getInstance().getAdPlace("10024table5J");
            Logger.log("HomeTabAdManager", "广告id:10024table5J");
        }

        Logger.log("HomeTabAdManager", "当前广告配置：" + GsonUtils.toJson(adPlace));

        // 初始化当日显示次数
        String dailyKey = "TABLE_DAILY_" + TimeUtils.date2String(new Date(), "yyyy/MM/dd");
        // The key embeds the date, so a new calendar day reads a fresh key and starts at 0 without
        // any reset code; the in-memory count is loaded only here, and later saves write it under
        // the key for the date of the save.
        dailyShowCount.set(SPUtils.getInstance().getInt(dailyKey, 0));

        // 监听应用前后台切换
        BaseAppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Logger.log("HomeTabAdManager", "应用切换回前台：" + AppUtils.isAppForeground() + "  " + inBackground);
                // Clears the flag only once the whole app is foreground again, not on every
                // activity resume.
                if (AppUtils.isAppForeground()) {
                    if (inBackground) {
                        inBackground = false;
                    }
                }
            }
            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // 应用进入后台
                Logger.log("HomeTabAdManager", "APP切换到后台，时间：" + inBackground);
                // The flag makes only the first stop after leaving the foreground record the time;
                // later stops while still in background don't move lastBackgroundTime forward.
                if (!AppUtils.isAppForeground() && !inBackground) {
                    inBackground = true;
                    lastBackgroundTime = System.currentTimeMillis();
                    Logger.log("HomeTabAdManager", "APP切换到后台，时间：" + lastBackgroundTime);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {}
        });

    }

    public static HomeTabAdManager getInstance() {
        return instance;
    }


    /**
     * 尝试触发热启动广告
     */
    public void tryShowHotStartAd() {
        // Uses the first MainActivity found in the activity stack as the host; if there is none,
        // no hot-start ad is attempted.
        List<Activity> activities = ActivityUtils.getActivityList();
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof MainActivity) {
                    showHotStartAd(activity);
                    break;
                }
            }
        }
    }

    /**
     * 展示热启动广告
     */
    public final void showHotStartAd(Activity activity) {
        currentSource = "HOT_SPLASH";
        // An interval of zero or less turns hot-start ads off entirely.
        if (adPlace == null || adPlace.getIntervalTime() <= 0) return;
        // 检查启动间隔
        long currentTime = System.currentTimeMillis();
        // The interval is in seconds: with 30, returning 45000 ms after going to background
        // passes; if the app never went to background, lastBackgroundTime is 0 and the gap always
        // passes. A cap of zero or less means unlimited, while a cap of 3 allows a show while the
        // count is 0, 1 or 2.
        if (currentTime - lastBackgroundTime >= adPlace.getIntervalTime() * 1000
                && (adPlace.getCountDaily() <= 0 || (adPlace.getCountDaily() > 0 && dailyShowCount.get() < adPlace.getCountDaily()))) {
            Logger.log("HomeTabAdManager", String.format("满足热启动条件，显示广告，当日显示次数：%d,启动间隔：%s", dailyShowCount.get(), currentTime - lastBackgroundTime));
            loadAndShowInterstitial(activity);
        } else {
            Logger.log("HomeTabAdManager", String.format("不满足热启动条件，不显示广告，当日显示次数：%d,启动间隔：%s", dailyShowCount.get(), currentTime - lastBackgroundTime));
        }
    }

    /**
     * 展示冷启动广告
     */
    public void showLaunchAd(Activity activity) {
        // A cold launch checks only the daily cap, with no interval.
        currentSource = "LAUNCH";
        if (adPlace == null)
            return;
        if ((adPlace.getCountDaily() > 0 && dailyShowCount.get() < adPlace.getCountDaily()) ||
                adPlace.getCountDaily() <= 0){
            Logger.log("HomeTabAdManager", "当日广告次数未满，显示广告，当前显示次数：" + dailyShowCount.get());
            loadAndShowInterstitial(activity);
        } else {
            Logger.log("HomeTabAdManager", "广告次数已满，不显示广告");
        }
    }

    /**
     * tab点击调用
     */
    public void showTabInterstitial(BottomTabItem item, Activity activity) {
        // The source is set before any check, and the ad callbacks read it when they fire, so even
        // a rejected click changes the source reported for an ad that is still showing.
        currentSource = item.getUrl();
        // Both the click multiple and the interval must be positive, otherwise tab ads are off.
        if (adPlace == null || adPlace.getIntervalTabTimes() <= 0 || adPlace.getIntervalInterstitialTime() <= 0) return;

        // Only tabs flagged "1" count; other tabs don't touch the counter.
        if (!TextUtils.equals(item.isInterstitial(), "1"))
            return;

        tabClickCount.incrementAndGet();
        long currentTime = System.currentTimeMillis();

        // With a multiple of 3 and an interval of 60, the third qualifying click fires only if at
        // least 60000 ms have passed since the last interstitial; otherwise the counter keeps
        // rising, and because the check is >=, every later click re-checks.
        if (tabClickCount.get() >= adPlace.getIntervalTabTimes() //已到倍数
                && (adPlace.getCountDaily() <= 0 || (adPlace.getCountDaily() > 0 && dailyShowCount.get() < adPlace.getCountDaily())) //广告次数未满
                && currentTime - lastInterstitialTime >= adPlace.getIntervalInterstitialTime() * 1000L) { //时间间隔超过设置值
            Logger.log("HomeTabAdManager", String.format("满足tab插屏广告，当前tab间隔：%d，当日显示次数：%d,时间间隔：%s", tabClickCount.get(), dailyShowCount.get(), currentTime - lastInterstitialTime));
            loadAndShowInterstitial(activity);
        } else {
            Logger.log("HomeTabAdManager", String.format("不满足广告条件，当前tab间隔：%d,当日显示次数：%d,时间间隔：%s", tabClickCount.get(), dailyShowCount.get(), currentTime - lastInterstitialTime));
        }
    }

    /**
     * Stamping the time and resetting the counter happen before the loading check, so a trigger
     * that arrives during a pending load still restarts the tab cadence and interval, but neither
     * loads nor counts.
     */
    public final void loadAndShowInterstitial(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        lastInterstitialTime = System.currentTimeMillis();
        tabClickCount.set(0);

        // 正在加载时不销毁它，它的回调会清除加载标记
        if (loadingInterstitial) {
            return;
        }

        // The previous loader is destroyed only when no load is pending.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // The flag is cleared only by onAdClose or onAdError; until one of them fires, every later
        // call stops at the check above.
        loadingInterstitial = true;

        interstitialAd = new AdLoader();

        // The request event is reported without a source, unlike the callback events below.
        AdEventReporter.instance.reportTabAd(AdPlatform.NULL, ActionType.REQUEST, "", "");

        BaseAdListener listener = new BaseAdListener(AdType.INTERSTITIAL) {
            @Override
            public void onAdShow(AdPlatform adInfo) {
                super.onAdShow(adInfo);
                AdEventReporter.instance.reportTabAd(adInfo, ActionType.SHOW, currentSource, "");
            }
            @Override
            public void onAdClick(AdPlatform adInfo) {
                super.onAdClick(adInfo);
                AdEventReporter.instance.reportTabAd(adInfo, ActionType.CLICK, currentSource, "");
            }

            @Override
            public void onSkipClick(AdPlatform adInfo) {
                super.onSkipClick(adInfo);
                AdEventReporter.instance.reportTabAd(adInfo,ActionType.SKIPCLICK, currentSource, "");
            }

            @Override
            public void onAdClose(AdPlatform adInfo, boolean success) {
                super.onAdClose(adInfo, success);
                AdEventReporter.instance.reportTabAd(adInfo,ActionType.CLOSECLICK, currentSource, "");
                loadingInterstitial = false;
            }

            @Override
            public void onAdError(AdPlatform adInfo, String posId, String code, String message, boolean retry) {
                super.onAdError(adInfo, posId, code, message, retry);
                AdEventReporter.instance.reportTabAd(adInfo, ActionType.ERROR, currentSource, message);
                loadingInterstitial = false;
            }
        };

        // Prefers the first place id and sets the flag on its request; the fallback id is
        // requested without it. If neither place exists, no load starts, but the steps below still
        // run.
        if (AdConfigManager.getInstance().hasAdPlace("10024tableBD")) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setAdId("10024tableBD");
            builder.setFlag(true);
            builder.setAdType(AdType.INTERSTITIAL);
            AdRequest config = builder.build();
            interstitialAd.loadAd(activity, config, listener);
        } else if (AdConfigManager.getInstance().hasAdPlace("10024table5J")) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setAdId("10024table5J");
            builder.setAdType(AdType.INTERSTITIAL);
            AdRequest config = builder.build();
            interstitialAd.loadAd(activity, config, listener);
        }
        // The count rises per request started here, not per confirmed show.
        dailyShowCount.incrementAndGet();

        // 保存当日显示次数
        String dailyKey = "TABLE_DAILY_" + TimeUtils.date2String(new Date(), "yyyy/MM/dd");
        // The key is recomputed at save time, so a save after midnight lands under the new day's
        // key.
        SPUtils.getInstance().put(dailyKey, dailyShowCount.get());
    }
}
