/*
 * Builds the settings screen: the fixed preferences from XML come first, then the application's
 * feed catalogue is walked and each source gets a checkbox under a category named after its feed's
 * category. Categories are created on first use and shared through a map, so sources with the same
 * category string land under one heading, in the order the HashMap happens to yield them.
 */
package ro.lorrerio.hotnewsro;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.HashMap;
import java.util.Map;

import ro.lorrerio.hotnewsro.datamodel.Feed;

/**
 * The app's preferences, then one checkbox per source of the edition, by category: a checked
 * source is offered in the sources menu and downloaded for offline reading.
 */
public class EditPreferences extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        PreferenceScreen screen = getPreferenceScreen();
        Map<String, PreferenceCategory> categories = new HashMap<>();
        for (Map.Entry<String, Feed> source : ((IMainFeed) getApplication()).getFeedList().entrySet()) {
            Feed feed = source.getValue();
            PreferenceCategory category = categories.get(feed.getCategory());
            // The first source of a category creates the heading and remembers it by name for
            // later sources.
            if (category == null) {
                category = new PreferenceCategory(this);
                category.setTitle(feed.getCategory());
                screen.addPreference(category);
                categories.put(feed.getCategory(), category);
            }
            CheckBoxPreference box = new CheckBoxPreference(this);
            // The checkbox key is the catalogue key, so the checked state is stored under the
            // source's name.
            box.setKey(source.getKey());
            box.setTitle(feed.getLongName());
            // This applies only until the user first changes the box.
            box.setDefaultValue(feed.isDefaultDisplay());
            category.addPreference(box);
        }
    }
}
