/*
 * Immutable code and message pair used for SDK outcomes; it keeps Object's identity equality, so
 * two results with equal fields are still unequal.
 */
package ai.infinity.game.api.result;

public class TGResult {
    private final int code;
    private final String debugMessage;

    public TGResult(int code, String debugMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "TGResult{" +
                "code=" + code +
                ", debugMessage='" + debugMessage + '\'' +
                '}';
    }
}
