/*
 * Exercises the SDK's helper classes against the Robolectric application. ChannelUtil is checked
 * reading the channel and sub-channel from an entry in the APK zip named by sourceDir, and
 * remembering them in the default shared preferences. The file also covers key hashes from package
 * signatures, reading text, properties and bitmaps from assets, and SpHelperUtil's typed values,
 * login history and list of failed domains. Fragment add, replace and remove through ActivityUtils
 * are checked, as is GoogleLoginUtil's sign-out. State lives in the application and its
 * preferences, so each test works from its own starting point.
 */
package com.tt.hwsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talletra.play.GameTestBase;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UtilsTest extends GameTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip in a temporary file holding a one-byte classes.dex, plus one named UTF-8 entry
     * when entry is not null; TemporaryFolder deletes the files after each test.
     */
    private File apk(String entry, String content) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            if (entry != null) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(content.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    @Test
    public void channelComesFromTheApkEntryAndIsRemembered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ChannelUtil reads the APK found at sourceDir, so pointing it at a zip without a channel
        // entry yields the default "parent" and an empty sub-channel.
        app.getApplicationInfo().sourceDir = apk(null, null).getPath();
        assertEquals("parent", ChannelUtil.getChannel(app));
        assertEquals("", ChannelUtil.getSubChannel(app));

        // The entry sits under META-INF and starts with chitu_channel; its content "google/ads7\n"
        // is split at the slash into "google" and "ads7", and the trailing newline is dropped.
        app.getApplicationInfo().sourceDir = apk("META-INF/chitu_channel_42", "google/ads7\n").getPath();
        assertEquals("google", ChannelUtil.getChannel(app));
        assertEquals("ads7", ChannelUtil.getSubChannel(app));
        // sourceDir now names a file that does not exist, yet the same values come back, so they
        // are served from the remembered copy rather than read again.
        app.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "gone.apk").getPath();
        assertEquals("google", ChannelUtil.getChannel(app));
        assertEquals("ads7", ChannelUtil.getSubChannel(app));

        // Clearing the default preferences forgets the remembered channel; the next read goes back
        // to the APK, where content without a slash gives an empty sub-channel.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.getApplicationInfo().sourceDir = apk("META-INF/chitu_channel", "huawei").getPath();
        assertEquals("huawei", ChannelUtil.getChannel(app));
        assertEquals("", ChannelUtil.getSubChannel(app));
    }

    @Test
    public void keyHashAndAssets() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A single signature is installed, so the expected string is the hash of that one
        // signature, with a trailing newline.
        info.signatures = new Signature[]{new Signature("cafe")};
        assertEquals("rDw03TtNHFIkXY5crUKYe1Anyj0=\n", FbKeystoreUtil.getKeyHashes(app));
        // A null context returns null rather than throwing.
        assertNull(FbKeystoreUtil.getKeyHashes(null));

        String text = AssetsUtil.getString(app, "xplay_adjust_config.properties");
        // The text is passed as the assertion message so a failure shows the asset's actual
        // contents.
        assertTrue(text, text.contains("ADJUST_KEY=h304qp"));
        Map<String, String> props = AssetsUtil.getAssetPropConfig(app, "xplay_adjust_config.properties");
        assertEquals("h304qp", props.get("ADJUST_KEY"));
        assertEquals("v2t3ha", props.get("loading_end"));
        // A missing asset gives "" from getString but null from getAssetPropConfig and getBitmap.
        assertEquals("", AssetsUtil.getString(app, "absent.txt"));
        assertNull(AssetsUtil.getAssetPropConfig(app, "absent.properties"));
        assertNull(AssetsUtil.getBitmap(app, "absent.png"));
    }

    @Test
    public void preferencesTypedValuesHistoryAndFailDomains() {
        SpHelperUtil sp = SpHelperUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.put("s", "text");
        sp.put("i", 7);
        sp.put("b", true);
        sp.put("f", 1.5f);
        sp.put("l", 9L);
        sp.put("d", 2.5d);
        // Putting null for a key that holds a value leaves the old value "text" in place.
        sp.put("s", null);
        // The (Object) casts select the generic get, which returns the type each value was stored
        // as; the double 2.5 is the exception and comes back as the string "2.5".
        assertEquals("text", sp.get("s", (Object) ""));
        assertEquals(7, sp.get("i", (Object) 0));
        assertEquals(true, sp.get("b", (Object) false));
        assertEquals(1.5f, sp.get("f", (Object) 0f));
        assertEquals(9L, sp.get("l", (Object) 0L));
        assertEquals("2.5", sp.get("d", (Object) null));
        // A missing key returns the default passed, here through the int and boolean overloads.
        assertEquals(3, sp.get("missing", 3));
        assertFalse(sp.get("missing", false));

        assertTrue(sp.getHistory().isEmpty());
        sp.addHistory("ann", "pw1");
        sp.addHistory("bob", "pw2");
        // History is keyed by user name, so a second entry for ann replaces pw1 with pw3.
        sp.addHistory("ann", "pw3");
        Map<String, String> history = new HashMap<>();
        history.put("ann", "pw3");
        history.put("bob", "pw2");
        assertEquals(history, sp.getHistory());

        sp.addFailDomain("a.example");
        sp.addFailDomain("b.example");
        // A repeated domain is ignored and the list keeps first-insertion order.
        sp.addFailDomain("a.example");
        sp.addFailDomain("c.example");
        assertEquals(Arrays.asList("a.example", "b.example", "c.example"), sp.getFailDomain());
        sp.removeFailDomain("b.example");
        // Removing a domain not in the list changes nothing; removing every domain leaves an empty
        // list, not null.
        sp.removeFailDomain("z.example");
        assertEquals(Arrays.asList("a.example", "c.example"), sp.getFailDomain());
        sp.removeFailDomain("a.example");
        sp.removeFailDomain("c.example");
        assertEquals(Collections.emptyList(), sp.getFailDomain());
    }

    @Test
    public void fragmentsAreAddedReplacedWithBackStackAndRemoved() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets an id so the fragment calls can attach into it and findFragmentById
        // can look it up.
        container.setId(0x7f0f0001);
        activity.setContentView(container);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment first = new Fragment();
        Fragment second = new Fragment();

        // The ActivityUtils calls only queue transactions; executePendingTransactions runs them
        // before each lookup.
        ActivityUtils.addFragmentToActivity(fm, first, container.getId());
        fm.executePendingTransactions();
        assertSame(first, fm.findFragmentById(container.getId()));

        // The stack variant replaces first, so first is no longer added, and records one
        // back-stack entry; popping it brings first back.
        ActivityUtils.addFragmentStackToActivity(fm, second, container.getId());
        fm.executePendingTransactions();
        assertSame(second, fm.findFragmentById(container.getId()));
        assertFalse(first.isAdded());
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.popBackStackImmediate());
        assertSame(first, fm.findFragmentById(container.getId()));

        ActivityUtils.removeFragment(fm, first);
        fm.executePendingTransactions();
        assertFalse(first.isAdded());
        assertNull(fm.findFragmentById(container.getId()));
    }

    @Test
    public void googleSignOutSignsOutAndRevokes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleLoginUtil.getInstance().init(activity);
        // Signing in from an intent with an id token records a last signed-in account, which the
        // next line confirms.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        GoogleLoginUtil.getInstance().signOut();
        // Sign-out finishes through tasks on the main looper, so the looper is idled before
        // checking both sign-out and revocation.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertTrue(GoogleSignIn.isAccessRevoked());
    }
}
