/*
 * Shows how many installed apps target each API level, highest level first, beneath an optional
 * banner ad. onCreateView reads the app list cached in MyApplication, counts apps per
 * targetVersion, turns each count into an APIData and sorts the result. onResume asks
 * Utils.canOpenAD, using the "data" preferences, whether to load the banner or hide its container,
 * then binds a fresh adapter. getBanner creates the banner lazily into bv, which onDestroyView
 * releases; the ad callbacks only log.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.APIData;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Utils;
import com.gallevia.apkextract.view.APIDataRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIFragment extends Fragment implements UnifiedBannerADListener {

    private Context mContext;
    private static final String TAG = "leguo";
    private Activity mActivity;
    private RecyclerView recyclerView;
    private List<AppInfo> appList;
    private Map<Integer, Integer> apiVersionCounts;
    private APIDataRecyclerAdapter mAPIDataRecyclerAdapter;
    private List<APIData> mAPIDataList;
    private PreferencesUtils preferencesHelper;


    public APIFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_api, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        bannerContainer =  view.findViewById(R.id.bannerContainer);
        apiVersionCounts = new HashMap<>();
        mAPIDataList = new ArrayList<>();

        appList = MyApplication.getAppList();
        // Counts apps per target level, so levels 33, 30, 33 yield {33=2, 30=1}. The list must
        // already be in MyApplication, because a null list throws here.
        for (AppInfo appInfo : appList) {
            int apiVersion = appInfo.getTargetVersion();
            int count = apiVersionCounts.getOrDefault(apiVersion, 0) + 1;
            apiVersionCounts.put(apiVersion, count);
        }

        // HashMap order is unspecified, so the entries are copied out and sorted below rather than
        // shown in map order.
        Iterator<Map.Entry<Integer, Integer>> iterator = apiVersionCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int apiVersion = entry.getKey();
            int count = entry.getValue();
            mAPIDataList.add(new APIData(apiVersion, count));
        }
        // Descending by level: comparing 30 with 33 evaluates Integer.compare(33, 30), which is
        // positive, so 33 comes first.
        Collections.sort(mAPIDataList, new Comparator<APIData>() {
            @Override
            public int compare(APIData o1, APIData o2) {
                return Integer.compare(o2.getApiVersion(), o1.getApiVersion());
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 广告
        if (Utils.canOpenAD(preferencesHelper)){
            // loadAD runs on every resume. getBanner reuses the existing view while its id is
            // unchanged, so each resume requests a fresh ad into the same banner.
            getBanner().loadAD();
            bannerContainer.setVisibility(View.VISIBLE);
            Log.e("gucdxj", "show ad");
        }else {
            bannerContainer.setVisibility(View.GONE);
        }

        // A new adapter is bound on each resume over mAPIDataList. That list is built once per
        // view, so the counts stay the same until the view is recreated.
        mAPIDataRecyclerAdapter = new APIDataRecyclerAdapter(mActivity, mAPIDataList);
        recyclerView.setAdapter(mAPIDataRecyclerAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The count check keeps repeated resumes from stacking extra MyItemDecoration instances on
        // the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Needed by onResume, which passes it to Utils.canOpenAD to decide whether the banner is
        // shown.
        preferencesHelper = new PreferencesUtils(mContext, "data");
    }

    /**
     * bv is the banner currently inside bannerContainer, or null. posId is the id bv was created
     * with and is read only while bv is non-null.
     */
    UnifiedBannerView bv;
    String posId;
    ViewGroup bannerContainer;

    private UnifiedBannerView getBanner() {
        String newPosId = getPosID();
        // 如果当前已经存在一个广告，需要先destroy原有广告。如果存在不同posId的广告，需要先把原有广告移除，再创建新的广告
        if (bv != null) {
            // With the same id, the existing view is returned untouched, so no second banner is
            // added to the container.
            if (!posId.equals(newPosId)) {
                bannerContainer.removeView(bv);
                bv.destroy();
                posId = newPosId;
                bv = new UnifiedBannerView(mActivity, newPosId, this);
                bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            }
        } else {
            posId = newPosId;
            bv = new UnifiedBannerView(mActivity, newPosId, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        }
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the full screen width at a 6.4:1 ratio: a 1080 px wide screen gets 1080
        // / 6.4 = 168.75, rounded to 169 px tall.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }


    @Override
    public void onNoAD(AdError error) {
        Log.e(TAG, "msg=" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode()
                , error.getErrorMsg()));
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


    private String getPosID() {
        return "YOUR_BANNER_POS_ID";
    }


}
