/*
 * These static helpers connect the app to a promotion service library. onAppCreate initializes the
 * library's tracker and helper with the app icon and a default ad drawable. startPSService starts
 * the service and broadcasts a launch action that carries the app's own package name.
 * showPSQuitDialog builds a quit dialog. An anonymous adapter supplies its drawables, strings and
 * colors, and a listener maps its buttons to finishing the activity, opening sharing, or
 * handleTopAppClick.
 */
package com.obralix.player.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.quitpromote.NormalQuitDialog;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

public class PSSCenter {

    public static void onAppCreate(Application app) {
        // A tracker init failure is caught and printed so that the helper setup below still runs.
        // The later calls are not guarded, so any exception they throw reaches
        // Application.onCreate.
        try {
            PromotionTrackerHelper.init(app, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default ad drawable passed here is the same one the quit dialog adapter returns from
        // getDefaultAdResourceId.
        PSServicesHelper.appInit(R.drawable.icon, R.drawable.ps_quit_promote_default_ad);
        LogHelper.setDebug(false);
        PSServicesHelper.setUseDophinTopApp(false);
    }

    public static void startPSService(Activity activity) {
        PSServicesHelper.start(activity);
        // The broadcast goes out after start() and carries the package name under the extra key
        // "keyExtraContent". Receivers filter on this exact action string.
        Intent intent = new Intent("com.promotion.action.USER_LAUNCH_APP");
        intent.putExtra("keyExtraContent", ApkUtil.getPackageName(activity.getApplicationContext()));
        activity.sendBroadcast(intent);
    }

    /**
     * The theme type is stored on the helper first, then the click is handled. The quit dialog's
     * right button calls this with "black" and isTemplate false.
     */
    public static void handleTopAppClick(Activity context, String type, boolean isTemplate) {
        PSServicesHelper.setTopAppThemeType(type);
        PSServicesHelper.handleTopAppClickEvent(context, isTemplate);
    }

    /**
     * This takes FileListActivity rather than a plain Activity because the click listener calls
     * its gotoShare.
     */
    public static void showPSQuitDialog(final FileListActivity activity) {
        new NormalQuitDialog(activity, new NormalQuitDialog.NormalQuitDialogResourceAdapter() {

            @Override
            public int getCenterAdBgResId() {
                return R.drawable.ps_quit_promote_middle_bg;
            }

            @Override
            public String getLeftButtonText() {
                return activity.getString(R.string.quit_promote_btn_quit);
            }

            @Override
            public int getLeftButtonBgResId() {
                return R.drawable.ps_quit_promote_left_btn;
            }

            @Override
            public int getRightButtonBgResId() {
                return R.drawable.ps_quit_promote_right_btn;
            }

            @Override
            public String getRightButtonText() {
                return activity.getString(R.string.quit_promote_btn_topapps);
            }

            @Override
            public int getMiddleButtonBgResId() {
                return R.drawable.ps_quit_promote_middle_btn;
            }

            @Override
            public String getMiddleButtonText() {
                // The middle button gets no text; the share label comes from
                // getMiddleButtonReserveText, which uses the same background drawable.
                return null;
            }

            @Override
            public int getDefaultAdResourceId() {
                return R.drawable.ps_quit_promote_default_ad;
            }

            @Override
            public int getMiddleButtonReserveBgResId() {
                return R.drawable.ps_quit_promote_middle_btn;
            }

            @Override
            public String getMiddleButtonReserveText() {
                return activity.getString(R.string.quit_promote_btn_share);
            }

            @Override
            public int getTitleBgResId() {
                return R.drawable.ps_quit_promote_title_bg;
            }

            @Override
            public boolean cancelable() {
                return true;
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }

            @Override
            public boolean outsidecancelable() {
                return true;
            }

            @Override
            public int getMiddleBtnTextColor() {
                return Color.WHITE;
            }

        }, new QuitDialogClickListener() {

            @Override
            public void onLeftBtnClick() {
                // Quitting finishes the calling activity; this listener does not dismiss the
                // dialog itself.
                activity.finish();
            }

            // Both reserve clicks, the center ad and the middle button, lead to the same share
            // action.
            @Override
            public void onCenterAdsReserveClick() {
                activity.gotoShare();
            }

            @Override
            public void onMiddleReserveClick() {
                activity.gotoShare();
            }

            @Override
            public void onRightBtnClick() {
                PSSCenter.handleTopAppClick(activity, "black", false);
            }
        }).show();
    }
}
