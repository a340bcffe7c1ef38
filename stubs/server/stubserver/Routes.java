// Part of the stand-in server for tests and the start: the list of route files, one line per area.
package stubserver;

public final class Routes {
    private Routes() {
    }

    public static void registerAll() {
        UserRoutes.register();
        UploadRoutes.register();
        HomeRoutes.register();
        LedgerRoutes.register();
        SellerRoutes.register();
        ShopRoutes.register();
        GeekRoutes.register();
    }
}
