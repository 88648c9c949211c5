// Stand-in for Banner 2 (com.youth.banner): a page adapter over a data list; each page's tap goes to the OnBannerListener.
package com.youth.banner.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> datas = new ArrayList<>();
    private OnBannerListener<T> listener;

    public BannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    /** Replaces the pages (null clears them). */
    public void setDatas(List<T> datas) {
        this.datas.clear();
        if (datas != null) this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public T getRealData(int position) {
        return datas.get(position);
    }

    public void setOnBannerListener(OnBannerListener<T> listener) {
        this.listener = listener;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T data = datas.get(position);
        onBindView(holder, data, position, datas.size());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.OnBannerClick(data, position);
        });
    }

    @Override
    public int getItemCount() {
        // Only the real pages are counted, so positions equal data indexes; the library adds two
        // extra pages when it loops endlessly.
        return datas.size();
    }
}
