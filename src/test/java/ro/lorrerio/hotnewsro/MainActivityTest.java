/*
 * Checks that each of the three buttons on MainActivity starts the right screen. Clicks are made
 * one at a time and each started intent is taken from the shadow's queue, so every read must
 * follow its own click.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.lorrerio.hotnewsro.ro.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachButtonStartsItsScreen() {
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.read_online).performClick();
        Intent online = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), online.getComponent().getClassName());
        // The default of false means this passes only when the extra is present and true.
        assertTrue(online.getBooleanExtra("conn_mode", false));

        main.findViewById(R.id.download_offline).performClick();
        assertEquals(OfflineLoadingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.read_offline).performClick();
        Intent offline = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), offline.getComponent().getClassName());
        // The default of true means a missing extra fails here, so offline mode must be sent
        // explicitly as false.
        assertEquals(false, offline.getBooleanExtra("conn_mode", true));
    }
}
