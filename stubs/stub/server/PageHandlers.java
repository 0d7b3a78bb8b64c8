/*
 * Stand-in for the web pages the code opens: the game page named in assets/url.tag, the real-name
 * notice pages (plain http) and the download pages.
 */
package stub.server;

import static stub.server.StubServer.ROUTES;
import static stub.server.StubServer.page;

final class PageHandlers {
    static void register() {
        ROUTES.put("game.h5game.example/index.html", p -> page("Game", "<p>Game</p>"));
        String notice = page("Real-name notice", "<p>Players register with their real name and ID number;"
                + " play time and top-ups of minors are limited.</p>");
        ROUTES.put("webcdn.sdk-host.example/app/userAgreement/metax/certification.html", p -> notice);
        ROUTES.put("webcdn.sdk.example/app/userAgreement/certification.html", p -> notice);
        ROUTES.put("www.sdk-vendor.example/apiserv/api/deliveryTest/ABTest",
                p -> page("Download", "<p>Download the app (" + p.get("id") + ")</p>"));
        ROUTES.put("www.game-api.example/download",
                p -> page("Upgrade", "<p>Download the new version of " + p.get("pkg") + "</p>"));
    }

    private PageHandlers() {
    }
}
