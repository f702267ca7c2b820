// Host harness: the start command. Starts the stand-in API server, points the app at it, starts the
// app from its launcher activity and runs the steps file given in -Dwinner.steps (one step a line).
package com.garvera.winner.host;

import android.content.ComponentName;
import android.content.Intent;

import com.garvera.winner.server.StandInApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("winner.api.url", StandInApiServer.start());
        System.setProperty("winner.offers.url", StandInApiServer.start() + "feed/v1/offers.json");
    }

    @AfterClass
    public static void stopServer() {
        System.out.println("events the server received from this session: " + StandInApiServer.events().size());
        StandInApiServer.stop();
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        host.print();
        String steps = System.getProperty("winner.steps", "");
        List<String> lines = steps.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(host, w);
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            host.print();
        }
    }

    private static void run(AppHost host, String[] w) throws Exception {
        switch (w[0]) {
            case "click": host.click(String.join(" ", Arrays.copyOfRange(w, 1, w.length))); break;
            case "drag": host.drag(w[1]); break;
            case "type": host.type(w[1], String.join(" ", Arrays.copyOfRange(w, 2, w.length))); break;
            case "back": host.back(); break;
            case "home": host.home(); break;
            case "launch": host.launch(); break;
            case "wait": host.wait(Integer.parseInt(w[1])); break;
            case "network": host.network("on".equals(w[1])); break;
            case "open": host.open(extras(new Intent().setComponent(
                    new ComponentName(RuntimeEnvironment.getApplication(), w[1])), w)); break;
            case "broadcast": host.broadcast(extras(new Intent(w[1]), w)); break;
            case "js": System.out.println("js result: " + host.js(w[1], w[2], Arrays.copyOfRange(w, 3, w.length))); break;
            case "shot": System.out.println("shot: " + host.shot(w[1])); break;
            default: System.out.println("unknown step " + w[0]);
        }
    }

    private static Intent extras(Intent intent, String[] w) {
        for (int i = 2; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.startsWith("int:")) {
                intent.putExtra(kv[0], Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        return intent;
    }
}
