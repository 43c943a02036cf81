package com.quaronia.tutulive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.quaronia.tutulive.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: the manifest's Application, then its launcher
 * activity, against the backend stand-in that the tutulive.api.url and tutulive.socket.url settings
 * name, and prints what the screen shows. Run with {@code exec:java@app} (see README).
 */
public final class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The launch itself, run by Robolectric's runner. */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void launch() {
            SoLoader.setInTestMode();
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
        }

        private static void print(View view, String indent) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            } else if (view.getId() != View.NO_ID && view.getResources() != null) {
                try {
                    System.out.println(indent + view.getClass().getSimpleName() + " #"
                            + view.getResources().getResourceEntryName(view.getId()));
                } catch (android.content.res.Resources.NotFoundException e) {
                    // a view with an id made at run time
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
