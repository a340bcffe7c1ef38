// Part of the stand-in server for tests and the start: one handler for an index.php?m=..&a=.. route.
package stubserver;

/** Returns the "data" of a {"status":"0","msg":"成功","data":...} answer, or a {@link Body} to send as it is. */
public interface Route {
    Object handle(Req req) throws Exception;
}
