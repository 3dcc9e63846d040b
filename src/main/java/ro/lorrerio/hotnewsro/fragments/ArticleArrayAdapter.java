/*
 * Binds each article of a list shared with the fragment to a recycled row. A row shows the title
 * in the chosen size, font and read or unread colour, then the date. The main photo is loaded with
 * Picasso when images are on and the photo is valid. The fragment changes the settings through the
 * setters, which rebind every row, and a tap passes the article to the hosting activity.
 */
package ro.lorrerio.hotnewsro.fragments;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ro.lorrerio.hotnewsro.OnArticleSelectedListener;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.hygiene.FontFactory;

/**
 * The rows of the article list: title, date and main photo; read articles in a paler title. A
 * tap opens the article unless the list is covered (setClickable(false)).
 */
public class ArticleArrayAdapter extends RecyclerView.Adapter<ArticleArrayAdapter.ArticleHolder> {
    /**
     * Must be attached whenever rows are bound or tapped, since requireActivity is called at both
     * times.
     */
    private final ArticleListFragment mFragment;
    private final int mItemLayout;
    /**
     * The same list object the fragment keeps, so changes made there show once the matching notify
     * call is made.
     */
    private final List<Article> mArticles;
    /**
     * Passed unchanged with every selected article.
     */
    private final boolean mScrape;
    private float mTextSize;
    private boolean mShowImages;
    /**
     * Read when a row is tapped, not when it is bound, so setClickable takes effect without
     * rebinding.
     */
    private boolean mClickable = true;

    public ArticleArrayAdapter(ArticleListFragment fragment, int itemLayout, float textSize, boolean showImages,
                               List<Article> articles, boolean scrape) {
        mFragment = fragment;
        mItemLayout = itemLayout;
        mTextSize = textSize;
        mShowImages = showImages;
        mArticles = articles;
        mScrape = scrape;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the new size also reaches the rows already on
     * screen.
     */
    void setTextSize(float textSize) {
        mTextSize = textSize;
        notifyDataSetChanged();
    }

    void setShowImages(boolean showImages) {
        mShowImages = showImages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleHolder holder, int position) {
        Article article = mArticles.get(position);
        View row = holder.itemView;
        holder.title.setText(article.getTitle());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        holder.title.setTypeface(FontFactory.getTypeface(mFragment.requireActivity().getApplication(), row.getContext(), false));
        // The colour follows isRead at bind time. The fragment's markArticleRead flips the flag
        // and notifies the row so it is redrawn.
        holder.title.setTextColor(ContextCompat.getColor(row.getContext(),
                article.isRead() ? R.color.title_read : R.color.title_unread));
        holder.date.setText(article.getDate());
        // Without an image the view is set to GONE, so the row closes up instead of keeping an
        // empty space.
        if (mShowImages && article.getMainPhoto() != null && article.getMainPhoto().isValid()) {
            holder.photo.setVisibility(View.VISIBLE);
            Picasso.get().load(article.getMainPhoto().getMainPhotoUrl()).into(holder.photo);
        } else {
            holder.photo.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so a recycled row opens the article it now shows.
        // The activity must implement OnArticleSelectedListener.
        row.setOnClickListener(v -> {
            if (mClickable) {
                ((OnArticleSelectedListener) mFragment.requireActivity()).onArticleSelected(article, mScrape);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }

    /**
     * Finds the three views once per row, so binding does no view lookups.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final ImageView photo;

        ArticleHolder(View row) {
            super(row);
            title = row.findViewById(R.id.article_title);
            date = row.findViewById(R.id.article_date);
            photo = row.findViewById(R.id.article_photo);
        }
    }
}
