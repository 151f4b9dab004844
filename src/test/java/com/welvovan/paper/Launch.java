package com.welvovan.paper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): does the host's part for the app. It opens the activity that the manifest
 * names as MAIN/LAUNCHER, lets the main looper and the app's background work run, follows the
 * activities that the app starts, and prints the screen it reaches with that screen's visible text.
 */
public class Launch extends AppTest {
    @Test
    public void start() {
        Activity screen = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        for (Intent next; (next = awaitStart()) != null; ) screen = open(next);
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("Reached " + screen.getClass().getName() + ":" + text);
    }

    private static Intent awaitStart() {
        for (int i = 0; i < 60; i++) {
            Intent next = started();
            if (next != null) return next;
            run(50);
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
