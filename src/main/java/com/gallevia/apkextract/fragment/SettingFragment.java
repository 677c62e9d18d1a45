/*
 * Settings screen whose rows open the privacy page, email, store rating, sharing, the APK list and
 * the user agreement, plus an optional banner ad. onCreateView wires each row to a Util helper or
 * to ApkListActivity. onResume asks Utils.canOpenAD, using the preferences made in onAttach, then
 * either loads a banner through getBanner or hides its container. onDestroyView destroys the
 * banner, so each new view builds its own. The fragment is its own banner listener, and its
 * callbacks only log.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.ApkListActivity;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Util;
import com.gallevia.apkextract.tools.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SettingFragment extends Fragment  implements UnifiedBannerADListener {
    private Activity mActivity;
    private Context mContext;
    private static final String TAG = "leguo";
    private RelativeLayout mRateApp;
    private RelativeLayout mContactUs;
    private RelativeLayout mPrivacy;
    private RelativeLayout mShareApp;
    private RelativeLayout mDownLoadApp;
    private RelativeLayout mUserAgreement;
    /**
     * Created in onAttach(Context) over the "data" preferences file; onResume needs it to decide
     * whether ads show.
     */
    private PreferencesUtils preferencesHelper;

    /**
     * bv and posId change together in getBanner: bv is reused only while posId still matches.
     */
    UnifiedBannerView bv;
    ViewGroup bannerContainer;
    String posId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The activity_setting layout is inflated here as the fragment's view.
        View view = inflater.inflate(R.layout.activity_setting,parent,false);
        mRateApp = view.findViewById(R.id.rate_app_layout);
        mContactUs = view.findViewById(R.id.contact_us_layout);
        mPrivacy = view.findViewById(R.id.privacy_layout);
        mShareApp = view.findViewById(R.id.panel_location);
        mDownLoadApp = view.findViewById(R.id.download_app_layout);
        mUserAgreement = view.findViewById(R.id.user_layout);
        bannerContainer = view.findViewById(R.id.bannerContainer);

        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.goToPrivacyInternet(mActivity);
            }
        });

        mContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.sendEmail(mActivity);
            }
        });

        mRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.rateMarketApp(mActivity.getPackageName(),mActivity);
            }
        });

        mShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.shareApplication(mActivity,mActivity.getPackageName());
            }
        });

        mDownLoadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ApkListActivity.class);
                mActivity.startActivity(intent);
            }
        });
        mUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.goToUserAgreement(mActivity);
            }
        });

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When ads are not allowed the container is hidden and no banner is created.
        if(Utils.canOpenAD(preferencesHelper)) {
          // A load is requested on every resume, reusing the existing banner when getBanner allows
          // it.
          getBanner().loadAD();
          bannerContainer.setVisibility(View.VISIBLE);
            Log.e("gucdxj","show ad");
        }else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner sits in this view's container: it is destroyed with the view, so that the
        // next view gets a banner of its own from getBanner.
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        preferencesHelper = new PreferencesUtils(mContext, "data");

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity =activity;
    }

    private UnifiedBannerView getBanner() {
        String posid = getPosID();
        // A non-null bv means posId was set in the same call that made it, so equals here never
        // sees null. After onDestroyView bv is null, so a new banner is made.
        if (this.bv != null&&posId.equals(posid)) {
            return this.bv;
        }

        // The old banner is removed from the container and destroyed first, so the container holds
        // at most one banner.
        if (this.bv != null) {
            this.bannerContainer.removeView(this.bv);
            this.bv.destroy();
        }
        posId =posid;
        this.bv = new UnifiedBannerView(mActivity,posid, this);
        // The banner gets the full screen width and a height of that width divided by 6.4.
        bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // For example, a screen 1080 px wide gives 1080 / 6.4 = 168.75, rounded to a height of 169
        // px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }



    @Override
    public void onNoAD(AdError error) {
        // Logs the SDK's error code and message, formatted with the device's default locale.
        Log.e(TAG,
                "msg=" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                        error.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    private String getPosID(){
        // Returns the same string every time, so once a banner exists the id check in getBanner
        // always matches.
        return "YOUR_BANNER_POS_ID";
    }

}
