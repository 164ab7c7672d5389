/*
 * Starts the app by hand under Robolectric. It reads the application class named in the manifest,
 * builds it and attaches it to the test host's base context, then runs its onCreate. Next it
 * builds LauncherMain and, if that started an activity, builds that activity too. Each stage runs
 * through step, which prints progress and catches any Throwable instead of failing, so later
 * stages still run.
 */
package com.zalsarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalsarel.activity.LauncherMain;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app as its manifest says and prints what happens: the application, then LauncherMain, then the activity
 * it opens. Not part of the test run (its name matches no test pattern): the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // the tests run on the framework's Application (robolectric.properties): read the app's own from the manifest
        String name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"))
                .getElementsByTagName("application").item(0).getAttributes().getNamedItem("android:name").getNodeValue();
        System.out.println("[start] application from the manifest: " + name);
        // The Application is built through its no-argument constructor, so the class must be on
        // the test classpath.
        Application app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
        // attach is a hidden framework method. It gives the new Application a base context, so
        // Context calls made inside onCreate work.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, host.getBaseContext()));
        step(name + ".onCreate", app::onCreate);
        System.out.println("[start] main activity set: " + LauncherMain.mMainActivityClass);

        LauncherMain launcher = Robolectric.buildActivity(LauncherMain.class).setup().get();
        // Robolectric records started activities instead of launching them; this takes the one
        // LauncherMain asked for, or null.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("[start] LauncherMain opened " + (next == null ? "nothing" : next.getComponent().getClassName())
                + ", finishing: " + launcher.isFinishing());
        if (next != null) {
            // The recorded Intent is passed to buildActivity, so the activity receives the same
            // intent LauncherMain sent.
            step(next.getComponent().getClassName() + ".onCreate", () -> Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup());
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void step(String what, Step step) {
        System.out.println("[start] " + what + " ...");
        try {
            step.run();
            System.out.println("[start] " + what + " done");
        } catch (Throwable e) {
            System.out.println("[start] " + what + " stopped: " + e);
            for (StackTraceElement line : e.getStackTrace()) {
                // Drops framework, test-runner and JDK frames and AppStart's own, leaving the
                // app's frames. The prefix check also covers AppStart's lambdas and inner classes.
                if (!line.getClassName().matches("(org\\.(robolectric|junit)|java|jdk|sun|android)\\..*")
                        && !line.getClassName().startsWith(AppStart.class.getName())) {
                    System.out.println("[start]     at " + line);
                }
            }
        }
    }
}
