/*
 * A runnable Robolectric entry that starts a server on this machine with one demo account, signs
 * it in when the signIn system property is true, builds the launcher screen and lets three seconds
 * of main-looper time pass. It then prints every shown, non-empty text in the window's view tree
 * and draws that tree into a PNG, with native graphics mode so the drawing produces real pixels.
 */
package com.yuntongxun.rongxin.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app as its host does: the application from the manifest, then the launcher screen.
 * Prints what the screen shows and saves it as target/screen.png. Run: mvn test -Dtest=StartApp
 * (add -DsignIn=true to sign in first)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final String ACCOUNT = "demo";
    private static final String MOBILE = "13800000000";
    private static final String PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        // The app's server runs on this machine with one account; -DsignIn=true signs it in first.
        AppServer server = TestApp.startServer();
        // addAccount returns the account record, whose mobile field is set here for phone-number
        // sign-in.
        server.users.addAccount(ACCOUNT, PASSWORD, "1", "示例企业", "示例用户").mobile = MOBILE;
        System.out.println("App server: " + server.getAddress() + ", account " + ACCOUNT + " / " + PASSWORD + ", mobile " + MOBILE);
        // Boolean.getBoolean is true only when the system property signIn is set to true.
        if (Boolean.getBoolean("signIn")) {
            TestApp.signIn(server, ACCOUNT, PASSWORD);
        }
        Activity screen = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // idleFor advances the looper's clock, so tasks posted with delays up to three seconds
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root, "  ");
        // Math.max keeps both sizes at least 1, since createBitmap rejects a zero width or height,
        // which an unlaid-out root would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the module directory when
        // Maven runs the test.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the printed list is flat, not nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
