// Part of the stand-in server for tests and the start: the ledger (accountbook) routes.
package stubserver;

public final class LedgerRoutes {
    private LedgerRoutes() {
    }

    public static void register() {
    }
}
