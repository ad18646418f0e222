/*
 * Checks the activity's device and session queries: performance reports bucketed into analytics
 * events, the language code, the storage paths, memory logging and the large-screen test.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QueriesTest {
    @Test
    public void performanceReportsAreBucketedByTime() {
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        // Times below 20, 30 and 50 fall into the first three buckets and everything else into the
        // last, so 20, 30 and 50 each land in the bucket above.
        for (int time : new int[] { 19, 20, 29, 30, 49, 50 }) host.get().sendPerformanceData("level", time);
        // Stopping logs the session end as the last tracker line, which is why the slice skips it.
        host.pause().stop();
        // Robolectric's build values, as the event reports them.
        String device = "robolectric:robolectric:robolectric:robolectric:robolectric:HB";
        String sdk = ":" + Build.VERSION.SDK_INT + ", level:1, " + device + ", ";
        List<String> analytics = Game.log(Game.TRACKER);
        assertEquals(List.of("event Performance<20" + sdk + "19", "event Performance<30" + sdk + "20",
                "event Performance<30" + sdk + "29", "event Performance<50" + sdk + "30", "event Performance<50" + sdk + "49",
                "event Performance>=50" + sdk + "50"), analytics.subList(analytics.size() - 7, analytics.size() - 1));
    }

    @Test
    public void languageGivesJpForJapaneseAndNothingForChinese() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            // Japanese gives 'jp' rather than the locale's 'ja', Chinese gives an empty string,
            // and other languages pass their code through.
            assertEquals("jp", game.getLanguage());
            Locale.setDefault(Locale.CHINA);
            assertEquals("", game.getLanguage());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("fr", game.getLanguage());
        } finally {
            // Restored because the default locale is process-wide.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void storagePathsAndMemoryStatus() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        assertFalse(game.isLargeScreen());
        assertEquals(game.getFilesDir().getAbsolutePath(), game.getInternalStoragePath());
        assertEquals(game.getApplicationInfo().sourceDir, game.getApkPath());
        assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), game.getExternalStoragePath());
        // With no requested permissions the external path is null, so callers must handle null.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions = new String[0];
        assertNull(game.getExternalStoragePath());
        WorldOfGoo.LogMemoryStatus("check");
        // LogMemoryStatus writes two lines under the 'WorldOfGoo' tag, each starting with the
        // label in parentheses.
        assertEquals(2, Game.count("WorldOfGoo", "(check) "));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void screensOverFourInchesBothWaysAreLarge() {
        // 800 dp at mdpi is 800 px at 160 dpi, which is 5 inches, so both sides exceed four
        // inches.
        assertTrue(Game.start(WorldOfGooFull.class).get().isLargeScreen());
    }
}
