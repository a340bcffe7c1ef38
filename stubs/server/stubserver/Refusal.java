// Part of the stand-in server for tests and the start: a refusal, answered {"status":"1","msg":...}.
package stubserver;

public class Refusal extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Refusal(String msg) {
        super(msg);
    }
}
