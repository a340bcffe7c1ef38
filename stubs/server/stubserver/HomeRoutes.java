// Part of the stand-in server for tests and the start: the home screen, version check, agent completion and the message routes.
package stubserver;

public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register() {
    }
}
