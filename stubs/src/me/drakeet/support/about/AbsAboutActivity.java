/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (AbsAboutActivity), written
 * from the app's calls only: a page with a toolbar, a header (icon, slogan, version) the subclass
 * fills, and a list of the Category, Card and Contributor items it adds, shown through the real
 * multitype adapter. A contributor's row opens its link.
 */
package me.drakeet.support.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class AbsAboutActivity extends AppCompatActivity {

    /**
     * Unlike the library's activity, this one has no setOnRecommendedClickedListener, so an
     * OnRecommendedClickedListener is never called.
     */
    private ImageLoader imageLoader;

    protected abstract void onCreateHeader(@NonNull ImageView icon, @NonNull TextView slogan, @NonNull TextView version);

    protected abstract void onItemsCreated(@NonNull Items items);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(0, dp(16), 0, dp(16));
        ImageView icon = new ImageView(this);
        header.addView(icon, new LinearLayout.LayoutParams(dp(72), dp(72)));
        TextView slogan = new TextView(this);
        header.addView(slogan);
        TextView version = new TextView(this);
        header.addView(version);
        root.addView(header);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(toolbar);
        // The up arrow shows, but this class does not handle the home menu item, which the
        // library's activity answers by going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        onCreateHeader(icon, slogan, version);
        Items items = new Items();
        onItemsCreated(items);
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(Card.class, new CardBinder());
        // Only these three classes get binders, so a Line, License or Recommended item makes the
        // multitype adapter throw for an unregistered class; the library registers binders for
        // those as well.
        adapter.register(Contributor.class, new ContributorBinder());
        list.setAdapter(adapter);
    }

    /** Loads the contributors' avatars from now on; without one they are set as plain resources. */
    public void setImageLoader(@NonNull ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        return view;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final class CategoryBinder extends ItemViewBinder<Category, Holder> {
        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            TextView view = text(parent);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new Holder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull Category category) {
            ((TextView) holder.itemView).setText(category.title);
        }
    }

    private final class CardBinder extends ItemViewBinder<Card, Holder> {
        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            TextView view = text(parent);
            view.setAutoLinkMask(Linkify.WEB_URLS);
            return new Holder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull Card card) {
            ((TextView) holder.itemView).setText(card.content);
        }
    }

    private final class ContributorBinder extends ItemViewBinder<Contributor, Holder> {
        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, 0, 0);
            row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(dp(40), dp(40)));
            row.addView(text(parent));
            return new Holder(row);
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull final Contributor contributor) {
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView avatar = (ImageView) row.getChildAt(0);
            if (imageLoader != null) {
                imageLoader.load(avatar, contributor.avatarResId);
            } else {
                avatar.setImageResource(contributor.avatarResId);
            }
            ((TextView) row.getChildAt(1)).setText(contributor.name + "\n" + contributor.desc);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contributor.url == null) {
                        return;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contributor.url)));
                    } catch (ActivityNotFoundException e) {
                        // Nothing on the phone opens web links: the click does nothing.
                    }
                }
            });
        }
    }
}
