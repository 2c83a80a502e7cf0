package com.syveza.medimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): `mvn -q test -Dtest=Launch`, left out of the default test run. It starts the
 * replacement of the app's backend at the app's address, launches the manifest's launcher activity as the host
 * would, lets the app and the backend run, prints each screen that opens and the texts of the last one, and
 * writes a picture of it to target/launch.png.
 * Options (system properties): -Dlogin=phone:password starts with that saved login (a returning user);
 * (the uuid that the app saves beside them is the seed user's) -Dsettle=milliseconds of the app's time to let pass (default 10000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Backend backend = LocalServer.backend();
        String login = System.getProperty("login");
        if (login != null && login.contains(":")) {
            Context app = RuntimeEnvironment.getApplication();
            String phone = login.substring(0, login.indexOf(':'));
            app.getSharedPreferences("autoLogin", Context.MODE_PRIVATE).edit().putString("userName", phone)
                    .putString("password", login.substring(login.indexOf(':') + 1)).putString("uuid", Store.s(backend.store().find("users", "phone", phone), "uuid")).commit();
            app.getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit().putBoolean("isfirsttag", true).commit();
        }
        Host host = new Host();
        host.launch();
        host.settle(Long.getLong("settle", 10000));
        Activity screen = host.current();
        System.out.println("screens opened: " + host.opened);
        System.out.println("on screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
