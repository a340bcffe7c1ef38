// Part of the stand-in server for tests and the start: the shop, goods, cart, class search and index routes.
package stubserver;

public final class ShopRoutes {
    private ShopRoutes() {
    }

    public static void register() {
    }
}
