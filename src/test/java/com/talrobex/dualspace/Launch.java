package com.talrobex.dualspace;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The start: Robolectric is the host. Installs the host APKs given as arguments on the device,
 * starts the stand-in server of stubs/ and points the app's URL settings at it, starts the app from
 * its manifest and MainActivity, and prints the screen: each shown view's id, text and state.
 * Run it with ./start.sh [host.apk ...]. Its name does not end in Test, so surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Launch.DeviceApp.class)
public class Launch {

    public static void main(String[] args) throws Exception {
        // Passed as a system property because the runner creates DeviceApp and hands it no
        // arguments.
        System.setProperty("launch.apks", String.join(File.pathSeparator, args));
        StubServer server = new StubServer(0, new File("stubs/stubserver.json"), new File("stubs/apks"));
        // Set before runClasses so the app reads the server's URLs when it starts.
        server.setUrlProperties();
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The server is stopped before exit whether the test passed or failed.
        server.stop();
        // Exit code 0 only when the test passed; exit also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The manifest's application, started on a device that has the given host APKs installed. */
    public static class DeviceApp extends SuperBoostApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // An unset or empty property splits to [""], hence the skip of empty paths.
            for (String path : System.getProperty("launch.apks", "").split(File.pathSeparator)) {
                if (path.isEmpty()) {
                    continue;
                }
                PackageInfo info = base.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info == null) {
                    System.out.println("not an APK: " + path);
                    continue;
                }
                // Archive info carries no source path; setting both lets the installed package
                // point at the APK file.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                // Runs in attachBaseContext, before onCreate, so the packages are already
                // installed when the app starts.
                Shadows.shadowOf(base.getPackageManager()).installPackage(info);
                System.out.println("installed on the device: " + info.packageName);
            }
        }
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives background work about two seconds, running what it posted to the main looper after
        // each step.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("screen of " + controller.get().getClass().getName() + ":");
        print(controller.get().getWindow().getDecorView(), "");
        boolean dialogs = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs = true;
                System.out.println("dialog " + dialog.getClass().getName() + ":");
                print(dialog.getWindow().getDecorView(), "");
                // A down and then an up event, as a real back key press sends, for the dialog to
                // handle.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        }
        if (dialogs) {
            // Runs the main looper for a second so the dismissals take effect before the second
            // print.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("screen after back on the dialogs:");
            print(controller.get().getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are printed; an id with no resource name is printed as its number.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
