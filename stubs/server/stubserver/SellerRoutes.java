// Part of the stand-in server for tests and the start: the seller centre routes: shop, wallet, withdrawal, orders and logistics, shop notice and team.
package stubserver;

public final class SellerRoutes {
    private SellerRoutes() {
    }

    public static void register() {
    }
}
