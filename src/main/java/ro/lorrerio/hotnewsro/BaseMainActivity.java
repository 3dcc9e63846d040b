package ro.lorrerio.hotnewsro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ro.lorrerio.hotnewsro.providers.ArticleProvider;

/**
 * The launcher: read online, download for offline, read offline. Each edition names its store.
 */
public abstract class BaseMainActivity extends AppCompatActivity {
    /**
     * Feed types whose behaviour has no comments (Real, Kathimerini, Protv).
     */
    public static final List<Integer> NOCOMMENT_LIST = Collections.unmodifiableList(Arrays.asList(0, 4, 5, 7, 8, 10, 12, 13));

    /**
     * The file name of the article store.
     */
    public abstract String getDatabaseName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArticleProvider.setDatabaseName(getDatabaseName());
        setContentView(R.layout.activity_main);
        findViewById(R.id.read_online).setOnClickListener(v -> startNews(true));
        findViewById(R.id.download_offline).setOnClickListener(
                v -> startActivity(new Intent(this, OfflineLoadingActivity.class)));
        findViewById(R.id.read_offline).setOnClickListener(v -> startNews(false));
    }

    private void startNews(boolean online) {
        startActivity(new Intent(this, NewsActivity.class).putExtra("conn_mode", online));
    }
}
