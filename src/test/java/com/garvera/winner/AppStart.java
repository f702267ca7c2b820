package com.garvera.winner;

import static org.junit.Assert.assertTrue;

import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.ui.main.MainTabActivity;

/** Test helper: starts the app as the launcher does and waits until the main tab shows the home's cards. */
public final class AppStart {

    private AppStart() {
    }

    public static AppHost home() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        assertTrue(String.valueOf(host.top()), host.until(() -> host.top() instanceof MainTabActivity
                && !HomeDataManager.getInstance().getHomeConfigs().isEmpty()));
        return host;
    }

    /** Whether the view (id or text) is on the screen or further down a list. */
    public static boolean shows(AppHost host, String idOrText) {
        try {
            return host.find(idOrText) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
