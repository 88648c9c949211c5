// Stand-in for XPopup 2 (com.lxj.xpopup): a bottom popup listing strings in the caller's layouts. Like the library it
// binds its own ids there: "recyclerView" (the list) and optional "tv_title" in the popup layout, "tv_text" in the row
// layout. A tap reports the row to the OnSelectListener and, with autoDismiss, closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;

public class BottomListPopupView extends BottomPopupView {
    private final int bindLayoutId;
    private final int bindItemLayoutId;
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context, int bindLayoutId, int bindItemLayoutId,
                               CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.bindItemLayoutId = bindItemLayoutId;
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        // A bindLayoutId of 0 inflates nothing in this stub, while the library then uses its
        // built-in list layout, and a bindItemLayoutId of 0 its built-in row layout.
        return bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(idNamed("tv_title"));
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        final int textId = idNamed("tv_text");
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(bindItemLayoutId, new ArrayList<>(Arrays.asList(data))) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, String item) {
                        holder.setText(textId, item);
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            if (selectListener != null) selectListener.onSelect(position, data[position]);
            if (popupInfo.autoDismiss) dismiss();
        });
        RecyclerView recyclerView = findViewById(idNamed("recyclerView"));
        if (recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
