/*
 * Runs the game's launch, the first-login dialog and a guest login in that order, and after each
 * step prints only the Unity messages that step added. The steps depend on one another: the dialog
 * must be showing before the guest view is tapped.
 */
package example;

import android.app.Dialog;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the game (LZUnityContext) against the SDK server stand-in and plays the Unity
 * scripts' part only, printing every message Unity receives. Not a test (surefire's default
 * includes skip this name); run it with
 * mvn -q -B test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class UnityExample extends GameTestBase {
    /**
     * Index into UnityPlayer.getMessages() of the first message not yet printed, so each step
     * prints only what arrived since the previous one.
     */
    private int shown;

    @Test
    public void play() {
        say("Android launches the game; its onCreate runs Init (the SDK starts and fetches its config)");
        LZUnityContext game = launchGame();
        printUnityMessages();

        say("Unity calls sdkLogin(): the first-login dialog shows");
        game.sdkLogin();
        settle();
        printUnityMessages();

        say("The player taps guest login");
        Dialog firstLogin = ShadowDialog.getLatestDialog();
        view(firstLogin, "chitu_tv_guest").performClick();
        // Blocks until the guest tap has added at least one Unity message beyond those already
        // printed.
        waitFor(() -> UnityPlayer.getMessages().size() > shown);
        printUnityMessages();
    }

    private static void say(String step) {
        System.out.println("== " + step);
    }

    private void printUnityMessages() {
        // Each message is printed as m[0].m[1] with m[2] quoted as the argument. shown grows by
        // one per printed line, so the next call starts after the last one printed.
        for (String[] m : UnityPlayer.getMessages().subList(shown, UnityPlayer.getMessages().size())) {
            System.out.println("Unity <- " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            shown++;
        }
    }
}
