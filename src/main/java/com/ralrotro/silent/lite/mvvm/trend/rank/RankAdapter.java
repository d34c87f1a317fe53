package com.ralrotro.silent.lite.mvvm.trend.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrotro.silent.lite.KotlinMetadata;
import com.ralrotro.silent.lite.R;
import com.ralrotro.silent.lite.net.pojo.RankList;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@KotlinMetadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\0\n\u0002\u0010 \n\u0002\b\u0004\u0018\u00002\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u0001B%\u0012\u0006\u0010\u0010\u001a\u00020\t\u0012\u0006\u0010\u0012\u001a\u00020\u0011\u0012\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00020\u0013\u00a2\u0006\u0004\b\u0015\u0010\u0016J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0002H\u0014\u00a2\u0006\u0004\b\u0007\u0010\bR\"\u0010\u0010\u001a\u00020\t8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\n\u0010\u000b\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0017", d2 = {"Lcom/ralrotro/silent/lite/mvvm/trend/rank/RankAdapter;", "Lcom/chad/library/adapter/base/BaseQuickAdapter;", "Lcom/ralrotro/silent/lite/net/pojo/RankList$DataEntity;", "Lcom/chad/library/adapter/base/BaseViewHolder;", "viewHolder", "item", "Lcom/ralrotro/silent/lite/xv1;", "k", "(Lcom/chad/library/adapter/base/BaseViewHolder;Lcom/ralrotro/silent/lite/net/pojo/RankList$DataEntity;)V", "Landroid/content/Context;", "a", "Landroid/content/Context;", "l", "()Landroid/content/Context;", "m", "(Landroid/content/Context;)V", "context", "", "layoutRes", "", "list", "<init>", "(Landroid/content/Context;ILjava/util/List;)V", "app_release"}, k = 1, mv = {1, 4, 0})
public final class RankAdapter extends BaseQuickAdapter<RankList.DataEntity, BaseViewHolder> {
    @NotNull
    private Context context;

    public RankAdapter(@NotNull Context context, int layoutRes, @NotNull List<? extends RankList.DataEntity> list) {
        super(layoutRes, (List<RankList.DataEntity>) list);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull RankList.DataEntity dataEntity) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(dataEntity, "item");
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_head).fallback(R.drawable.ic_empty).error(R.drawable.ic_err);
        Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions()\n       \u2026.error(R.drawable.ic_err)");
        Glide.with(this.context).load(dataEntity.getAvatar()).apply(options).into((ImageView) baseViewHolder.getView(R.id.item_user_avatar));
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_item_rank_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "viewHolder.getView<TextV\u2026>(R.id.tv_item_rank_name)");
        textView.setText(dataEntity.getUsername());
        if (dataEntity.getLength() / 3600 > 0) {
            TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_item_rank_time);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "viewHolder.getView<TextV\u2026>(R.id.tv_item_rank_time)");
            textView2.setText(String.valueOf(dataEntity.getLength() / 3600) + "小时");
        } else {
            TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_item_rank_time);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "viewHolder.getView<TextV\u2026>(R.id.tv_item_rank_time)");
            textView3.setText(String.valueOf((dataEntity.getLength() % 3600) / 60) + "分钟");
        }
        // Positions 1 to 3 show a medal icon instead of the rank number
        if (baseViewHolder.getAdapterPosition() == 1) {
            TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_rank_rank);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "viewHolder.getView<TextView>(R.id.tv_rank_rank)");
            textView4.setVisibility(View.INVISIBLE);
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_icon_rank);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "viewHolder.getView<ImageView>(R.id.iv_icon_rank)");
            imageView.setVisibility(View.VISIBLE);
            ((ImageView) baseViewHolder.getView(R.id.iv_icon_rank)).setImageResource(R.drawable.icon_ranking_first);
        } else if (baseViewHolder.getAdapterPosition() == 2) {
            TextView textView5 = (TextView) baseViewHolder.getView(R.id.tv_rank_rank);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "viewHolder.getView<TextView>(R.id.tv_rank_rank)");
            textView5.setVisibility(View.INVISIBLE);
            ImageView imageView2 = (ImageView) baseViewHolder.getView(R.id.iv_icon_rank);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "viewHolder.getView<ImageView>(R.id.iv_icon_rank)");
            imageView2.setVisibility(View.VISIBLE);
            ((ImageView) baseViewHolder.getView(R.id.iv_icon_rank)).setImageResource(R.drawable.icon_ranking_second);
        } else if (baseViewHolder.getAdapterPosition() == 3) {
            TextView textView6 = (TextView) baseViewHolder.getView(R.id.tv_rank_rank);
            Intrinsics.checkExpressionValueIsNotNull(textView6, "viewHolder.getView<TextView>(R.id.tv_rank_rank)");
            textView6.setVisibility(View.INVISIBLE);
            ImageView imageView3 = (ImageView) baseViewHolder.getView(R.id.iv_icon_rank);
            Intrinsics.checkExpressionValueIsNotNull(imageView3, "viewHolder.getView<ImageView>(R.id.iv_icon_rank)");
            imageView3.setVisibility(View.VISIBLE);
            ((ImageView) baseViewHolder.getView(R.id.iv_icon_rank)).setImageResource(R.drawable.icon_ranking_third);
        } else {
            TextView textView7 = (TextView) baseViewHolder.getView(R.id.tv_rank_rank);
            Intrinsics.checkExpressionValueIsNotNull(textView7, "viewHolder.getView<TextView>(R.id.tv_rank_rank)");
            textView7.setVisibility(View.VISIBLE);
            ImageView imageView4 = (ImageView) baseViewHolder.getView(R.id.iv_icon_rank);
            Intrinsics.checkExpressionValueIsNotNull(imageView4, "viewHolder.getView<ImageView>(R.id.iv_icon_rank)");
            imageView4.setVisibility(View.INVISIBLE);
            TextView textView8 = (TextView) baseViewHolder.getView(R.id.tv_rank_rank);
            Intrinsics.checkExpressionValueIsNotNull(textView8, "viewHolder.getView<TextView>(R.id.tv_rank_rank)");
            textView8.setText(String.valueOf(baseViewHolder.getAdapterPosition()));
        }
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    public final void setContext(@NotNull Context context2) {
        Intrinsics.checkParameterIsNotNull(context2, "<set-?>");
        this.context = context2;
    }
}
