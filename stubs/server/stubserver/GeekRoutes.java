// Part of the stand-in server for tests and the start: the geek circle and followed goods routes.
package stubserver;

public final class GeekRoutes {
    private GeekRoutes() {
    }

    public static void register() {
    }
}
