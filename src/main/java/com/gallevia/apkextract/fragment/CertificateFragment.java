/*
 * Shows one app's certificate details as tag/value rows, for the package named by the "package"
 * argument. onResume reads the argument, gets the rows from Util.getCertificateInfoList and binds
 * a new AppInfoRecyclerAdapter, so the rows are rebuilt every time the fragment resumes. Item
 * clicks go to an empty listener and have no effect.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppData;
import com.gallevia.apkextract.tools.Util;
import com.gallevia.apkextract.view.AppInfoRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.List;

public class CertificateFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private AppInfoRecyclerAdapter mAppRecyclerAdapter;
    private String packageName;
    private List<AppData> dataList;

    public CertificateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires arguments that carry "package"; with no arguments, getArguments() returns null
        // and this call throws.
        packageName = getArguments().getString("package");
        dataList = Util.getCertificateInfoList(mContext, packageName);
        mAppRecyclerAdapter = new AppInfoRecyclerAdapter(mActivity, dataList);
        recyclerView.setAdapter(mAppRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Checked so that repeated resumes do not stack a second MyItemDecoration.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());
        mAppRecyclerAdapter.setOnItemClickListener(new AppInfoRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
            }
        });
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
    }


}
